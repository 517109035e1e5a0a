/*
 * Service tests that sign in and call the catalogue API through KitabooServiceAPI's adapter or a
 * ServiceHandler, each reply arriving through a result object whose await() blocks until it holds
 * either a response or an error. setUp must run initApi before signIn, and the token it gets is
 * shared by the calls of one test. One test checks the category names, a sub-category's book list
 * and a collection's count against its returned books; the other checks that an unknown token is
 * refused.
 */
package com.rentalio.services;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Categories, sub-category and collection books, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueServiceTest {

	/**
	 * The student's token, renewed for each test by setUp.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		token = SignInServiceTest.signIn("student", "student123");
	}

	@Test
	public void categoriesAndBooksOfASubCategoryAndACollection() throws Exception {
		SignInServiceTest.Result categories = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(token, categories);
		ArrayList<String> names = new ArrayList<String>();
		// The names are collected in the order the server returns them, which the string
		// comparison below checks.
		for (UserCategoryVO category : ((FetchCategoryResponse) categories.await().response).getCategoryObjList()) {
			names.add(category.getCatagoryName());
		}
		// the student holds 1001 (Literature/Novels) and 1003 (Science/Physics) only
		assertEquals("[Literature, Novels, Science, Physics]", names.toString());

		SignInServiceTest.Result physics = new SignInServiceTest.Result();
		// The sub-category name comes before its parent category in this call.
		KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(token, "Physics", "Science", physics);
		ArrayList<IBook> books = ((BookListPerSubCategoryResponse) physics.await().response).getmBookArrayList();
		assertEquals(1, books.size());
		assertEquals(1003, books.get(0).getBookID());

		ServiceResult collection = new ServiceResult();
		// The collection call signs in as reader, because the student's token is not used for it.
		new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client").FetchBooksForCollectionRequest(
				SignInServiceTest.signIn("reader", "reader123"), "Literature", "Starter Collection", 0, 2, "generic-client",
				collection);
		FetchBooksForCollectionResponse coll = (FetchBooksForCollectionResponse) collection.await().response;
		// The collection counts 3 books, while the bookList it returns holds 2, matching the 2
		// passed in the request above.
		assertEquals(3, coll.getCollectionCountIfGroupColl());
		assertEquals(2, new JSONObject(coll.getmBookResponse()).getJSONArray("bookList").length());
	}

	@Test
	public void unknownTokenIsRefusedWith103() throws Exception {
		SignInServiceTest.Result categories = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory("no-such-token", categories);
		// An error reports codes per field; here the usertoken field carries 103.
		assertEquals(Integer.valueOf(103), categories.await().error.getInvalidFields().get("usertoken"));
		assertEquals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST, categories.error.getResponseRequestType());
		// On refusal the result holds only the error and no response.
		assertTrue(categories.response == null);
	}
}

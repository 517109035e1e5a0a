/*
 * Signs in as teacher and exercises the favourite and session-history calls, reading their replies
 * back through the same API. The favourites helper fetches the list through a ServiceHandler and
 * parses the response string as JSON, so marking and unmarking can be checked by the list's
 * length. Order matters within the first test: a mark, a list, an unmark, a list, then a second
 * unmark that must fail. The second test saves history for a book on the teacher's shelf, expects
 * it among the recently viewed books, then expects a book outside the shelf to be refused.
 */
package com.rentalio.services;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites and session history, against the server stand-in, which keeps what is sent. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHistoryServiceTest {

	private String token;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		token = SignInServiceTest.signIn("teacher", "teacher123");
	}

	/**
	 * The response keeps the book list as a raw JSON string; this parses it and returns its
	 * bookList array.
	 */
	private JSONArray favourites() throws Exception {
		ServiceResult result = new ServiceResult();
		new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client").fetchFavouriteBookList("generic-client",
				token, result);
		return new JSONObject(((FetchFavoriteBookResponse) result.await().response).getmBookResponse())
				.getJSONArray("bookList");
	}

	@Test
	public void markedFavouriteIsListedUntilUnmarked() throws Exception {
		SignInServiceTest.Result mark = new SignInServiceTest.Result();
		// The token comes before the book id here; the unmark call below takes them in the
		// opposite order.
		KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(token, 1003, mark);
		assertEquals(Constants.SERVICETYPES.MARK_AS_FAVOURITE, mark.await().response.getResponseRequestType());
		JSONArray listed = favourites();
		assertEquals(1, listed.length());
		// Each entry nests its id under a book object.
		assertEquals(1003, listed.getJSONObject(0).getJSONObject("book").getLong("id"));

		SignInServiceTest.Result unmark = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(1003, token, unmark);
		// Awaited before listing, so the list is fetched only after the removal has been answered.
		unmark.await();
		assertEquals(0, favourites().length());

		SignInServiceTest.Result again = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(1003, token, again);
		// Unmarking a book that is no longer a favourite comes back as an error tagged with the
		// unmark request type.
		assertEquals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE, again.await().error.getResponseRequestType());
	}

	@Test
	public void sessionHistoryComesBackAsRecentlyViewedAndForeignBooksAreRefused() throws Exception {
		// Both the book id and the time are sent as strings, not numbers.
		JSONObject history = new JSONObject().put("sessionHistory", new JSONArray()
				.put(new JSONObject().put("collection_book_id", "1002").put("time", "1700000000000")));
		SignInServiceTest.Result saved = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(token, history, saved);
		boolean listed = false;
		for (IBook book : ((RecentlyViewedBookshelfResponse) saved.await().response).getmBookArrayList()) {
			// The |= keeps listed true once any returned book is 1002, whatever its position.
			listed |= book.getBookID() == 1002;
		}
		assertTrue(listed);

		// 1004 (the audiobook) is not on the teacher's shelf
		JSONObject foreign = new JSONObject().put("sessionHistory", new JSONArray()
				.put(new JSONObject().put("collection_book_id", "1004").put("time", "1700000000000")));
		SignInServiceTest.Result refused = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(token, foreign, refused);
		// The refusal is reported as code 105 on the sessionHistory field.
		assertEquals(Integer.valueOf(105), refused.await().error.getInvalidFields().get("sessionHistory"));
	}
}

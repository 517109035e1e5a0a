/*
 * Signs in the "student" account and uses one ServiceHandler for three requests to the local
 * server: a catalogue search, a catalogue-id lookup and a reading-figures request. Each request
 * reports to its own ServiceResult, and await runs the main looper until that result records a
 * response or an error. The expected values match this user's books: the search returns only books
 * the user holds, id 5003 resolves to book 1003, and id 9999 is refused.
 */
package com.rentalio.services;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.response.GetBookReadingResponse;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Catalogue search, catalogue-id lookup and reading figures through ServiceHandler. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLookupServiceTest {

	private String token;
	private ServiceHandler handler;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		token = SignInServiceTest.signIn("student", "student123");
		handler = new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client");
	}

	@Test
	public void searchFindsOnlyTheUsersBooksAndLookupsAnswer() throws Exception {
		ServiceResult search = new ServiceResult();
		// "o" is in most titles, but the student holds only 1001 and 1003
		handler.elasticSearch(0, 50, "o", new JSONArray(), new JSONArray().put("title"), "", token, search);
		// Of the two held books only 1003 is expected to match, so the total is 1. The highlight
		// wraps every matched "o" in <em> tags, which gives three in "Forces and Motion".
		ElasticSearchPojo.Hits hits = ((ElasticSearchResponse) search.await().response).getSearchResult().getHits();
		assertEquals(1, hits.getTotal());
		assertEquals("1003", hits.getHits().get(0).getId());
		assertEquals("F<em>o</em>rces and M<em>o</em>ti<em>o</em>n", hits.getHits().get(0).getHighlight().getBookTitle().get(0));

		ServiceResult cbm = new ServiceResult();
		handler.fetchCollectionCBMIdRequest(5003, token, cbm);
		assertEquals("1003", ((FetchCollectionCBMIdResponse) cbm.await().response).getAssignedKitabooId());

		ServiceResult speed = new ServiceResult();
		handler.getBookReadingSpeed(1003, token, speed);
		GetBookReadingResponse reading = (GetBookReadingResponse) speed.await().response;
		// The reading figures come back as strings, "1" for pages read and "540" for total time
		// spent, not as numbers.
		assertEquals("1", reading.getPagesRead());
		assertEquals("540", reading.getTotalTimeSpend());
	}

	@Test
	public void unknownCatalogueIdIsRefused() throws Exception {
		ServiceResult cbm = new ServiceResult();
		handler.fetchCollectionCBMIdRequest(9999, token, cbm);
		assertEquals(SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST, cbm.await().error.getResponseRequestType());
		// The refused lookup carries FETCH_COLLECTION_CBMID_REQUEST and code 104 under the "cbmID"
		// field. cbm.error is read directly because await returns the same object.
		assertEquals(Integer.valueOf(104), cbm.error.getInvalidFields().get("cbmID"));
	}
}

/*
 * Checks two ServiceHandler background paths for the "reader" account. One fetches UGC that
 * another device saved; the other stores the last visited page on book close so that a later fetch
 * returns it. The background calls are given no token of their own, so both tests put the token on
 * KitabooSDKModel first. Both also register a completed listener that collects every fetched UGC
 * list. The tests wait on that list rather than on a ServiceResult, because the fetched data
 * arrives only through the listener.
 */
package com.rentalio.services;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.kitaboo.response.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reader's UGC sync through ServiceHandler, and the last page the server keeps from a book's close. */
@RunWith(RobolectricTestRunner.class)
public class ReaderUgcServiceTest {

	@Test
	public void ugcSavedElsewhereReachesTheCompletedListener() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginResponse reader = SignInTestSupport.login("reader", "reader123");
		KitabooSDKModel.getInstance().setUserToken(reader.getToken());
		final ArrayList<ArrayList<UGCFetchResponseObject>> fetched = new ArrayList<ArrayList<UGCFetchResponseObject>>();
		ServiceHandler handler = new ServiceHandler(context, "generic-client");
		handler.setServiceCompletedListener(fetched::add);

		// a second device of the reader saves one note on book 1002
		String body = "{\"ugcBookList\":[{\"bookID\":\"1002\",\"ugcList\":[{\"localId\":\"9\",\"id\":\"\",\"type\":\"2\","
				+ "\"ugcData\":\"winter\",\"metadata\":\"{}\",\"pageId\":\"2\",\"status\":\"N\",\"createdOn\":\"x\"}]}]}";
		// A raw NetworkRequest posted to the saveUGC endpoint under the device path dev2 acts as
		// the reader's second device. The body holds one note with an empty server id and status
		// "N" on page 2 of book 1002.
		com.rentalio.service.networkcall.NetworkRequest other = new com.rentalio.service.networkcall.NetworkRequest(
				"http://localhost:8089/services/api/reader/ugc/dev2/ANDROID/saveUGC", context);
		other.addHeader("usertoken", reader.getToken());
		other.setPostData("application/json", body);
		other.execute(com.rentalio.service.networkcall.RequestMethod.POST);

		// 1002 is the book and 501 is the reader's user id, the same id SignInServiceTest expects
		// from this login.
		ServiceResult result = new ServiceResult();
		handler.sendBackgroundServiceforUGC(1002, 501, "LEARNER", "1", "", result);
		// The wait is on the listener's list, not on result, since the fetched note reaches the
		// test only through setServiceCompletedListener.
		StubServer.idleUntil(() -> !fetched.isEmpty());
		assertEquals("winter", fetched.get(0).get(0).getUGCData());
		// nothing was unsent here, so no save was reported
		assertNull(result.response);
	}

	@Test
	public void lastPageSentOnCloseComesBackOnOpen() throws Exception {
		LoginResponse reader = SignInTestSupport.login("reader", "reader123");
		KitabooSDKModel.getInstance().setUserToken(reader.getToken());
		final ArrayList<ArrayList<UGCFetchResponseObject>> fetched = new ArrayList<ArrayList<UGCFetchResponseObject>>();
		ServiceHandler handler = new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client");
		handler.setServiceCompletedListener(fetched::add);

		ServiceResult none = new ServiceResult();
		handler.fetchBookLastVisitedFolio(none, reader.getToken(), 1006);
		// Book 1006 has no stored page, so a response does come back but its position identifier
		// is null.
		assertNull(((FetchBookLastVisitedFolioResponce) none.await().response).getmPositionIdentifier());

		// The close call carries the last page as JSON and takes no listener. The test therefore
		// waits until the completed listener has fired before asking for the page back.
		handler.sendBackgroundServiceOnBookClose(1005, 501, "1",
				"{\"lastPage\":{\"bookID\":1005,\"positionIdentifier\":\"ch2\",\"chapterid\":2,\"page\":\"7\"}}");
		StubServer.idleUntil(() -> !fetched.isEmpty());
		ServiceResult open = new ServiceResult();
		handler.fetchBookLastVisitedFolio(open, reader.getToken(), 1005);
		FetchBookLastVisitedFolioResponce page = (FetchBookLastVisitedFolioResponce) open.await().response;
		assertEquals("ch2", page.getmPositionIdentifier());
		assertEquals("7", page.getmPage());
		// the page is kept for the next book the reader opens in this process
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setLastVisitedPageVO(null);
	}
}

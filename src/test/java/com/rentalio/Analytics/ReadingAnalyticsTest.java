/*
 * Runs against a stub server under Robolectric. The first test signs a reader in, records one
 * time-on-page event and builds the tracking body from it. It then sends that body on book close
 * and polls until the server reports the position that was sent as the last page. The second test
 * checks event order when stored offline events are added to a fresh manager. tearDown clears the
 * shared manager after each test, so every test starts with no stored events.
 */
package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.SignInTestSupport;
import com.rentalio.services.StubServer;
import com.rentalio.services.kitaboo.response.LoginResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 42: the reading analytics of a session are kept, built into the tracking body and sent on close. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAnalyticsTest {

    @After
    public void tearDown() {
        // The manager is a singleton; without this the second test would not start with an empty
        // track.
        AnalyticsManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @Test
    public void timeOnPageIsSentAndTheLastPageIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginResponse reader = SignInTestSupport.login("reader", "reader123");
        // The analytics and close calls read the token from the SDK model, not from the login
        // response.
        KitabooSDKModel.getInstance().setUserToken(reader.getToken());
        KitabooFixedBook book = new KitabooFixedBook();
        book.setBookID(1002);
        // Makes book 1002 the open book, matching the ID used in the close call and the last-page
        // check.
        SDKManager.getInstance().setGetLocalBookData(book);

        AnalyticsManager.getInstance(context).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "e1", "3", "{\"timeSpent\":12}");
        String track = AnalyticsManager.getInstance(context).getTrack();
        // The third argument carries the chapter, position and page that should come back as the
        // last page read.
        String body = new KitabooAnalytics().getKitabooAnalytics(track, "",
                "{\"chapterid\":\"c2\",\"positionIdentifier\":\"/4/2\",\"page\":\"3\"}", context);
        JSONObject sent = new JSONObject(body);
        // The recorded event is the first entry of the body's trackingData array.
        assertEquals("TIMESPENTON_PAGE", sent.getJSONArray("trackingData").getJSONObject(0).getString("eventName"));

        // The close call sends its body in the background, so the result is polled for, not read
        // straight away.
        new ServiceHandler(context, "generic-client").sendBackgroundServiceOnBookClose(1002, reader.getUserid(), "1", body);
        // A one-element array lets the lambda write its result back, since captured locals must be
        // effectively final.
        final String[] lastPage = new String[1];
        // Polls the stub server's last-page endpoint for book 1002 and this user until the sent
        // position "/4/2" shows up.
        StubServer.idleUntil(() -> {
            NetworkRequest request = new NetworkRequest("http://localhost:8089/services/api/reader/books/1002/ANDROID/"
                    + reader.getUserid() + "/getLastPageAccessed", context);
            request.addHeader("usertoken", reader.getToken());
            try {
                request.execute(RequestMethod.GET);
                lastPage[0] = request.getResponse();
            } catch (Exception e) {
                // A failed poll counts as not ready yet, so polling continues.
                lastPage[0] = null;
            }
            return lastPage[0] != null && lastPage[0].contains("/4/2");
        });
        // Once the position is there, the chapter sent with it must be stored too.
        assertTrue(lastPage[0].contains("c2"));
    }

    @Test
    public void eventsStoredOfflineComeBeforeTheNewOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsManager manager = AnalyticsManager.getInstance(context);
        // Confirms the track is empty after the previous test's tearDown.
        assertEquals("", manager.getTrack());
        manager.TrackEvent(EventName.NOTE_CREATED.toString(), "7", "2", "");
        String stored = manager.getTrack();
        // The second manager instance below gets the first event back only through setOfflinedata.
        manager.destroy();

        manager = AnalyticsManager.getInstance(context);
        manager.TrackEvent(EventName.NOTE_DELETED.toString(), "7", "2", "");
        // The stored events are added after the new one, yet they must still come first in the
        // track.
        manager.setOfflinedata(stored);
        JSONArray events = new JSONArray(manager.getTrack());
        assertEquals(2, events.length());
        assertEquals("NOTE_CREATED", events.getJSONObject(0).getString("eventName"));
        assertEquals("NOTE_DELETED", events.getJSONObject(1).getString("eventName"));
    }
}

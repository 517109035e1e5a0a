package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of the tracking service from the events AnalyticsManager recorded: the events,
 * the class they were read for and the page the reader was on (a position JSON for reflowable
 * books, the folio id for fixed ones) as lastPage.
 */
public class KitabooAnalytics {

    public String getKitabooAnalytics(String track, String classId, String lastPage, Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("trackingData", track == null || track.isEmpty() ? new JSONArray() : new JSONArray(track));
            if (classId != null && !classId.isEmpty()) {
                body.put("classId", classId);
            }
            JSONObject page;
            if (lastPage != null && lastPage.trim().startsWith("{")) {
                page = new JSONObject(lastPage);
            } else {
                page = new JSONObject();
                page.put("page", lastPage == null ? "" : lastPage);
                page.put("positionIdentifier", lastPage == null ? "" : lastPage);
            }
            if (SDKManager.getInstance() != null && SDKManager.getInstance().getGetLocalBookData() != null) {
                page.put("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID());
            }
            body.put("lastPage", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}

package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the reading events of the open book. getTrack() gives them as a JSON array ("" when
 * there are none); setOfflinedata() takes back events stored while offline.
 */
public class AnalyticsManager {

    private static AnalyticsManager sInstance;

    private JSONArray mEvents = new JSONArray();

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }
        return sInstance;
    }

    public synchronized void TrackEvent(String eventName, String id, String location, String metadata) {
        mEvents.put(event(eventName, id, location, metadata));
    }

    /** A share event also names the users the highlight or note went to. */
    public synchronized void TrackEventForShare(String eventName, HighlightVO highlightVO, String location, String metadata) {
        JSONObject event = event(eventName, String.valueOf(highlightVO.getLocalID()), location, metadata);
        JSONArray sharedWith = new JSONArray();
        if (highlightVO.getUserShareColl() != null) {
            for (UserVO user : highlightVO.getUserShareColl()) {
                sharedWith.put(user.getUserID());
            }
        }
        try {
            event.put("sharedWith", sharedWith);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEvents.put(event);
    }

    public synchronized String getTrack() {
        return mEvents.length() == 0 ? "" : mEvents.toString();
    }

    /** Adds events kept from an earlier session (a JSON array as getTrack() gave it). */
    public synchronized void setOfflinedata(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            JSONArray stored = new JSONArray(data);
            JSONArray events = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                events.put(stored.get(i));
            }
            for (int i = 0; i < mEvents.length(); i++) {
                events.put(mEvents.get(i));
            }
            mEvents = events;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Drops the events of the closed book. */
    public void destroy() {
        synchronized (AnalyticsManager.class) {
            sInstance = null;
        }
    }

    private static JSONObject event(String eventName, String id, String location, String metadata) {
        JSONObject event = new JSONObject();
        try {
            event.put("eventName", eventName);
            event.put("id", id);
            event.put("location", location);
            event.put("time", System.currentTimeMillis());
            if (metadata != null && !metadata.isEmpty()) {
                event.put("metadata", new JSONObject(metadata));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}

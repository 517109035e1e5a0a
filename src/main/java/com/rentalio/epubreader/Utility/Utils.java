package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.epubreader.reflowableViewPager.PageRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static String getSharedPreferenceStringValue(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefName, String key, String value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * A chapter offset map kept as JSON under the key; null when none is kept.
     */
    public static LinkedHashMap<String, PageRange> getMapObjFromSP(Context context, String prefName, String key) {
        String json = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, PageRange>>() {
        }.getType());
    }

    public static void insertMapObjToSP(Context context, String prefName, String key, LinkedHashMap<String, PageRange> map) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(map)).apply();
    }

    /**
     * Now, in UTC, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static boolean isDeviceTypeMobile(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

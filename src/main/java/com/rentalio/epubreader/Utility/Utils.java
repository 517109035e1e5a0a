/*
 * Static helpers that share no state besides the date pattern: each call makes its own
 * SimpleDateFormat, preferences handle or Gson. Stamps from getDateTime are the ones
 * getTimeSpentInSecond can read back, and getMapObjFromSP reads the JSON that insertMapObjToSP
 * writes under the same file name and key.
 */
package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.epubreader.reflowableViewPager.PageRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the reader: network state, device kind, preferences, time stamps and drawables.
 */
public class Utils {

    /**
     * 24-hour clock with whole seconds only, so differences between stamps are exact to the
     * second.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Current UTC time, as UGC and reading analytics are stamped.
     */
    public static String getDateTime() {
        return utcFormat().format(new Date());
    }

    /**
     * Seconds between two getDateTime stamps; 0 when either cannot be read.
     */
    public static long getTimeSpentInSecond(String startDateTime, String endDateTime) {
        try {
            SimpleDateFormat format = utcFormat();
            // Milliseconds are divided down to seconds: an end 10 minutes 30 seconds after the
            // start gives 630000 / 1000 = 630, and an end before the start gives a negative count.
            return (format.parse(endDateTime).getTime() - format.parse(startDateTime).getTime()) / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static SimpleDateFormat utcFormat() {
        // Made anew on each call because SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII on any device locale, and UTC makes stamps from devices in different zones
        // comparable.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * A chapter offset map kept as JSON under the key; null when none is kept.
     */
    public static LinkedHashMap<String, PageRange> getMapObjFromSP(Context context, String prefName, String key) {
        String json = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the generic type so Gson builds PageRange values instead of plain
        // maps, and LinkedHashMap keeps the stored key order.
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, PageRange>>() {
        }.getType());
    }

    public static void insertMapObjToSP(Context context, String prefName, String key, LinkedHashMap<String, PageRange> map) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(map)).apply();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A phone rather than a tablet: the smallest screen side is under 600 dp.
     */
    public static boolean isDeviceTypeMobile(Context context) {
        // A 360 dp phone gives true, an 800 dp tablet false; the same device gives the same answer
        // in either orientation because the smallest side is used.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getDeviceOrientation(Activity activity) {
        // Any value other than landscape, including undefined, is reported as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A filled rectangle with the given corner radii and border.
     */
    public static GradientDrawable getRectAngleDrawable(int backgroundColor, float[] cornerRadii, int borderWidth, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable expects eight radii, an x and y pair for each corner from top-left
        // going clockwise.
        drawable.setCornerRadii(cornerRadii);
        drawable.setColor(backgroundColor);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    public static String escapeString(String value) {
        return com.rentalio.kitaboo.constants.utils.Utils.escapeString(value);
    }
}

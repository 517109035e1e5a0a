package com.rentalio.commons.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.commons.Constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the reader SDK: screen size, the icon font, preferences, running services and book
 * folders.
 */
public class Utils {

    private static final String DEFAULT_PREFS = "kitabooSDKPreference";

    /** Asset path of the icon font the reader's icon views draw with. */
    private static String fontFilePath = "kitabooread.ttf";

    public static String getFontFilePath() {
        return fontFilePath;
    }

    public static void setFontFilePath(String path) {
        fontFilePath = path;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Current UTC time, as UGC is stamped.
     */
    public static String getDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The folder a downloaded book is unpacked into.
     */
    public static String getBookFolderPathCompat(String bookID, String bookISBN) {
        return Constants.ALLBOOKROOTPATH + bookID;
    }

    public static boolean isAnyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard that the given view has raised. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void insertSharedPrefernceIntValues(Context context, String prefsName, String key, int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * A phone rather than a tablet: the smallest screen side is under 600 dp.
     */
    public static boolean IsDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static int getSharedPreferenceIntValue(Context context, String prefsName, String key, int defValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }
}

package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers of the bookshelf: preferences, network state, book folders. */
public class Utils {

	private static final String DEFAULT_PREFS = "myPrefs";

	/** The client this build is made for ("porto" and others switch screen details). */
	public static String clientIDCheck(Context context) {
		return context.getResources().getString(R.string.client_name);
	}

	public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
		context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void insertSharedPrefernceIntValues(Context context, String key, int value) {
		context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static int getSharedPreferenceIntValue(Context context, String key, int defValue) {
		SharedPreferences prefs = context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMobileData(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Phone layout, as opposed to the tablet one. */
	public static boolean isMobile(Context context) {
		return context.getResources().getBoolean(R.bool.is_mobile);
	}

	/** Current UTC time in the form the server stamps recently viewed books with. */
	public static String getDateTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** The folder a downloaded book is unpacked into (see DownloadManager). */
	public static String getBookFolderPathCompat(String bookID, String bookISBN) {
		return Constants.ALLBOOKROOTPATH + bookID;
	}
}

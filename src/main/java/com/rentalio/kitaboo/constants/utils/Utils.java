package com.rentalio.kitaboo.constants.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

	/** A view's field initialiser may pass null: the last caller's application context then serves. */
	public static String getSharedPreferenceStringValue(Context context, String prefsName, String key, String defValue) {
		if (context != null)
			sAppContext = context.getApplicationContext();
		return sAppContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/** The application context of the last caller; a fragment still being built passes null. */
	private static Context sAppContext;

	private static SharedPreferences defaultPrefs(Context context) {
		if (context != null)
			sAppContext = context.getApplicationContext();
		return sAppContext.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE);
	}

	public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
		defaultPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defValue) {
		return defaultPrefs(context).getBoolean(key, defValue);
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

	/** The message shown for an error code of the service (the code of its invalid field). */
	public static String getMessageForError(Context context, int errorCode) {
		int id;
		switch (errorCode) {
		case 101:
			id = R.string.error_invalid_credentials;
			break;
		case 103:
			id = R.string.alert_session_expired;
			break;
		case 104:
			id = R.string.ERROR_BOOK_UNAVAILABLE;
			break;
		case 109:
			id = R.string.error_unknown_user;
			break;
		case 110:
			id = R.string.error_licence_unavailable;
			break;
		case 1001:
		case 1002:
		case 1003:
			id = R.string.network_error;
			break;
		default:
			id = R.string.api_error_hash;
		}
		return context.getResources().getString(id);
	}

	public static String getMessageForError(Context context, Integer errorCode) {
		return getMessageForError(context, errorCode == null ? 0 : errorCode.intValue());
	}

	/** True when the book's unpacked files are not on disk (for an EPUB: no container.xml). */
	public static boolean isPhysicalPackageMissing(long bookID, String bookISBN, boolean isEpub, boolean isVideo) {
		File folder = new File(getBookFolderPathCompat("" + bookID, bookISBN));
		String[] files = folder.list();
		if (files == null || files.length == 0)
			return true;
		return isEpub && !new File(folder, "META-INF/container.xml").isFile();
	}

	/** Size in MB of the part of the book's archive already downloaded (0 when none). */
	public static double getDownloadedZipFileSize(String bookID, String bookISBN, String extension) {
		File archive = new File(Constants.ALLBOOKROOTPATH + bookID + extension);
		return archive.isFile() ? archive.length() / 1048576.0 : 0;
	}

	/** Files counted by the last getTotalFiles walk, and the newest of them. */
	public static int mCount;
	public static File lastModifiedFile;

	/**
	 * Walks the folder, counting its files into mCount and keeping the most recently changed one
	 * in lastModifiedFile, which it returns. Callers reset both fields before a walk.
	 */
	public static File getTotalFiles(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					getTotalFiles(child);
				} else {
					mCount++;
					if (lastModifiedFile == null || child.lastModified() > lastModifiedFile.lastModified())
						lastModifiedFile = child;
				}
			}
		}
		return lastModifiedFile;
	}

	/** Whether some installed app answers the intent. */
	public static boolean canResolveIntent(Intent intent, Context context) {
		return com.rentalio.commons.utils.Utils.canResolveIntent(intent, context);
	}

	/** Seconds between two getDateTime stamps; 0 when either cannot be read. */
	public static long getTimeSpentInSecond(String startDateTime, String endDateTime) {
		return com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(startDateTime, endDateTime);
	}

	/**
	 * A rectangle filled with the colour, its corners rounded by the eight radii (x and y of each
	 * corner, clockwise from the top left) and outlined with a stroke of the given width and colour.
	 */
	public static GradientDrawable getRectAngleDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadii(radii);
		drawable.setColor(fillColor);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	/** Restarts the app on its launcher screen in a new task, dropping every open screen. */
	public static void startLauncherActivity(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null)
			return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * The text of a file in the app's assets (e.g. the theme file), or defValue when it cannot be
	 * read.
	 */
	public static String getJsonString(String assetName, Context context, String defValue) {
		try (InputStream in = context.getAssets().open(assetName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return defValue;
		}
	}

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Now, as yyyy-MM-dd HH:mm:ss: the start of a sign-in period. */
	public static String getStartDate() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}

	/** The date 30 days after startDate (both yyyy-MM-dd HH:mm:ss); startDate itself when unreadable. */
	public static String getNext30days(String startDate) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(startDate));
			calendar.add(Calendar.DAY_OF_MONTH, 30);
			return format.format(calendar.getTime());
		} catch (java.text.ParseException e) {
			return startDate;
		}
	}

	/** Focuses the field and opens the soft keyboard on it. */
	public static void showKeyboard(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Closes the soft keyboard opened for the view. */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** true when both storage permissions of Constants.PERMISSIONS_STORAGE are granted. */
	public static boolean checkPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Folder of the users' saved profile pictures (userID.jpg), under the storage root. */
	public static String getProfilePicFolderPathCompat() {
		return Constants.ALLBOOKROOTPATH + "ProfilePics";
	}

	/** The value encoded for a URL query (a date time's space and colons). */
	public static String escapeString(String value) {
		try {
			return java.net.URLEncoder.encode(value != null ? value : "", "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	/** A number of seconds as the server sends it (whole or decimal), rounded; 0 when missing. */
	public static int Donullcheck(String value) {
		if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null"))
			return 0;
		try {
			return (int) Math.round(Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The MIME type of a file by its extension ("audio/mpeg", "video/mp4"...), null when unknown. */
	public static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return null;
		return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
	}

	public static void insertSharedPrefernceIntValues(Context context, String prefsName, String key, int value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static int getSharedPreferenceIntValue(Context context, String prefsName, String key, int defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	/** Phone layout, as opposed to the tablet one (as isMobile). */
	public static boolean IsDeviceTypeMobile(Context context) {
		return isMobile(context);
	}

	/** Closes the soft keyboard of the activity's focused view (or its window). */
	public static void hideKeyboard(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			View focused = activity.getCurrentFocus();
			hideKeyboard(context, focused != null ? focused : activity.getWindow().getDecorView());
		}
	}

	/** true when the theme entry is present with a non-empty value. */
	public static boolean hasValue(JSONObject obj, String key) {
		return obj.has(key) && !obj.isNull(key) && !obj.optString(key).trim().isEmpty();
	}

	/** The theme entry's value as text, "" when absent. */
	public static String getValueFromJsonObj(JSONObject obj, String key) {
		return obj.isNull(key) ? "" : obj.optString(key, "").trim();
	}

	/**
	 * Blowfish under the given key (the book's ISBN) over the Base64 of the text, sent as Base64:
	 * the form the book hashes are stored in. Empty when the key cannot be used.
	 */
	public static String encryptBlowfish(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
			byte[] plain = Base64.encode(text.getBytes("UTF-8"), Base64.DEFAULT);
			return Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}

	/** The text back from a hash encryptBlowfish made under the same key; empty if it does not decode. */
	public static String convertBlowFishToBaseString(String hash, String key) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
			byte[] plain = cipher.doFinal(Base64.decode(hash.getBytes("UTF-8"), Base64.DEFAULT));
			return new String(Base64.decode(plain, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The folder the books are kept in, ending in a separator; a book's own files go below it. */
	public static String getAppDataFolder(Context context) {
		return Constants.ALLBOOKROOTPATH;
	}

	/** Parses an XML file; null when it is missing or not XML. A null factory takes the default. */
	public static org.w3c.dom.Document createDocumentFromFilePath(String path, javax.xml.parsers.DocumentBuilderFactory factory) {
		try {
			return (factory != null ? factory : javax.xml.parsers.DocumentBuilderFactory.newInstance())
					.newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of an element's first child element with the tag, "" when there is none. */
	public static String getTextValue(org.w3c.dom.Element element, String tag) {
		org.w3c.dom.NodeList nodes = element == null ? null : element.getElementsByTagName(tag);
		return nodes == null || nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}

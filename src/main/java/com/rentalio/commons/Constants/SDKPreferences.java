/*
 * Keeps a single shared instance over a private SharedPreferences file and stores and reads string
 * values only.
 */
package com.rentalio.commons.Constants;

import android.content.Context;
import android.content.SharedPreferences;

/** The reader's own small key/value store (the last page per book). */
public class SDKPreferences {
	private static final String PREFS_NAME = "KitabooSDKPreferences";
	private static SDKPreferences sInstance;
	private final SharedPreferences mPreferences;
	private final Context mAppContext;

	private SDKPreferences(Context appContext) {
		mAppContext = appContext;
		mPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SDKPreferences getInstance(Context context) {
		// Uses the application context when there is one, so the singleton does not hold on to an
		// activity.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application context replaces the instance instead of reusing it.
		if (sInstance == null || sInstance.mAppContext != appContext)
			sInstance = new SDKPreferences(appContext);
		return sInstance;
	}

	public void savePreferences(String key, String value) {
		// apply() updates the in-memory values at once and writes them to disk in the background.
		mPreferences.edit().putString(key, value).apply();
	}

	/** The stored value, or "" when there is none. */
	public String getPreferences(String key) {
		return mPreferences.getString(key, "");
	}
}

package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.manager.sub.BookShelfDBManager;

/** Entry to the bookshelf database; one per process. */
public class DBController {
	private static DBController sInstance;
	private Context mAppContext;
	private BookShelfDBManager mManager;

	private DBController(Context appContext) {
		mAppContext = appContext;
		mManager = new BookShelfDBManager(appContext);
	}

	public static synchronized DBController getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A new application (a fresh process state) gets a fresh manager.
		if (sInstance == null || sInstance.mAppContext != appContext)
			sInstance = new DBController(appContext);
		return sInstance;
	}

	public BookShelfDBManager getManager() {
		return mManager;
	}
}

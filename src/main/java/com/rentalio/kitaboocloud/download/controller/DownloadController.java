/*
 * Keeps one DownloadController per process, holding the book download, download-all and preview
 * managers that every caller of getInstance shares. The managers are built once along with the
 * controller, so queued work lives as long as that instance.
 */
package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager;

/** Holds the app's one book download queue, the download-all queue and the preview downloads. */
public class DownloadController {
	private static DownloadController sInstance;
	private final Context mAppContext;
	private final DownloadManager mDownloadManager;
	private final DownloadAllManager mDownloadAllManager;
	private final DownloadPreviewManager mDownloadPreviewManager;

	private DownloadController(Context appContext) {
		mAppContext = appContext;
		mDownloadManager = new DownloadManager(appContext);
		mDownloadAllManager = new DownloadAllManager();
		mDownloadPreviewManager = new DownloadPreviewManager();
	}

	public static synchronized DownloadController getInstance(Context context) {
		// The application context is kept when available, so the singleton holds no activity; a
		// context whose getApplicationContext returns null is used as is.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context replaces the instance, and its new managers start empty.
		if (sInstance == null || sInstance.mAppContext != appContext)
			sInstance = new DownloadController(appContext);
		return sInstance;
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}

	public DownloadAllManager getDownloadAllManager() {
		return mDownloadAllManager;
	}

	public DownloadPreviewManager getDownloadPreviewManager() {
		return mDownloadPreviewManager;
	}
}

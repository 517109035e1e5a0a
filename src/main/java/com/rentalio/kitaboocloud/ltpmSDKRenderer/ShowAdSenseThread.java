/*
 * Runs a background loop that, once no touch() call has reset the shared static last-used time for
 * at least period milliseconds, asks the context on the main thread to show its ad screen unless
 * SDKManager reports one already showing.
 */
package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentalio.commons.sdkDatamodel.SDKManager;

public class ShowAdSenseThread extends Thread {

	private static final String TAG = ShowAdSenseThread.class.getName();

	private long period;
	private static long lastUsed;
	private boolean stop = false;
	private static Context mContext;
	private AddSenseCallBack mAddSenseCallBack;

	public ShowAdSenseThread(Context context, long period) {
		this.period = period;
		stop = false;
		ShowAdSenseThread.mContext = context;
		// The context must implement AddSenseCallBack, or this cast throws ClassCastException.
		mAddSenseCallBack = (AddSenseCallBack) context;
	}

	public static void setContext(Context context)
	{
		mContext = context;
	}

	public void run() {
		touch();
		do {
			long idle = (System.currentTimeMillis() - lastUsed);
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				Log.d(TAG, "AutoLogOutThread interrupted!");
			}
			if (idle == period || idle > period) {

				// Posting to the main looper runs the UI callback on the UI thread; touch() inside
				// restarts the idle count so the screen is not requested again on the next check.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!SDKManager.getInstance().isAddShowing()) {
							touch();
							mAddSenseCallBack.showAddSenseScreen();
							SDKManager.getInstance().setAddShowing(true);
						}
					}
				});
			}

		} while (!stop);
	}

	public static synchronized void touch() {
		lastUsed = System.currentTimeMillis();
	}

	public synchronized void stopThread() {
		stop = true;
	}
}

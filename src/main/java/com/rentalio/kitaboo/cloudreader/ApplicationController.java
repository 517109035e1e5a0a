/*
 * Sets up the reader SDK and the service API once at process start, then watches every activity to
 * tell when the whole app leaves and returns to the foreground. A pause schedules a delayed
 * runnable that marks the app as backgrounded, and a resume within that delay cancels it, so
 * moving between activities doesn't count as leaving. On a real return, the stored login time plus
 * a relogin period in days is checked against the clock. On expiry it stops downloads, logs out
 * users and restarts at the splash screen.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.services.adapter.KitabooServiceAPI;

public class ApplicationController extends Application {

	/**
	 * Starts true, so the first resume after launch counts as coming to the foreground and runs
	 * the session check.
	 */
	private boolean mInBackground = true;
	/**
	 * Grace period in milliseconds between an activity pausing and the app being treated as
	 * backgrounded.
	 */
	public static final long BACKGROUND_DELAY = 500;
	private Runnable mBackgroundTransition;
	private final Handler mBackgroundDelayHandler=new Handler();
	/**
	 * 86,400,000 ms, which still fits in int arithmetic before it is widened to long.
	 */
	private static final long MS_PER_DAY = 1000 * 60 * 60 * 24;

	@Override
	public void onCreate() {
		super.onCreate();

		MultiDex.install(this);
		KitabooSDK.setRootFolder(Constants.ROOTFOLDER);
		KitabooSDK.initializeSDK(this,
				this.getString(R.string.clientid));
		// Here you will have set the theme file.
		KitabooSDK.setTheme(getResources().getString(R.string.kitaboo_theme_file_name));
		KitabooSDK.logEnable(true);
        KitabooSDK.setServiceUrl(this.getString(R.string.server_pointing));
        KitabooSDK.setApplicationDetails(this.getString(R.string.app_name),this.getString(R.string.app_version_name));

		// A failure while parsing the theme is printed and ignored, so startup continues.
		try{
			InsightReaderThemeController.getInstance(getApplicationContext()).parseInsightReaderTheme();
		}catch(Exception ex){
			ex.printStackTrace();
		}


        KitabooServiceAPI.getObject().init(this,
                this.getString(R.string.server_pointing),
                this.getString(R.string.clientid));
        KitabooServiceAPI.getObject().setSdkVersion(this.getString(R.string.sdk_version_name));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity arg0) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume cancels any pending background transition. For example, if activity A
                // pauses and B resumes within 500 ms, the flag stays false and no session check
                // runs.
                if (mBackgroundTransition !=null) {
                    mBackgroundDelayHandler.removeCallbacks(mBackgroundTransition);
                    mBackgroundTransition = null;
                }
                if (mInBackground) {

                    mInBackground = false;
                    // RELOGIN_TIME is in days. The default of 0 turns off expiry through the
                    // non-zero test below.
                    long reloginTime = getSharedPreferences("myPrefs",MODE_PRIVATE).getLong("RELOGIN_TIME",0);
                    long lastAppOpenTime = getSharedPreferences("myPrefs", MODE_PRIVATE).getLong("LOGIN_TIME",0);
                    UserController.getInstance(ApplicationController.this).getUserVO().setLoginTime(lastAppOpenTime);
                    // reloginTime is a long, so the product cannot overflow int. Example: login at
                    // T with 7 days gives expiry once now passes T + 604,800,000.
                    if(UserController.getInstance(ApplicationController.this).getUserVO().getLoginTime() + (reloginTime * MS_PER_DAY) < System.currentTimeMillis() && (reloginTime * MS_PER_DAY) !=0) {
                        DownloadController.getInstance(ApplicationController.this).getDownloadManager().stopAllDownloads();
                        DBController.getInstance(ApplicationController.this).getManager().logoutAllUsers();
                        // The static flag is set before the splash screen starts, so it can see
                        // that the session expired.
                        SplashScreenActivity.mIsSessionExpired = true;
                        Intent intent = new Intent(ApplicationController.this, SplashScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    if (Constants.IS_DEBUG_ENABLED) {
                        Log.d("TEST", " Application came to foreground from "+
                                activity.getLocalClassName());
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Schedules only when in the foreground with nothing pending, so repeated pauses
                // don't stack runnables.
                if (!mInBackground && mBackgroundTransition == null) {
                    mBackgroundTransition = new Runnable() {
                        @Override
                        public void run() {
                            mInBackground = true;
                            mBackgroundTransition = null;
                            if (Constants.IS_DEBUG_ENABLED) {
                                Log.d("TEST", "  Application went to background from " +
                                        activity.getLocalClassName());
                            }
                        }
                    };
                    mBackgroundDelayHandler.postDelayed(mBackgroundTransition,
                            BACKGROUND_DELAY);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Runs on every activity creation, not only the first.
                DBController.getInstance(ApplicationController.this).getManager().initBookshelfDB(ApplicationController.this);
            }
        });
	}

	private void addAccount() {
	}


}

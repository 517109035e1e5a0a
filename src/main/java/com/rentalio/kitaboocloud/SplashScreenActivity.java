/*
 * Runs the app's launch screen. It derives package-specific constants and bookshelf and player
 * type preferences, then either extracts prepackaged assets or handles a view intent that carries
 * a user token and book id. Separately, it checks storage permission and starts AppUpdatedTask,
 * which either starts old UGC data migration or goes straight to startLoading. After migration,
 * onTaskCompleted fetches categories, and requestCompleted then calls startLoading. startLoading
 * waits a configured delay, opens the login screen or the bookshelf, and finishes. State is shared
 * through static Constants fields, the GlobalDataManager singleton and the "myPrefs" shared
 * preferences.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParserAsyncTask;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.sdkHelper.GetAllOldUGCData;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for service responses, dialogs, theme parsing and UGC
 * migration, so the result of each asynchronous step arrives as a callback below and starts the
 * next step.
 */
public class SplashScreenActivity extends Activity implements IServiceResponseListener, OnDialogOkActionListner, AddThemeParseCallback, UGCDataAsynCompleteListener {

    /**
     * Set by the back key and read inside startLoading's delayed runnable, so no next screen is
     * opened after the user leaves.
     */
    private boolean isBackPressed = false;
    /**
     * Filled only when a token from a view intent validates; passed to the bookshelf as an extra,
     * otherwise null.
     */
    private UserVO mCustomeUserVo;
    /**
     * Starts as "" so the bookshelf extra is empty when no link was used; becomes null if the link
     * has no bookID parameter.
     */
    private String mCustumeBookid = "";
    private ImageView mImageSplashScreen;

    private ProgressBar mProgressBarUnzipping;
    /**
     * Read from the database in onCreate and forced true after token validation; startLoading uses
     * it to choose the login screen or the bookshelf.
     */
    private boolean mIsLogin;
    private int mOrientation;
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Static, so the value outlives this instance; it is set from the intent extra and reset to
     * false at the end of onCreate, so it affects one launch only.
     */
    public static boolean mIsSessionExpired;

    Locale mLocale;

    /**
     * Read from the extras before dynamicConstantInitialization; 1005 and 1006 choose the
     * loading-text layout and steer the bookshelf type.
     */
    int requestCode = 0;
    String ua;
    private SharedPreferences _sharedpreferences;
    private TextView Config;
    /**
     * Only tested for null in CheckDirectory before the permission step.
     */
    String Source = Constants.OLDDATA + Constants.getROOTFOLDER();

    /**
     * doInBackground does no work and returns false; the task exists so its UI-thread hooks can
     * order migration before loading.
     */
    class AppUpdatedTask extends AsyncTask<Void, Integer, Boolean> {
        String Source = Constants.OLDDATA + Constants.getROOTFOLDER();

        @Override
        protected Boolean doInBackground(Void... params) {
            return false;
        }

        @Override
        protected void onPreExecute() {
            // A pending migration is flagged by "is_Required" in either utility's preferences;
            // either one shows the progress bar and the configuring text.
            if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)
                    || Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)) {
                mProgressBarUnzipping.setVisibility(View.VISIBLE);
                Config.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Intent intent = getIntent();
            String action = intent.getAction();
            // View intents are skipped because checkCustomURL handles them, and token validation
            // calls startLoading itself.
            if (!Intent.ACTION_VIEW.equals(action)) {
                if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false) ||
                        Utils.getSharedPreferenceBooleanValue(SplashScreenActivity.this, "is_Required", false)) {
                    // Migration completion arrives in onTaskCompleted, which clears the flags and
                    // fetches categories; the category response then calls startLoading.
                    GetAllOldUGCData getAllOldUGCData = new GetAllOldUGCData(getApplication());
                    getAllOldUGCData.setTaskCompleteListner(SplashScreenActivity.this);
                    getAllOldUGCData.createUserBookId();
                } else {
                    startLoading();
                }
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        Uri data = getIntent().getData();
        // Only builds with this flag apply the saved locale, before any layout is inflated.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        if (bundle != null) {
            requestCode = bundle.getInt("requestCode");
        }

        // Requests 1005 and 1006 show the loading-text layout instead of the splash image.
        if (requestCode == 1005 || requestCode == 1006) {
            setContentView(R.layout.loadingtextscreen);
        } else {
            setContentView(R.layout.splashscreen);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DBController.getInstance(this).getManager().getLogInUserVO();

        dynamicConstantInitialization();

        if (DBController.getInstance(this).getManager() != null) {
            // The login state stays false when no database manager exists.
            mIsLogin = DBController.getInstance(this).getManager().isCheckLogin();
        }
        mProgressBarUnzipping = (ProgressBar) findViewById(R.id.progressBarUnzipping);

        Config = (TextView) findViewById(R.id.configuring);
        mOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        mImageSplashScreen = (ImageView) findViewById(R.id.imageSplashScreen);

        if (this.getResources().getBoolean(com.rentalio.database.R.bool.is_AAO)) {
            mImageSplashScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageSplashScreen.setBackgroundColor(getResources().getColor(R.color.white));
        }
        Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", "app_version", getResources().getString(R.string.app_version_name));

        // Read only when the extra is present; otherwise the static keeps its last value, which
        // the end of onCreate has set to false.
        if (null != bundle && getIntent().hasExtra("isSessionExpired")) {
            mIsSessionExpired = bundle.getBoolean("isSessionExpired");
        }
        _sharedpreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        if (Constants.IS_DEBUG_ENABLED) Log.d("TEST", " isSessionExpired: " + mIsSessionExpired);
        // An expired session skips the orientation lock, asset extraction, deep-link handling, the
        // splash image and data path setup.
        if (!mIsSessionExpired) {
            // Locks to portrait unless the bookshelf type just stored is BOOK_COLLECTION.
            if (!Utils.getSharedPreferenceStringValue(SplashScreenActivity.this, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            // With prepackaged content, checkCustomURL runs later, from mHandler, once extraction
            // reports back.
            if (getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.isPrepackagedAllowed)) {
                extractDataFromAssetsToSDCard();

            } else {
                checkCustomURL();

            }

            // Set default splash screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mImageSplashScreen != null)
                    mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
            } else {
                if (mImageSplashScreen != null)
                    mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
            }

            {
                try {
                    // DATA is first taken from pathdata and then replaced by the external files
                    // dir. For a dir D and root folder R, ALLBOOKROOTPATH becomes D + "/" + R.
                    // UGC_SYNC_DB_FILE_PATH was built from the earlier ALLBOOKROOTPATH in
                    // dynamicConstantInitialization and is not rebuilt here.
                    Constants.DATA = com.rentalio.kitaboocloud.utils.Utils.pathdata(SplashScreenActivity.this);

                    File file = getExternalFilesDir("");
                    try {
                        Constants.DATA = String.valueOf(file);
                        Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.getROOTFOLDER();

                    } catch (Exception cant_create_dir1) {
                        cant_create_dir1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        // Cleared so the next launch treats the session normally unless a new extra says
        // otherwise.
        mIsSessionExpired = false;
        // Starts the permission and migration chain; this runs for expired sessions too.
        CheckDirectory();
        try {
            // The theme JSON is parsed on the serial executor, and the result comes back in
            // onThemeParseCompleted.
            if (this.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                JSONObject json_data = new JSONObject(Utils.getJsonString("bookshelftheme.json", this, ""));
                new ThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, json_data.toString());
            } else {
                JSONObject json_data = new JSONObject(Utils.getJsonString("bookshelftheme.json", this, ""));
                new ThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, json_data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On API 23 and later, a missing storage permission is requested with code 1;
     * onRequestPermissionsResult then starts AppUpdatedTask itself.
     */
    private void CheckDirectory() {
        if (Source != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Utils.checkPermission(SplashScreenActivity.this))
                    new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                else
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, Constants.PERMISSIONS_STORAGE, 1);
            } else {
                new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        } else {
            startLoading();
        }
    }

    /**
     * Prefixes each broadcast tag with the package name so actions stay unique per app; for a
     * package "a.b.c" the database file name is "a_b_c.db".
     */
    private void dynamicConstantInitialization() {
        Constants.DOWNLOAD_BROADCAST_ACTION = this.getPackageName() + Constants.DOWNLOAD_BROADCAST_ACTION_TAG;
        Constants.DOWNLOAD_BROADCAST_START_OR_STOP = this.getPackageName() + Constants.DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
        Constants.UNZIP_BROADCAST_ACTION = this.getPackageName() + Constants.UNZIP_BROADCAST_ACTION_TAG;
        Constants.UNZIP_BROADCAST_START_OR_STOP = this.getPackageName() + Constants.UNZIP_BROADCAST_START_OR_STOP_TAG;
        Constants.BROADCAST_START_UGC_SYNC = this.getPackageName() + Constants.BROADCAST_START_UGC_SYNC_TAG;
        Constants.UGC_SYNC_DB_FILE_NAME = this.getPackageName().replace(".", "_") + ".db";
        Constants.UGC_SYNC_DB_FILE_PATH = Constants.ALLBOOKROOTPATH + Constants.UGC_SYNC_DB_FILE_NAME;
        Constants.HOME_BROADCAST_ACTION = this.getPackageName() + Constants.HOME_BROADCAST_ACTION_TAG;




        // Order decides the type: mobile wins over requestCode, then 1005, then an old-bookshelf
        // user, then 1006, then the default. PLAYER_TYPE is written only in the mobile and default
        // branches.
        if (Utils.isMobile(this)) {
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.PLAYER_TYPE, KitabooPlayerType.MOBILE.toString());
        } else if (requestCode == 1005) {
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
        } else if (DBController.getInstance(this).getManager().getLogInUserVO() != null
                && DBController.getInstance(this).getManager().isOldBookshelf
                (DBController.getInstance(this).getManager().getLogInUserVO().getUserID())) {
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString());
        } else if (requestCode == 1006) {
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
        } else {
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
            Utils.insertSharedPrefernceStringValues(this, "myPrefs",
                    Constants.PLAYER_TYPE, KitabooPlayerType.TAB_ENTERPRISE.toString());
        }
    }


    private void extractDataFromAssetsToSDCard() {
        // The helper gets mHandler to report on copying and unzipping; the progress bar shows only
        // on a first launch.
        boolean isFirstLaunched = com.rentalio.kitaboocloud.utils.Utils.islaunchedfirst(getAssets(), this, mHandler);

        if (isFirstLaunched) {
            mProgressBarUnzipping.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handler for copying assets and unzipping data.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // What codes 0 and 1 both end extraction: deep-link handling continues and the
            // progress bar hides. Other codes are ignored.
            switch (msg.what) {
                // copying or unzipping finished
                case 0:
                case 1:
                    checkCustomURL();
                    if (mProgressBarUnzipping != null)
                        mProgressBarUnzipping.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishing here, along with the flag, keeps the pending startLoading runnable from
        // opening another screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackPressed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This method is used to check whether the launch is from  browser.
     */
    private void checkCustomURL() {

        // firstlaunch is written as true on every call, and commit writes it at once before the
        // intent is handled.
        SharedPreferences pref = getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstlaunch", true);
        editor.commit();

        if (Constants.IS_DEBUG_ENABLED) Log.d("CURL", " \n\n\n\n FIRST_LAUNCH set to true");

        Intent intent = getIntent();
        String action = intent.getAction();

        // Only view intents carry a token and book id; other launches leave this method with no
        // further action.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();

            // Do logout
            logout();

            try {
                // Fetching USER TOKEN & bookID from URL
                Constants.CUSTOME_URL_TOKEN = data.getQueryParameter("usertoken");
                mCustumeBookid = data.getQueryParameter("bookID");
                if (Constants.IS_DEBUG_ENABLED) Log.e("LTI-USerToken --->", String.valueOf(Constants.CUSTOME_URL_TOKEN != null));
                if (Constants.IS_DEBUG_ENABLED) Log.e("LTI-BookID--->", mCustumeBookid);

                // The book id is saved, and the LTI first-launch flag set, only for a non-empty
                // id.
                if (mCustumeBookid != null && !mCustumeBookid.isEmpty()) {
                    Utils.insertSharedPrefernceStringValues(SplashScreenActivity.this, "myPrefs", Constants.customBookID, mCustumeBookid);
                    GlobalDataManager.getInstance().setLtifirstlaunch(true);
                }

                // With no token no request is sent, so no callback goes on from this path.
                if (Constants.CUSTOME_URL_TOKEN == null || Constants.CUSTOME_URL_TOKEN.isEmpty()) {
                    DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, 101), Toast.LENGTH_LONG, Gravity.CENTER);

                } else {
                    // The outcome arrives in requestCompleted as VALID_USER_TOKEN, or in
                    // requestErrorOccured.
                    KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, SplashScreenActivity.this);
                }
            } catch (Exception e) {
                DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, 101), Toast.LENGTH_LONG, Gravity.CENTER);

            }
        }
    }

    private void logout() {
        DBController.getInstance(this).getManager().logoutAllUsers();
        GlobalBookPositionManager.getInstance().clear();
    }

    /**
     * Start timer for Splash Screen timeout
     */
    private void startLoading() {
        // Each call posts its own runnable, delayed by the splash_screen_timeout resource. The
        // global download and category caches are cleared, and isFetchBookListRequestCalled is
        // reset, before the next screen loads.
        new Handler().postDelayed(

                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
                            GlobalDataManager.getInstance().getCateList().clear();
                            Utils.insertSharedPreferenceBooleanValue(getApplicationContext(), "isFetchBookListRequestCalled", false);
                            if (!isBackPressed) {

                                String bookShelf = Utils.getSharedPreferenceStringValue(
                                        SplashScreenActivity.this, "myPrefs",
                                        Constants.BOOKSHELF_TYPE, "");

                                // When not logged in, LoginScreen_V2 chooses between the two login
                                // screens.
                                if (!mIsLogin) {
                                    Intent intent;
                                    if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                                        intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                                        overridePendingTransition(0, 0);
                                    } else {
                                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                        overridePendingTransition(0, 0);
                                    }
                                    startActivity(intent);
                                } else {
                                    try {
                                        // The bookshelf gets the validated user and book id. The
                                        // clear-task flags leave it as the only activity in its
                                        // task.
                                        Intent intent = new Intent(SplashScreenActivity.this, BookShelfActivity.class);
                                        intent.putExtra(Constants.FROM_CUSTUME_USER, mCustomeUserVo);
                                        intent.putExtra(Constants.CUSTOME_BOOK_ID, mCustumeBookid);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivityForResult(intent, 1001);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    } catch (Exception e) {
                                        finish();
                                    }
                                }
                            }
                        } finally {
                            // The finally block makes the splash finish on every path, including
                            // back press and exceptions.
                            finish();
                        }
                    }
                },

                getBaseContext().getResources().getInteger(
                        R.integer.splash_screen_timeout));
    }

    @Override
    public void requestCompleted(IServiceResponse response) {

        //-- Success call Back handler blocks --//

        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.VALID_USER_TOKEN)) {
            ValidateUserTokenResponse validateResponse = (ValidateUserTokenResponse) response;
            mCustomeUserVo = validateResponse.getUserVO();
            DBController.getInstance(this).getManager().insertUser(mCustomeUserVo);
            mIsLogin = true;
            startLoading();

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {

            // Fetching category list from response
            GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);
            FetchCategoryResponse categoryResponse = (FetchCategoryResponse) response;
            if (categoryResponse.isSuccess()) {
                ArrayList<UserCategoryVO> catList = categoryResponse.getCategoryObjList();
                // The categories are stored for the current logged-in user, so one must exist at
                // this point. After 1000 ms the cached list is cleared and a full book fetch is
                // flagged before loading.
                DBController.getInstance(getApplicationContext()).getManager().insertCategories(catList, DBController.getInstance(this).getManager().getLogInUserVO().getUserID(), "");
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (GlobalDataManager.getInstance().getCateList() != null) {
                                    GlobalDataManager.getInstance().getCateList().clear();
                                }
                                GlobalDataManager.getInstance().setFetchAllBookRequired(true);
                                startLoading();
                            }
                        }, 1000);
            } else {
                // A failed category response still continues to the next screen.
                startLoading();
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {

        //-- Error call Back handler blocks --//

        if (serviceException != null) {
            // A failed category fetch logs out every user, resets the global fetch flags and sends
            // the user to login.
            if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
                DBController.getInstance(this).getManager().logoutAllUsers();
                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                    Set<Entry<String, Integer>> entrySet = serviceException.getInvalidFields().entrySet();
                    // Only the error code of the first invalid field is shown.
                    Entry<String, Integer> entry = entrySet.iterator().next();
                    DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                }
                GlobalDataManager.getInstance().getCateList().clear();
                Utils.insertSharedPreferenceBooleanValue(getApplicationContext(), "isFetchBookListRequestCalled", false);
                GlobalDataManager.getInstance().getCateList().clear();
                GlobalDataManager.getInstance().setFetchAllBookRequired(true);
                GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(true);

                Intent intent;
                if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                    intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                    overridePendingTransition(0, 0);
                } else {
                    intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    overridePendingTransition(0, 0);
                }
                startActivity(intent);
                finish();
            } else if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                Set<Entry<String, Integer>> entrySet = serviceException.getInvalidFields().entrySet();
                Entry<String, Integer> entry = entrySet.iterator().next();
                DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                // Offline adds a network-error toast. Online or offline, the user ends on the
                // login screen.
                if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(SplashScreenActivity.this)) {
                    DialogUtils.displayToast(SplashScreenActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
                    Intent intent;
                    if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                        intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                        overridePendingTransition(0, 0);
                    } else {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        overridePendingTransition(0, 0);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent;
                    if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                        intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                        overridePendingTransition(0, 0);
                    } else {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        overridePendingTransition(0, 0);
                    }
                    startActivity(intent);
                    finish();

                }
            }
        } else {
            // A null exception still routes to login and shows the generic 101 message.
            Intent intent;
            if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                intent = new Intent(SplashScreenActivity.this, NewLoginScreen.class);
                overridePendingTransition(0, 0);
            } else {
                intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                overridePendingTransition(0, 0);
            }
            startActivity(intent);
            finish();
            DialogUtils.displayToast(SplashScreenActivity.this, Utils.getMessageForError(SplashScreenActivity.this, 101), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Set default splash screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mImageSplashScreen != null)
                mImageSplashScreen.setImageResource(R.drawable.splashscreen_portrait);
        } else {
            if (mImageSplashScreen != null)
                mImageSplashScreen.setImageResource(R.drawable.splashscreen_landscape);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops view and user references when the activity is destroyed.
        mImageSplashScreen = null;
        mCustomeUserVo = null;
        mProgressBarUnzipping = null;

    }

    @Override
    public void onThemeParseCompleted(ThemeParent theme) {
        // The parsed theme is kept as Gson JSON under "UserTheme" and also set on the global
        // manager.
        Utils.insertSharedPrefernceStringValues(getApplicationContext(), "myPrefs", "UserTheme", new Gson().toJson(theme, ThemeParent.class));
        GlobalDataManager.getInstance().setTheme(theme);
    }

    @Override
    public void onTaskCompleted(Boolean updatedb) {
        // Both "is_Required" flags are cleared so migration does not run again. The category fetch
        // uses the logged-in user's token, so a logged-in user must exist.
        Utils.insertSharedPreferenceBooleanValue(this, "data_migration", updatedb);
        Utils.insertSharedPreferenceBooleanValue(this, "is_Required", false);
        com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(this, "is_Required", false);
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(DBController.getInstance(this).getManager().getLogInUserVO().getToken(), SplashScreenActivity.this);
    }

    @Override
    public void onHighlightTaskCompleted(ArrayList<HighlightVO> content) {

    }

    @Override
    public void onTaskCompletedMydata(ArrayList<HighlightVO> contentResponse) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in CheckDirectory.
        switch (requestCode) {
            case 1:
                // On a grant, the task starts. On a denial with rationale, the OK dialog calls
                // CheckDirectory, which asks again. On a permanent denial, loading goes on without
                // migration. An empty result array does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new AppUpdatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String msg = String.format(getResources().getString(R.string.permission_msg),
                                getResources().getString(R.string.app_name));
                        DialogUtils.showOKAlert(new View(this), Toast.LENGTH_LONG, this, getResources().getString(R.string.permission_title),
                                msg, new OnDialogOkActionListner() {

                                    @Override
                                    public void onOKClick(View view) {
                                        CheckDirectory();
                                    }
                                });
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
                        startLoading();
                    }
                }
                break;
        }
    }

    @Override
    public void onOKClick(View view) {

    }

    private void setLocale(String lang) {
        // Applies the saved language to this activity's resources, then stores it back under
        // "locale".
        mLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
    }
}

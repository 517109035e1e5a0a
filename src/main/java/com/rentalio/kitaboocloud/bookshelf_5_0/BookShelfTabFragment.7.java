package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {
    private static int currentTabosition = 0;
    private static String currentCategoryName = "All";
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ExpandableListView mExpandedList;
    private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
    protected List<IBook> mDownlodablebookColl;
    private UserCategoryVO othersCategoryVO = null;
    protected ArrayList<UserCategoryVO> mUsercategoriesColl;
    private int count = 0;
    public boolean mIsLogin = false;
    public boolean FLAG_BOOK_NOT_AVAILABLE = false;
    protected SignoutDialog mSignOutPopup;
    private BookshelfEditSerach mSearchBox;
    private Button mRefreshButton;
    private PerformPostDownloadTask mPerformPostDownloadTask;
    private CalculateFileSize mCalculateFileSize;
    private ViewGroup footerView;
    private Button mBtnSignout, mBtnLoginAndAccessCode;
    private ImageView mImgLogo;
    private int mSelectedCategoryPosition = 0;
    private int position;

    public void downloadCompleted(final IBook tmpBook) {
        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(getContext()).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID", new IServiceResponseListener() {
            @Override
            public void requestErrorOccured(ServiceException ex) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getContext(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String totalSize) {
                        mCategoryExpandableAdapter.invalidatePreviewLayout(totalSize);
                    }

                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);

                if (ex != null && ex.getInvalidFields() != null && !ex.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>) ex.getInvalidFields().entrySet().iterator().next();
                    // Error 103 with auto log-off enabled: the session has expired.
                    if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                        showSessionExpiredAlert();

                    } else if (pairs.getValue() == 103) {
                        // Refresh the user token, then consume the licence again
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(), ex.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
                                    DBController.getInstance(getContext()).getManager().updateUserToken(refreshResponse.getUserVO());

                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(getContext()).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID", this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException ex) {
                            }
                        });
                    } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        if (pairs != null && pairs.getValue() != null) {
                            DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }

            @Override
            public void requestCompleted(IServiceResponse response) {
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String totalSize) {
                        refrashLayoutAsPerTab(totalSize);
                    }

                    private void refrashLayoutAsPerTab(String totalSize) {
                        if (getCuttrentFragment() != null) {
                            getCuttrentFragment().invalidatePreviewLayout(totalSize);
                        }
                    }

                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);

                refreshAdapters();
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(refreshResponse.getUserVO());
                }
            }
        });
    }

    /**
     * Show Session Expired Alert
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View selectedView) {
                DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(getActivity()).getUserVO().getUserID());
                Utils.startLauncherActivity(getActivity());
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });
    }

    private void setupActionBar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        // Show the refresh button when configured
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes the search box focusable and hides the keyboard.
     */
    public void clearBookshelfSearch() {
        mSearchBox.setFocusable(true);
        Utils.hideKeyboard(getContext(), mSearchBox);
    }

    // Asks for confirmation before signing out while data is syncing
    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, getContext(), mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object postiveSelection) {
                try {
                    DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object negativeSelection) {

            }
        });
    }

    private void onSignOut() {
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(mIsLogin);
        mUsercategoriesColl.clear();
        mDownlodablebookColl.clear();

        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList(), getContext());
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        openLoginActivity();
    }

    private void userSetting(boolean isLogin) {
        if (isLogin) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }

    /**
     * Shows the access code text on the login button after login.
     */
    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

    }

    /**
     * Shows the login text on the login button after logout.
     */
    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    /**
     * open login activity
     */
    private void openLoginActivity() {
        Intent intent;
        if (getContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            intent = new Intent(
                    getContext(),
                    NewLoginScreen.class);
        } else {
            intent = new Intent(getContext(), LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * reset the main logo
     */
    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.logo));
        // Remove the custom client logo
        File file = new File(Constants.CLIENT_LOGO_PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the given visibility when access code is enabled, GONE otherwise.
     */
    private int isVisible(int value) {
        if (getResources().getBoolean(R.bool.show_access_code)) {
            return value;
        }
        return View.GONE;

    }


    public void currentTabDetails(int tabPosition, String currentCategoryName) {
        position = tabPosition;
        this.currentTabosition = tabPosition;
        this.currentCategoryName = currentCategoryName;
        if (currentTabosition != 0) {
            if ((footerView != null) && (mExpandedList != null)) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    public void currentTab(String currentCategoryName) {
        this.currentCategoryName = currentCategoryName;
        if (currentTabosition != 0) {
            if ((footerView != null) && (mExpandedList != null)) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
        }

    }
}

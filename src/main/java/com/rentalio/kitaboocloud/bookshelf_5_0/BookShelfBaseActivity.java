package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.util.ArrayList;

/**
 * Base of the bookshelf screens. init runs in onCreate before the layout is set; invokeParent runs
 * after setContentView and builds the screen through the hooks in a fixed order: views
 * (initialization), listeners, theme colours, icon fonts, logo, screen settings and user settings,
 * then the shelf itself (onInitializationOfBookshelfCompleted) and last the jump to a book the
 * intent names. It also holds the sign-out popup, the access-code dialog and the expired-session
 * alert.
 */
public abstract class BookShelfBaseActivity extends AppCompatActivity implements SignoutDialog.SignOutListner,
        DownloadCompleteListener, ProfilePicStatus, OnDialogOkActionListner {

    /** Set when a book asked for could not be found on the shelf; cleared on sign-out. */
    protected static boolean FLAG_BOOK_NOT_AVAILABLE = false;
    /** true while a user is signed in on this screen. */
    protected boolean mIsLogin = false;
    /** The popup with the user's name and the sign-out, profile and help choices. */
    protected SignoutDialog mSignOutPopup;

    /** Prepares what the hooks need before the layout exists: the signed-in state and the sign-out popup. */
    protected void init() {
        mIsLogin = UserController.getInstance(this).getUserVO() != null;
        mSignOutPopup = new SignoutDialog(this);
        mSignOutPopup.initView();
        mSignOutPopup.setOnSignOut(this);
    }

    /**
     * Builds the screen once layoutID is set as content view. type is the kind of shelf (0: the
     * tabbed bookshelf).
     */
    protected void invokeParent(Intent intent, int type, int layoutID, Bundle savedInstanceState) {
        initialization();
        setListeners();
        setThemeColor();
        setUpIconFonts();
        setBookShelfLogo();
        activitysetting();
        userSetting(true);
        onInitializationOfBookshelfCompleted(savedInstanceState);
        jumpToBookForBookId(intent);
    }

    /** Opens the dialog where the user redeems an access code to add books. */
    protected void showAccessCodeDialog() {
        new AccessCodeDialog(this, R.style.CustomActionBarTheme_Transparent).show();
    }

    /**
     * Tells the user the session has ended; on OK the user is signed out in the database and the
     * app starts again at its launcher screen.
     */
    protected void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View anchor) {
                        DBController.getInstance(BookShelfBaseActivity.this).getManager()
                                .logoutUserByID(UserController.getInstance(BookShelfBaseActivity.this).getUserVO().getUserID());
                        Utils.startLauncherActivity(BookShelfBaseActivity.this);
                    }
                });
    }

    /** Finds the views of the layout. */
    public abstract void initialization();

    protected abstract void setListeners();

    public abstract void setThemeColor();

    public abstract void setUpIconFonts();

    public abstract void setBookShelfLogo();

    protected abstract void activitysetting();

    /** Applies (isSet true) or clears (false) the signed-in user's settings on the screen. */
    protected abstract void userSetting(boolean isSet);

    /** Builds the shelf once the screen is set up; bundle is the saved state, or null. */
    public abstract void onInitializationOfBookshelfCompleted(Bundle bundle);

    /** Opens the book whose id the intent carries, if any. */
    protected abstract void jumpToBookForBookId(Intent intent);

    /** Called when the shelf's books changed. */
    public abstract void onShelfUpdatedDelegate();

    public abstract void showHelpScreen();

    public abstract void setDeletedCollectionBook(ArrayList<IBook> arrayList, boolean isBook);

    protected abstract void updateBookAccordingToCategoryMapping();

    public abstract void exitBookshelfSearchEditMode();

    public abstract void setRootBook(IBook bookVo);

    public abstract void setInnerBook(IBook bookVo);

    public abstract void refreshBooksInUnDownloadAdapter();

    protected abstract void refreshAdapters();

    /** The shelf's own plain alerts (no internet) need nothing more once OK closes them. */
    @Override
    public void onOKClick(View anchor) {
    }
}

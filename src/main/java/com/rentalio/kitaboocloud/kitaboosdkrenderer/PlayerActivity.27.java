package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.Activities.WebViewActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that hosts the Renderer and receives its callbacks, plus those of the toolbar, pen
 * tool, search, TOC, sticky notes, review and read-aloud panels.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener {

    private Renderer renderView;
    private long bookId;
    private Dialog dialog;
    private LinkAudioView mAudioManager;

    private ThemeUserSettingVo themeUserSettingVo;
    private boolean isEpubSettingPanelClicked;

    private PopupWindow mSignOutShowPopup;
    private PentoolHelper penHelper;
    private long userID;
    private EBookType mReaderType;

    private TextView mTextChapterTitle;
    /**
     * The pages shown at once: index 0 is the first page and index 1 the second page of a two-page
     * spread.
     */
    private IPage[] mcurrentPageData;
    private IPage mCurrentPageData;
    private CustomKitabooActionbar topActionbar;

    boolean isMobile;
    private boolean isPentoolBarOpen;
    private boolean mPentoolEraserClicked;
    private String currentFoliId;
    /**
     * Folio of the first page of a two-page spread; only read for tablet landscape, where
     * currentFoliId is the second page.
     */
    private String currentFoliIdPrev;
    KitabooActionItemView mEpubSettingPanel, mTeacherNext, mTeacherPrevious;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private boolean audioIsPause;
    private UserPageVO mCurrentAnnotationpage;


    /**
     * This only disables buttons. A false argument leaves that button as it is, so re-enabling has
     * to happen somewhere else.
     */
    @Override
    public void setNextAndPreviousDisable(boolean isPreviousDisable, boolean isNextDissable) {
        if(isPreviousDisable && mTeacherPrevious!=null) {
            mTeacherPrevious.setClickable(false);
            mTeacherPrevious.setTextColor(Color.parseColor("#e6e6e6"));
        }
        if(isNextDissable && mTeacherNext!=null) {
            mTeacherNext.setClickable(false);
            mTeacherNext.setTextColor(Color.parseColor("#e6e6e6"));
        }
    }

    /**
     * Asks for confirmation and clears all Pen Marks of the current user on the visible page(s)
     */
    private void callPentoolClear() {
        // Clearing starts only after the user confirms. The shared clear-all flag is what tells
        // clearAllPenFromPage to redraw the page afterwards.
        DialogUtils.showYesNoAlert(new View(this), this, this.getResources().getString(R.string.clearAll_title), this.getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {

            @Override
            public void onPostiveClick(Object pObject) {
                SDKManager.getInstance().setClearAllClicked(true);
                if (!isMobile) {
                    // Tablets in landscape show two pages, so both are cleared. The first page
                    // goes first because it consumes the flag, and clearAllPenFromPageNext sets
                    // the flag again itself.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        clearAllPenFromPage(currentFoliIdPrev);
                        clearAllPenFromPageNext(currentFoliId);
                    } else {
                        clearAllPenFromPage(currentFoliId);
                    }
                } else {
                    clearAllPenFromPage(currentFoliId);
                }

            }

            @Override
            public void onNegativeClick(Object pObject) {

            }
        });
    }

    /**
     * Removing every action bar item and adding the default set back takes the read-aloud controls
     * off the toolbar. Pause state, type and the SDK playing flag are reset so the next start
     * begins fresh.
     */
    private void closeReadAloud() {
        if (mAudioManager != null) {
            mAudioManager.close();
        }

        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();
        audioIsPause = true;
        readAloudType = null;
        SDKManager.getInstance().setReadAloudPlaying(false);

    }

    private void clickOnGreen() {
        // The colour is passed as six hex digits with no leading '#'.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("93c50c");
    }

    private void clickOnRed() {
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
    }

    /**
     * Shows the profile popup (settings, sign out, about us, policy links) below the given view.
     *
     * @param imgSettingBtn view the popup is anchored to
     */
    private void showProfileSettingPopup(View imgSettingBtn) {

        // The popup is rebuilt on every call, and mSignOutShowPopup is replaced each time.
        float density = getResources().getDisplayMetrics().density;
        LayoutInflater layoutInflater
                = (LayoutInflater) PlayerActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.custom_profilesetting_popup, null);
        final int _popupWidth = (int) this.getResources().getDimension(R.dimen.popup_width);

        mSignOutShowPopup
                = new PopupWindow(
                popupView,
                _popupWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // PopupWindow dismisses on outside touches only when it has a background drawable, so an
        // empty BitmapDrawable is set for that.
        mSignOutShowPopup.setOutsideTouchable(true);
        mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        TextView userName = (TextView) popupView.findViewById(R.id.txtviewUserName);
        TextView setting = (TextView) popupView.findViewById(R.id.settingsign);
        Button mSignOutButton = (Button) popupView.findViewById(R.id.btnSignOut);
        TextView aboutUs = (TextView) popupView.findViewById(R.id.txtAboutUs);
        TextView privacyText = (TextView) popupView.findViewById(R.id.privacy);
        View privacy_divider = (View) popupView.findViewById(R.id.privacy_divider);
        TextView termsConditionText = (TextView) popupView.findViewById(R.id.terms_condition);
        TextView versionText = (TextView) popupView.findViewById(R.id.version_text);

        userName.setAlpha(0.6f);
        userName.setTextColor(getResources().getColor(R.color.black));
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilesetting();
            }
        });
        mSignOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View view1 = new View(PlayerActivity.this);
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(view1, PlayerActivity.this, getResources().getString(R.string.signout_title), getResources().getString(R.string.signout_message),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                        new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {

                            // Sign-out order matters: the user ID is read for the database logout
                            // before the user controller is destroyed. The reader is finished so
                            // Back cannot return to it.
                            @Override
                            public void onPostiveClick(Object pObject) {
                                DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID());
                                UserController.getInstance(PlayerActivity.this).getBookManager().getBookCollection().clear();
                                UserController.getInstance(PlayerActivity.this).destroy();
                                Intent intent = new Intent(PlayerActivity.this, LoginActivity.class);
                                // LoginActivity opens on tab 0.
                                intent.putExtra("tab", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                PlayerActivity.this.finish();
                            }

                            @Override
                            public void onNegativeClick(Object pObject) {

                            }
                        });


            }
        });
        userName.setText(UserController.getInstance(this).getUserVO().getDisplayName());
        privacy_divider.setBackgroundColor(getResources().getColor(R.color.grey));
        versionText.setTextColor(getResources().getColor(R.color.black));
        versionText.setAlpha(0.6f);
        versionText.setText(getResources().getString(R.string.version_text) + " " + getResources().getString(R.string.app_version_name));

        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutUs(v);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/policies/terms%20and%20condition.html");

            }
        });

        termsConditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewLink("https://books.example/reader/policies/privacyPolicy.html");
            }
        });


        try {

            int[] location = new int[2];
            imgSettingBtn.getLocationOnScreen(location);

            // This is the left edge of the popup when it is centred on the button. For example, a
            // button at x=900 and 60 px wide with fib_pop_width 300 gives 900 - (150 - 30) = 780.
            int xOffset = location[0] - (((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - imgSettingBtn.getWidth() / 2);

            Display display = getWindowManager().getDefaultDisplay();

            int screenwidth = display.getWidth();
            // The right edge is estimated by adding seekbar_thumb_size_dimen to xOffset, not the
            // popup width.
            int lastcoordinate = (int) (xOffset + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            int y = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
            // If the estimated edge passes the screen width, the popup moves left by the overflow.
            // For example, an edge of 1100 on a 1080 px screen shifts it by -20.
            if (lastcoordinate > screenwidth) {
                int offsetLeftPoint = lastcoordinate - screenwidth;
                mSignOutShowPopup.showAsDropDown(imgSettingBtn, -offsetLeftPoint, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else if (xOffset < 0) {
                mSignOutShowPopup.showAsDropDown(imgSettingBtn, -xOffset, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else {

                // The showAsDropDown overload that takes a gravity exists only from KitKat on.
                // Older versions fall back to centring on the button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mSignOutShowPopup.showAsDropDown(imgSettingBtn, -(20), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);


                } else {
                    mSignOutShowPopup.showAsDropDown(imgSettingBtn, -(((int) getResources().getDimension(R.dimen.fib_pop_width) / 2) - imgSettingBtn.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

                }
            }

            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void profilesetting() {
        Intent intent = new Intent(this, NewProfileSetting.class);
        // The result of NewProfileSetting comes back under request code 1009.
        startActivityForResult(intent, 1009);
    }

    private void aboutUs(View view) {
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }

    private void openWebViewLink(String link) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle b = new Bundle();
        // WebViewActivity gets its link and the orientation-lock setting through these extras.
        // False means the page may rotate.
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", link);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.startActivity(intent);
    }

    /**
     * Reloads the review highlights of the current page and refreshes the review page shortly after
     */

    private synchronized void refreshPageAfterclearAllReviewFromPage(String folioId) {


        // The clear-all flag is reset before reloading. In fixed EPUB the highlight reload below
        // runs only while the flag is false.
        SDKManager.getInstance().setClearAllClicked(false);


        if (mReaderType == EBookType.FIXEDEPUB) {
            if (!SDKManager.getInstance().isClearAllClicked()) {
                // The folio comes from mCurrentAnnotationpage, not from the folioId argument.
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
            }
        } else {
            renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
        }
        // The review page refresh runs on the main thread one second later, and only if a review
        // mode is still on then.
        Handler handler = new Handler(PlayerActivity.this.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    SDKManager.getInstance().refreshReviewPage();
                }
            }
        }, 1000);


    }

    /**
     * Returns false when page data is missing or the first page has no links. Otherwise it returns
     * the result of clearing that page's FIB answers. The page is cast to PDFPage.
     */
    private synchronized boolean clearAllFIBFromPage(String folioid) {
        if (mcurrentPageData != null) {


            if (mcurrentPageData[0] != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null)
                return DatabaseManager.getInstance(this).clearFibDataPerPage(userID, bookId, false, folioid, ((PDFPage) mcurrentPageData[0]).getLinkCollection());
        }
        return false;

    }

    /**
     * Same as clearAllFIBFromPage, but for the second page (index 1) of a spread.
     */
    private synchronized boolean clearAllFIBFromPageNext(String folioid) {
        if (mcurrentPageData != null) {
            if (mcurrentPageData[1] != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null)
                return DatabaseManager.getInstance(this).clearFibDataPerPage(userID, bookId, false, folioid, ((PDFPage) mcurrentPageData[1]).getLinkCollection());
        }
        return false;

    }

    /**
     * API to delete all Pen Marks for book for current user on current Page
     *
     * @param folioid FolioId of current page
     */
    private synchronized void clearAllPenFromPage(String folioid) {


        // Returns the pen marks of this folio. A null result only resets the clear-all flag, and
        // nothing is redrawn.
        ArrayList<PentoolVO> altDate = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioid, bookId);

        if (altDate != null && altDate.size() > 0) {
            for (int i = 0; i < altDate.size(); i++) {
                PentoolVO penmarkerVOCopy = altDate.get(i);
                // Only marks not yet submitted are passed to onPenSelectedForDeletion. Submitted
                // marks are skipped.
                if (!altDate.get(i).isSubmitted()) {
                    onPenSelectedForDeletion(altDate.get(i));
                }
                // The page is redrawn once, after the last mark, and only when a clear-all is in
                // progress. The flag is consumed here so a second call does not redraw again.
                if (i == altDate.size() - 1) {
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);
                        // Fixed Kitaboo books redraw through the HighlightNote asset and fixed
                        // EPUB through PentoolUndoAndDelete. Both first store the full returned
                        // list for the folio.
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.HighlightNote, folioid);
                        }
                        // If the last element of the list is null, neither reload runs.
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                        }

                    }
                }
            }
        } else if (altDate != null && altDate.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);
                if (altDate != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.HighlightNote, folioid);
                }
                if (altDate != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                }

            }
        } else {
            SDKManager.getInstance().setClearAllClicked(false);
        }

    }

    /**
     * API to delete all Pen Marks for book for current user on next page
     *
     * @param folioid FolioId of next page
     */
    private synchronized void clearAllPenFromPageNext(String folioid) {


        // The flag is set again here because clearAllPenFromPage has already consumed it for the
        // first page of the spread.
        SDKManager.getInstance().setClearAllClicked(true);

        ArrayList<PentoolVO> altDate = DatabaseManager.getInstance(this).clearAllPenMarkByPage(userID, folioid, bookId);

        if (altDate != null && altDate.size() > 0) {
            for (int i = 0; i < altDate.size(); i++) {
                PentoolVO penmarkerVOCopy = altDate.get(i);
                if (!altDate.get(i).isSubmitted()) {
                    onPenSelectedForDeletion(altDate.get(i));
                }
                if (i == altDate.size() - 1) {
                    if (SDKManager.getInstance().isClearAllClicked()) {

                        SDKManager.getInstance().setClearAllClicked(false);
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDKITABOO) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.HighlightNote, folioid);
                        }
                        if (penmarkerVOCopy != null && mReaderType == EBookType.FIXEDEPUB) {
                            SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                            renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                        }
                    }
                }
            }
        } else if (altDate != null && altDate.size() == 0) {
            if (SDKManager.getInstance().isClearAllClicked()) {
                SDKManager.getInstance().setClearAllClicked(false);
                if (altDate != null && mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.HighlightNote, folioid);
                }
                if (altDate != null && mReaderType == EBookType.FIXEDEPUB) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid, altDate);
                    renderView.loadAsset(AssetType.PentoolUndoAndDelete, folioid);
                }
            }
        } else {
            SDKManager.getInstance().setClearAllClicked(false);
        }

    }

    @Override
    public void onSettingPanelDismiss() {
        isEpubSettingPanelClicked = false;
        // Turns the panel button back to its idle look: transparent background and the theme's
        // main colour as text.
        mEpubSettingPanel.setBackgroundColor(getResources().getColor(R.color.transparent));
        mEpubSettingPanel.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
    }


    /**
     * Order matters here: eraser mode and marker input are switched off and the selection is
     * cleared before the marks for currentFoliId are written to the database and the page is
     * redrawn.
     */
    private void onPentoolClosed() {
        mPentoolEraserClicked = true;
        isPentoolBarOpen = false;
        replaceCustomBarwithActionBar();
        hideActionBar();
        penHelper.setEraserMode(false, userID, currentFoliId, bookId);
        renderView.isPenMarkerActive(false);
        if (penHelper.isAnyPenToolSelected()) {
            penHelper.clearSelectedPenTool();
        }
        penHelper.clearDeletedPenMarkerVO();
        // The title bar goes back to the chapter name, which the pen tool bar had replaced.
        mTextChapterTitle.setText(mCurrentPageData.getChapterName());

        DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
        // Redraw so erased marks disappear from the page right away
        drawImage();
    }

}

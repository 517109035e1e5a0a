package com.rentalio.kitaboocloud.ltpmSDKRenderer;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.renderer.utility.Utility;

/**
 * Reader screen for this app flavour, built on PlayerActivity. It routes action bar clicks for
 * search, TOC, pen tool, sticky notes, thumbnails, text annotation and review, and shows the
 * profile and sign-out popup.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    private CustomKitabooActionbar topActionbar, bottomActionbar;
    private LinearLayout mTextAnnotationParent;
    private ThemeUserSettingVo themeUserSettingVo;
    private CustomBottomSettingPanel bottomSettingPanel;
    private PageDetailsSeekBarHint seekBar;
    private Renderer renderView;
    private CustomCompoundView mColorPopupButton;
    KitabooActionItemView mPentoolSize, mPentoolColor, mPentoolEraser;
    private PentoolHelper penHelper;
    private long userID, bookId;
    private TextView mTextChapterTitle;
    private RelativeLayout mGreyLayout;
    private boolean isPentoolSizeCliced = false;
    private boolean isPentoolColorStateCliced;
    private boolean mPentoolEraserClicked;
    private String currentFoliId, currentFoliIdPrev;
    private boolean colorWithHash = false;
    private int mTopActionbarBackGroundColor;
    private int mTopActionBarItemColor;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private boolean mIsSearchOpen;
    private KitabooSearchView mSearchview;
    private EBookType mReaderType;
    private String mLastSearchedtext;
    private boolean isPentoolBarOpen;
    private boolean isMPOPlaying;
    boolean isMobile;
    private String accountType;
    private IPage mCurrentPageData;
    private ImageView mProfileImage;
    private PopupWindow mSignOutShowPopup;
    private DialogFragment mDialog;
    private Dialog dialog;
    private KeyboardHeightProvider keyboardHeightProvider;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private boolean isThumbnailVisible;

    private void setTopActionbarItem() {
        topActionbar = findViewById(R.id.topActionbarid);
        topActionbar.setVisibility(View.VISIBLE);
        new KitabooActionItemView(this);
        mTextChapterTitle = new TextView(this);
        mProfileImage = new ImageView(this);
        topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
        // setBackground replaces the plain color background set on the line above.
        topActionbar.setBackground(getResources().getDrawable(R.drawable.ltpm_bottom_actionbar_background));
        topActionbar.build();
    }

    /**
     * Runs only on mobile, and only once both the seek bar and the bottom bar exist. The seek bar
     * is detached from its current parent first because an Android view can have only one parent.
     * It is then re-added and the bottom bar is rebuilt so it takes the new width.
     */
    private void changeWidthOfSeekBarOnConfigurationChanged() {
        if (this.isMobile && seekBar != null && bottomActionbar != null) {
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            if (parent != null) {
                parent.removeView(seekBar);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", mTopActionBarItemColor, 1, 0);
                bottomActionbar.build();
            }
        }
    }

    private void chnagePenColor(KitabooActionItemView penColor, int fontColor) {
        penColor.setTextColor(fontColor);
    }


    /**
     * Configures an item and adds it to bottomActionbar at the given position. On mobile the
     * minimum width comes from an integer resource; otherwise it is 100 px.
     */
    private void setTopActionbar(KitabooActionItemView view, int id, String unicode, String charactorManningChar,
                                 int aColor, int position, int leftMargin
    ) {
        view.setId(id);
        view.setUniqueName(unicode);
        view.setCharatorManningChar(charactorManningChar);
        view.setTextColor(aColor);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(topActionbar.defaultActionbarTypeface(this));
        view.setAllCaps(false);
        view.setTextSize(22);
        view.setLeftMargin(leftMargin);
        if (isMobile) {
            view.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            int min_width = 100;
            view.setMinimumWidth(min_width);
        }
        bottomActionbar.addActionItem(view, position);
        bottomActionbar.addEventCallback(this);
    }

    /**
     * Dispatches on the clicked view's id. The grey overlay is hidden on every click, before any
     * branch runs. Ids not listed below fall through to showing the action bar.
     */
    @Override
    public void onMenuItemClick(View view) {
        mGreyLayout.setVisibility(View.GONE);
        // Leaving search forgets the last query, hides the keyboard and drops the search view. Any
        // open dialog is closed before the normal action bar is restored.
        if (view.getId() == R.id.action_search_back_btn) {
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            mSearchview = null;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_home) {
            onBackPressed();

        } else if (view.getId() == R.id.action_search) {
            customSearchPanel(false);
            hideThumbanilPanel();
            // Only a dialog that exists and is currently showing is hidden. The fragment may be
            // set while its dialog is not yet created.
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            hideBottomBar();
            hideActionBar();
            mIsSearchOpen = true;
            // Keyboard height tracking starts only after the search dialog is opened.
            keyboardHeightProvider.start();

        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_profile_image) {
            // Mobile goes straight to the full profile settings screen. Tablets get a popup
            // anchored to the profile icon.
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
                profilesetting();
            else
                showProfileSettingPopup(view);

        } else if (view.getId() == R.id.action_pen) {
            // The pen bar flag is set before the bars are swapped. The thumbnail panel is closed
            // only for fixed-layout books, and only when it is visible.
            isPentoolBarOpen = true;
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                }
            }
            replaceActionBarwithPenBar(true);
            // This value is later passed to undoDrawedPenMark.
            colorWithHash = true;
            renderView.isPenMarkerActive(true);
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_sticky_note) {

            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            openStickynoteOverlay();
            hideBottomBar();
            hideActionBar();
            if (isMPOPlaying) {
                hideMpoBar();
            }

        } else if (view.getId() == R.id.action_pentool_color) {
            // Toggle: the first click opens the color popup and highlights the button. The next
            // click clears the flag and restores the idle icon colors.
            if (!isPentoolColorStateCliced) {
                isPentoolColorStateCliced = true;
                if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                    hideDialog();
                }
                // The array size, the palette length and the count of 5 passed to openColorPopup
                // must stay equal. Adding a color means changing all three.
                final int[] color = new int[5];

                // fixed palette offered in the pen color popup
                String mPenColorArray[] = new String[]{"#000000", "#fcb000", "#01a7fc", "#00d0ef",
                        "#cc82ff"};
                for (int i = 0; i < mPenColorArray.length; i++) {
                    {
                        color[i] = Color.parseColor(mPenColorArray[i]);
                    }
                }
                FragmentManager fm = getSupportFragmentManager();
                openColorPopup(mColorPopupButton, fm, this, color, 5);
                // Theme colors arrive as strings. Color.parseColor throws IllegalArgumentException
                // if a value is not a valid color string such as "#RRGGBB".
                mColorPopupButton.getParnet().setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
            } else {
                isPentoolColorStateCliced = false;
                mPentoolColor.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolColor.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            // Same toggle pattern as the color button. The size popup is opened without its
            // separator line or pen size image.
            if (!isPentoolSizeCliced) {
                isPentoolSizeCliced = true;
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.GONE);
                penHelper.openSizePopupImagePenSizeVisibility(View.GONE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fm, this);
                mPentoolSize.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
            } else {
                isPentoolSizeCliced = false;
                mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolSize.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {
            // When the flag is true, this click turns eraser mode on and highlights the eraser.
            // When it is false, the click turns eraser mode off and shows the eraser as idle. The
            // flag flips on every click.
            if (mPentoolEraserClicked) {
                mPentoolEraserClicked = false;
                toggleActionItem(mPentoolColor, true);
                toggleActionItem(mPentoolSize, true);
                mPentoolEraser.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor()));
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            } else {
                mPentoolEraserClicked = true;
                toggleActionItem(mPentoolColor, false);
                toggleActionItem(mPentoolSize, false);
                mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                mPentoolEraser.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getIconsColor()));
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);

            }

        } else if (view.getId() == R.id.action_pentool_done) {
            // Leaves the pen tool. The flag is set to match eraser mode being switched off below.
            // Selections and the deleted-marker buffer are cleared before the current folio's pen
            // marks are saved and drawImage redraws.
            mPentoolEraserClicked = true;
            renderView.isPenMarkerActive(false);
            replaceCustomBarwithActionBar();
            hideActionBar();
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
            // mCurrentPageData must be set by now, or this throws. The chapter title replaces the
            // pen bar's title.
            mTextChapterTitle.setText(mCurrentPageData.getChapterName());
            DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            drawImage();
            isPentoolBarOpen = false;
        } else if (view.getId() == R.id.action_pentool_undo) {
            penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
        } else if (view.getId() == R.id.action_thumbnail) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            // Thumbnails exist only for fixed-layout books. For other types this click just closes
            // any open dialog.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }
                hideActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // the page title item has no action
        } else if (view.getId() == R.id.action_font_settings) {
            // A new settings panel is created and themed on every click.
            bottomSettingPanel = new CustomBottomSettingPanel();
            bottomSettingPanel.setConfiguration(isMobile);
            bottomSettingPanel.setThemeColor(themeUserSettingVo, readerThemeSettingVo);
            bottomSettingPanel.setviewlistner(this);
            bottomSettingPanel.show(getSupportFragmentManager(), bottomSettingPanel.getTag());

        } else if (view.getId() == R.id.topbar_review) {
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();
            // accountType must not be null. "INSTRUCTOR" is matched ignoring case. Every other
            // account needs a connection before a sync can start.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                openTeacherReview();
            } else {
                if (Utility.isOnline(this)) {
                    openSyncDialog();
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            }

        } else if (view.getId() == R.id.action_pentool_clear_all) {
            // Clearing all pen marks waits for the user to confirm. Cancelling does nothing.
            DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.clearAll_title), getResources().getString(R.string.clearAll_message), new OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object aObject) {
                    // tablets in landscape show two pages, so both are cleared
                    if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        clearAllPenFromPage(currentFoliIdPrev);
                        clearAllPenFromPage(currentFoliId);
                    } else {
                        clearAllPenFromPage(currentFoliId);
                    }
                }

                @Override
                public void onNegativeClick(Object aObject) {

                }
            });
        } else if (view.getId() == R.id.text_annotation) {
            // The parent view is shown and annotation mode is enabled before keyboard height
            // tracking starts.
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        } else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        } else {
            showActionBar();
        }
    }

    /**
     * Builds the profile popup for tablets. It dismisses on outside touch and is positioned so it
     * stays on screen.
     */
    private void showProfileSettingPopup(View view) {
        float density = getResources().getDisplayMetrics().density;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflate = layoutInflater.inflate(R.layout.custom_profilesetting_popup, null);
        int width = (int) getResources().getDimension(R.dimen.popup_width);
        mSignOutShowPopup = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSignOutShowPopup.setOutsideTouchable(true);
        mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView mUserName = inflate.findViewById(R.id.txtviewUserName);
        TextView settings = inflate.findViewById(R.id.settingsign);
        Button signOutButton = inflate.findViewById(R.id.btnSignOut);
        TextView aboutUs = inflate.findViewById(R.id.txtAboutUs);
        TextView privacy = inflate.findViewById(R.id.privacy);
        View privacyDemarcation = inflate.findViewById(R.id.privacy_divider);
        TextView terms_condition = inflate.findViewById(R.id.terms_condition);
        TextView mVersionText = inflate.findViewById(R.id.version_text);
        mUserName.setAlpha(0.6f);
        mUserName.setTextColor(getResources().getColor(R.color.black));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilesetting();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = new View(LTPMPlayerActivity.this);
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKCancelAlert(view, LTPMPlayerActivity.this, getResources().getString(R.string.signout_title),
                        getResources().getString(R.string.signout_message), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                        getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object aObject) {
                                // Sign-out order matters: the user is logged out in the database
                                // using the current user id, then the book collection is cleared.
                                // Only then is the controller destroyed, since the id and
                                // collection are read from it.
                                DBController.getInstance(LTPMPlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(LTPMPlayerActivity.this).getUserVO().getUserID());
                                UserController.getInstance(LTPMPlayerActivity.this).getBookManager().getBookCollection().clear();
                                UserController.getInstance(LTPMPlayerActivity.this).destroy();
                                Intent launchLgin = new Intent(LTPMPlayerActivity.this, LoginActivity.class);
                                launchLgin.putExtra("tab", 0);
                                // The login screen opens on tab 0. finish() removes this reader
                                // from the back stack.
                                startActivity(launchLgin);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                finish();
                            }

                            @Override
                            public void onNegativeClick(Object aObject) {

                            }
                        });

            }
        });
        mUserName.setText(UserController.getInstance(this).getUserVO().getDisplayName());

        privacyDemarcation.setBackgroundColor(getResources().getColor(R.color.grey));
        mVersionText.setTextColor(getResources().getColor(R.color.black));
        mVersionText.setAlpha(0.6f);
        mVersionText.setText(getResources().getString(R.string.version_text) + " " + getResources().getString(R.string.app_version_name));
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutUs(view);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // If positioning throws, the exception is printed and the popup may not be shown.
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Left edge for a fib_pop_width-wide box centred under the anchor. The int cast
            // applies before each division. Example: anchor at 900, width 60, fib_pop_width 300
            // gives x = 900 - (150 - 30) = 780.
            int x = location[0] - ((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - view.getWidth() / 2);
            int y = location[1];
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // The overflow test adds seekbar_thumb_size_dimen to x. Example: screen 1080, x 1050,
            // dimension 48 gives 1098, so the popup is shifted 18 px left.
            int totalPopupWidth = x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
            int totalPopupheight = y + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);

            // keep the popup inside the screen horizontally
            if (totalPopupWidth > screenWidth) {
                int shiftRight = totalPopupWidth - screenWidth;
                mSignOutShowPopup.showAsDropDown(view, -shiftRight, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else if (x < 0) {
                mSignOutShowPopup.showAsDropDown(view, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            } else {
                // The showAsDropDown overload with a gravity argument exists only from API 19.
                // Older versions fall back to the centring offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    mSignOutShowPopup.showAsDropDown(view, -20, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);
                else
                    mSignOutShowPopup.showAsDropDown(view, -((int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - view.getWidth() / 2), (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
            }
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void profilesetting() {
        Intent profileSetting = new Intent(this, NewProfileSetting.class);
        // Request code 1009 identifies this launch when its result comes back.
        startActivityForResult(profileSetting, 1009);


    }

    private void aboutUs(View view) {
        Intent aboutUs = new Intent(this, AboutUs.class);
        startActivity(aboutUs);
    }
}

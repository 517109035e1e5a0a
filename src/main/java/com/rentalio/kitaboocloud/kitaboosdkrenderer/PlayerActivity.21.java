package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Reader screen. It implements the listener interfaces for the renderer, dialogs, panels and
 * services that it hosts, so each of those components calls back into this activity.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner,OnTOBItemClick,OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener , IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    /**
     * Passed to UserController.getInstance to read the user settings for the sharing check.
     */
    private Context mContext;
    /**
     * Read only in the phone portrait branch. Tablet layouts ignore the book type.
     */
    private EBookType mReaderType;
    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mPageZoomIcon;
    KitabooActionItemView mZoomPercentageText;
    KitabooActionItemView mPageZoomOutIcon;
    /**
     * Defaults to false. Unless it is set to true before the action bar is built, the tablet
     * branches run.
     */
    boolean isMobile = false;
    /**
     * Applied as the item colour to every bottom bar item.
     */
    private int mBottomActionBarItemColor;
    /**
     * Consulted only for instructors on is_voyger_client builds, to decide whether the review item
     * appears.
     */
    private boolean IsClassAccociated;
    /**
     * Compared against "INSTRUCTOR" to pick the teacher or student review icon. It must be set
     * before the action bar is built when data sharing is on.
     */
    private String accountType;

    /**
     * Builds the bottom action bar for the current device form and orientation, and sets which
     * page mode and zoom controls are visible. Each branch adds its own set of items, so a branch
     * that skips an item leaves it off the bar entirely.
     */
    private void addMenuItemsToTheActionbarForChromebookESE(KitabooActionItemView homeicon, KitabooActionItemView toc, KitabooActionItemView mydata, KitabooActionItemView search, KitabooActionItemView pentool, KitabooActionItemView stickynote, KitabooActionItemView trhumbnail, KitabooActionItemView review) {
        // The four page controls are created on every call, replacing any earlier instances. They
        // must exist before the visibility block at the end, which dereferences them
        // unconditionally.
        mPageModeIcon = new KitabooActionItemView(PlayerActivity.this);
        mPageZoomIcon = new KitabooActionItemView(PlayerActivity.this);
        mZoomPercentageText = new KitabooActionItemView(PlayerActivity.this);
        mPageZoomOutIcon = new KitabooActionItemView(PlayerActivity.this);

        // Phone layout. Only portrait adds items here, so a phone in landscape gets no bottom bar
        // items from this method.
        if (isMobile) {
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                // The home item is added only for is_sparkCapital_client builds, and it uses a
                // zero left margin because it comes first.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client) == true) {
                    setBottomActionbar(homeicon, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                            mBottomActionBarItemColor, 3, 0, 22);
                }

                // Apart from home, phone items are added only for FIXEDKITABOO books. Other reader
                // types get at most the home item.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // is_sparkCapital_client builds show home in place of the table of contents.
                    // The two flags are mutually exclusive in this branch.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client) == false) {
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin), 22);
                    }
                    setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(stickynote, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    // The phone thumbnail item uses a fixed margin of 10. It does not read a
                    // margin resource like its neighbours.
                    setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, 10, 22);

                    // The review item needs both the show_data_submit resource and UGC sharing
                    // enabled in the user settings. If either is off, no review item is added,
                    // whatever the account type.
                    if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        // accountType must be non-null whenever the sharing check above passes,
                        // because equals is called on it directly. Only the exact value
                        // "INSTRUCTOR" gets the teacher icon. Any other value, including a
                        // different case, gets the student icon.
                        if (accountType.equals("INSTRUCTOR") == true) {
                            // On is_voyger_client builds, an instructor sees the review item only
                            // when a class is associated. On other builds every instructor sees
                            // it.
                            if (getResources().getBoolean(R.bool.is_voyger_client) == true) {
                                if (IsClassAccociated == true) {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }

                        } else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }



                }
            }
        } else  {
            //Tablet
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {

                // Tablet portrait adds the same items for every reader type. It does not check
                // mReaderType.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // In each layout the first item takes a layout-specific margin resource, and the
                // following items take a shared common margin.
                setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                // The review items in this branch take their margin from
                // mobile_bottombar_pdf_common_margin, while the other items here use
                // action_bar_bottom_common_margin.
                if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                    if (accountType.equals("INSTRUCTOR") == true) {
                        if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                            if (IsClassAccociated==true) {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    } else {
                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    }
                }




            } else {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;


                // The Chromebook check is made again in the visibility block below. The two checks
                // must stay in agreement, or a control could be added but hidden, or made visible
                // without having been added.
                if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                    // Touch Chromebooks in landscape use their own margin resource for the first
                    // item. Without a touchscreen, action_bar_bottom_pdf_land_margin_chrombook is
                    // used instead.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.toc_land_margin_for_chromebook), 22);
                        setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR") == true) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                    if (IsClassAccociated==true) {
                                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                    }
                                }else {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                            }
                        }



                        // Touch Chromebooks get only the page mode button. The zoom views are
                        // created but never added in this branch.
                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);


                    } else {
                        // Only Chromebooks without a touchscreen get the full set of page
                        // controls: page mode, zoom in, a zoom percentage and zoom out.
                        setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin_chrombook), 22);
                        setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR") == true) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                    if (IsClassAccociated==true) {
                                        setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                    }
                                }else {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                            }
                        }

                        setBottomActionbar(mPageModeIcon, R.id.action_page_mode, "R", CustomPlayerUIConstants.ACTIONBAR_SNGLE_PAGE_ICON,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                        // The zoom percentage is an action item whose text starts at "100". It
                        // goes between the zoom in and zoom out buttons.
                        setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R", "100",
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);

                        setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y", CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);

                    }

                } else {
                    // Landscape tablets that are not Chromebooks use
                    // action_bar_bottom_pdf_land_margin for the first item. They get no page mode
                    // or zoom items.
                    setBottomActionbar(toc, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);
                    setBottomActionbar(mydata, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(search, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(pentool, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(stickynote, R.id.action_sticky_note, "E", CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    setBottomActionbar(trhumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    if (getResources().getBoolean(R.bool.show_data_submit) && UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR") == true) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)==true) {
                                if (IsClassAccociated==true) {
                                    setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            }else {
                                setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        } else {
                            setBottomActionbar(review, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }
                }
                // Zoom controls are shown only on Chromebooks without a touchscreen
                if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management") == true) {
                    // Touch Chromebooks get the page mode button but no zoom buttons. This matches
                    // the items added for that case above.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                        mPageZoomIcon.setVisibility(View.GONE);
                        mPageZoomOutIcon.setVisibility(View.GONE);
                    }else {
                        mPageZoomIcon.setVisibility(View.VISIBLE);
                        mZoomPercentageText.setVisibility(View.VISIBLE);
                        mPageZoomOutIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On landscape tablets that are not Chromebooks, none of the page mode or zoom
                    // views were added to the bar. All three stay hidden.
                    mPageZoomIcon.setVisibility(View.GONE);
                    mPageZoomOutIcon.setVisibility(View.GONE);
                    mPageModeIcon.setVisibility(View.GONE);
                }
            }
        }
    }



}

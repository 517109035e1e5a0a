package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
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

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener {

    private IBook bookVo;
    private EBookType mReaderType;
    private int mBottomActionBarItemColor;
    private String accountType;
    private Context mContext;
    private boolean IsClassAccociated;
    private String protractorenable;
    KitabooActionItemView mEpubSettingPanel;
    boolean isMobile;

    /**
     * Picks the bottom action bar items and their leading margins from four inputs: form factor
     * (isMobile), orientation, reader type, and client resource flags. Orientation is read when
     * this runs, so a rotation only changes the layout if this is called again. Only reviewAction
     * and actionProtractor depend on user or book state.
     */
    private void addMenuItemsToTheActionbarForADA(KitabooActionItemView homeAction,
                                                  KitabooActionItemView tocAction, KitabooActionItemView myDataAction,
                                                  KitabooActionItemView searchAction, KitabooActionItemView penAction,
                                                  KitabooActionItemView stickyNoteAction,
                                                  KitabooActionItemView thumbnailAction, KitabooActionItemView reviewAction) {
        // Created on every call and added only when protractorenable is "yes", ignoring case. Each
        // call therefore yields a separate protractor item.
        KitabooActionItemView actionProtractor = new KitabooActionItemView(PlayerActivity.this);
        // Mobile and non-mobile are laid out differently. Mobile decides orientation first and
        // reader type second. Non-mobile decides reader type first and takes margins from
        // action_bar_bottom_* resources instead of mobile_bottombar_*.
        if (isMobile) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {

                // This check sits outside the reader-type branches, so in mobile portrait a
                // sparkCapital client gets the home item for every reader type. In landscape the
                // home item is added only inside the three reader-type branches.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                }
                // Mobile portrait item sets differ by type. FIXEDKITABOO has TOC, data, search,
                // pen, note, thumbnail, review and protractor. REFLOWEPUB swaps pen and note for
                // the font settings panel. FIXEDEPUB has pen and note but no thumbnail, review or
                // protractor.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The home and TOC items exclude each other. sparkCapital clients get home and
                    // no TOC; all other clients get TOC and no home.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_toc_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                    setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, 10, 22);
                    // The review item needs all of these: the show_data_submit resource, UGC
                    // sharing enabled in the user settings, and either an instructor account or
                    // any other account type. Instructors get the teacher icon. Every other
                    // accountType, including an unexpected one, gets the student icon.
                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        // mContext must already be set, because the user settings are looked up
                        // through it.
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            // accountType must be non-null here, because equals is called on it.
                            // The comparison is case-sensitive.
                            if (accountType.equals("INSTRUCTOR")) {
                                // For a voyger client, an instructor sees the review item only
                                // when the book is associated with a class. Other clients show it
                                // to instructors unconditionally.
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // This branch reads the IsClassAccociated field.
                                    if (IsClassAccociated) {
                                        setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                    }
                                } else {
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }
                    }

                    // The null check comes first, so an unset protractorenable means no protractor
                    // item.
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    }
                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin), 22);
                    // mEpubSettingPanel is the field rather than a parameter. It must be created
                    // before this runs for reflowable books. This call passes 5 and 5 where the
                    // other items pass 3 and a resource margin.
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 5, 5, 22);

                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin), 22);
                    }
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), 22);
                }

            } else {

                // Mobile landscape. Most FIXEDKITABOO items after the first use a margin of 0, and
                // the protractor uses 30. In portrait those items take their margin from
                // resources.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), 22);

                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin), 22);

                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, 0, 22);
                    setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, 0, 22);

                    if (getResources().getBoolean(R.bool.show_data_submit)) {
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // Unlike the portrait and non-mobile branches, this one reads
                                    // class association from bookVo, so bookVo must be non-null
                                    // here.
                                    if (bookVo.IsClassAssociated()) {
                                        setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                    }
                                } else {
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        }
                    }

                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, 30, 22);
                    }

                } else if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), 22);
                    // For reflowable books in mobile landscape, a sparkCapital client gets only
                    // the home item. TOC, data, search and font settings are all inside this
                    // non-sparkCapital block.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin), 22);
                        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                        setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    }
                } else if (mReaderType == EBookType.FIXEDEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub), 22);
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(tocAction, R.id.action_toc, "B", "b", mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin), 22);
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);
                    setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), 22);

                }
            }
        } else {

            // Non-mobile layout is set in two passes. This pass only places the home item for
            // sparkCapital clients, using a margin chosen by type and orientation. The pass
            // starting below adds everything else.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);

                }

            } else {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    // Any type other than REFLOWEPUB that reaches this point takes the _fixed
                    // margin resource.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                            setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin), 22);
                    } else
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client))
                            setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed), 22);

                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                    }
                }
            }
            // Second non-mobile pass. Here the TOC entry is put on homeAction, not tocAction.
            // Because the first pass sets homeAction only for sparkCapital and this pass sets it
            // only for other clients, homeAction holds exactly one of home or TOC in any
            // configuration.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    if (getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), 22);
                    } else {
                        setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), 22);
                    }
                }
                // These FIXEDKITABOO items are added for every client, sparkCapital included. They
                // all share one common margin resource.
                setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                setBottomActionbar(thumbnailAction, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                if (getResources().getBoolean(R.bool.show_data_submit)) {
                    if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                // This branch reads the IsClassAccociated field, like mobile
                                // portrait.
                                if (IsClassAccociated) {
                                    // On non-mobile the review item still takes its margin from
                                    // the mobile_bottombar_pdf_common_margin resource.
                                    setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                                }
                            } else {
                                setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                            }
                        } else {
                            setBottomActionbar(reviewAction, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), 22);
                        }
                    }
                }

                if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                    setBottomActionbar(actionProtractor, R.id.text_protractor, "p", PlayerUIConstants.TB_PROTRACTOR_IC_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), 22);
                }
            } else {
                // Margins in this branch are computed from the current display width in pixels,
                // not read from resources.
                DisplayMetrics metrics = new DisplayMetrics();
                // The width comes from the display in its current orientation, so the same formula
                // yields different margins after rotation.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // Both branches are identical. Orientation still matters because width
                        // changes with rotation. For example, a 1200x1920 display gives a TOC
                        // margin of 1200 / 5 = 240 in portrait and 1920 / 5 = 384 in landscape.
                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            // portrait
                            setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 5, 22);

                        } else {
                            // landscape
                            setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 5, 22);
                        }
                    }
                    // One tenth of the width, e.g. 1200 / 10 = 120 in portrait. Integer division
                    // drops any remainder. These three items are added for sparkCapital clients
                    // too; only the TOC call above is guarded.
                    setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 10, 22);
                    setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 10, 22);
                    setBottomActionbar(mEpubSettingPanel, R.id.action_font_settings, "C", CustomPlayerUIConstants.ACTION_FONT_SETTING, mBottomActionBarItemColor, 3, width / 10, 22);

                }
                // This is a separate if, not an else-if. Reader types other than REFLOWEPUB and
                // FIXEDEPUB that reach this branch get only what the first pass added.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    // A sparkCapital client gets no items from this block, so on non-mobile a
                    // fixed EPUB shows only the home item from the first pass.
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // Masking screenLayout leaves only the size bucket, so it can be compared
                        // with SCREENLAYOUT_SIZE_XLARGE.
                        int sreenSize = getApplicationContext().getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK;
                        // This is read from the application context's resources. It is compared
                        // for exact equality with 320, so any other density uses the default
                        // margin resources.
                        int screenDensityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;

                        if (getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            // Only an xlarge screen at exactly 320 dpi takes the _320 margin.
                            // Xlarge at another density, and any other size bucket at 320 dpi,
                            // fall through to the default margin.
                            if ((sreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && (screenDensityDpi == 320)) {
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320), 22);
                            } else
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin), 22);
                        } else {
                            // landscape
                            if ((sreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && (screenDensityDpi == 320)) {
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320), 22);
                            } else
                                setBottomActionbar(homeAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3,
                                        getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin), 22);
                        }
                        // The remaining fixed EPUB items share one margin resource and do not
                        // depend on orientation or screen size.
                        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                        setBottomActionbar(stickyNoteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), 22);
                    }
                }

            }
        }
    }
}

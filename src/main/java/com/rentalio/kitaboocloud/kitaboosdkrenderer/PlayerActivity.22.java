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

/**
 * Implements the callback interfaces of the reader, its dialogs, panels and action bars, so this
 * one activity receives all of their events.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner,
        OnTOBItemClick,
        OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner,
        IServiceResponseListener,
        OnMarkupIconClicked,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        IEpubSettingPanelListner,
        AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners,
        ProfilePicStatus,
        FIBCallbackListener,
        KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController,
        ISliderChangeListner,
        ServiceCompletedListener
{

    // Settings-panel item, passed to the bottom bar only when the reader type is REFLOWEPUB.
    // Reflowable books get this item in place of the pen, sticky-note and thumbnail items.
    KitabooActionItemView mEpubSettingPanel;

    private int mBottomActionBarItemColor, mPentoolToolbarItemColor;

    // Compared case-insensitively with "yes", so "YES" or "Yes" also shows the protractor item. A
    // null value or any other text leaves it out.
    private String protractorenable;

    // Chooses which set of items the bottom bar gets. Only FIXEDKITABOO, REFLOWEPUB and FIXEDEPUB
    // add the content items. Any other type gets at most the sparkCapital Home item.
    private EBookType mReaderType;
    private Context mContext;
    private IBook bookVo;
    private boolean IsClassAccociated;
    private String accountType;
    // True takes the phone layout, where margins come from the mobile_bottombar_* resource
    // integers. False takes the tablet layout, which uses the action_bar_bottom_* integers or
    // fractions of the screen width.
    boolean isMobile;

    // Adds the bottom action-bar items for the current device class, orientation, reader type,
    // client flags and user role. Each item goes through setBottomActionbar with its id, two label
    // strings, a colour, the value 3, a margin and the shared bottom padding. Only the margin and
    // the set of items change from one branch to another.
    private void addMenuItemsToTheActionbar(KitabooActionItemView menuHome,
                                            KitabooActionItemView menuTOC,
                                            KitabooActionItemView menuMyData,
                                            KitabooActionItemView menuSearch,
                                            KitabooActionItemView menuPen,
                                            KitabooActionItemView menuStickyNotes,
                                            KitabooActionItemView menuThumbnails,
                                            KitabooActionItemView reviewTab, KitabooActionItemView clearAll) {
        // The same padding goes to every item in both the phone and the tablet branches, so
        // changing it moves the whole bar.
        int bottomPaddingForMobile=22;
        // A new view is built on every call, since none is passed in. It is only used when the
        // protractor is enabled; otherwise it is thrown away.
        KitabooActionItemView menuProtractor = new KitabooActionItemView(PlayerActivity.this);

        if (isMobile) {
            // Any orientation other than portrait, including an undefined one, falls through to
            // the landscape layout below.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait on a phone, the Home item depends only on the client flag and not on
                // the reader type, so sparkCapital gets Home for every book type.
                if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                    setBottomActionbar(menuHome,
                            R.id.action_home,
                            "A",
                            CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                }
                // Fixed-layout Kitaboo books get the widest set of items: TOC, my data, search,
                // pen, notes, thumbnails, the optional clear-all, review and protractor items. In
                // portrait every item here uses a margin of 0.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The sparkCapital client never shows TOC; it shows Home instead.
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                        setBottomActionbar(menuTOC,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                           CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuThumbnails,
                            R.id.action_thumbnail,
                            "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3,0, bottomPaddingForMobile);
                    // The clear-all item is drawn in the pen-toolbar colour, while every other
                    // item uses the bottom action-bar colour.
                    if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                        setBottomActionbar(clearAll,
                                R.id.teacher_review_clear_all,
                                "",
                                CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                                mPentoolToolbarItemColor, 3, 0, bottomPaddingForMobile);
                    }
                    // The review item needs both the data-submit resource flag and UGC sharing
                    // turned on in the user settings. If either is off, no review item is added.
                    if (getResources().getBoolean(R.bool.show_data_submit)){
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            // The match is exact and case-sensitive, and accountType must be
                            // non-null here or the call throws. Any other value, including a
                            // different case, is treated as a student.
                            if (accountType.equals("INSTRUCTOR")) {
                                // For the voyger client, an instructor sees the review item only
                                // when the book is tied to a class. Other clients show it to every
                                // instructor.
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    if (IsClassAccociated) {
                                        setBottomActionbar(reviewTab,
                                                R.id.topbar_review,
                                                "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                                    }
                                } else {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                            }
                        }
                    }
                    // The null check must stay first, because equalsIgnoreCase on a null field
                    // would throw.
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(menuProtractor,
                                R.id.text_protractor,
                                "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    }

                }
                else {
                    // Reflowable EPUB gets only TOC, my data, search and the settings panel. There
                    // is no pen, notes, thumbnails, review or protractor item here.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_toc_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_search_margin), bottomPaddingForMobile);
                        // This is the only phone item passed 5 and 5 in those two positions
                        // instead of 3 and a resource margin.
                        setBottomActionbar(mEpubSettingPanel,
                                R.id.action_font_settings,
                                "C",
                                CustomPlayerUIConstants.ACTION_FONT_SETTING,
                                mBottomActionBarItemColor, 5, 5, bottomPaddingForMobile);
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuPen,
                                R.id.action_pen,
                                "E",
                                CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuStickyNotes,
                                R.id.action_sticky_note,
                                "B",
                                CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_fixed_epub_common_margin), bottomPaddingForMobile);
                    }
                }


                }
            else {
                // In phone landscape, Home and TOC take their margins from resources, while the
                // other fixed-Kitaboo items keep a margin of 0. The exceptions are clear-all and
                // review, which use the pdf common margin, and the protractor, which uses a
                // literal 30.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), bottomPaddingForMobile);
                    }
                    if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        // In landscape the fourth argument is the literal "b" rather than the TOC
                        // text constant used in portrait.
                        setBottomActionbar(menuTOC,
                                R.id.action_toc,
                                "B",
                                "b",
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_land_margin), bottomPaddingForMobile);
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3,0, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    setBottomActionbar(menuThumbnails,
                            R.id.action_thumbnail,
                            "9",
                            CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                            mBottomActionBarItemColor, 3, 0, bottomPaddingForMobile);
                    if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                        setBottomActionbar(clearAll,
                                R.id.teacher_review_clear_all,
                                "",
                                CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                                mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                    }
                    // Same gating as the portrait review item: data-submit flag, UGC sharing, and
                    // then account type and client.
                    if (getResources().getBoolean(R.bool.show_data_submit)){
                        if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                            if (accountType.equals("INSTRUCTOR")) {
                                if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                    // This branch reads the class association from bookVo, so
                                    // bookVo must be non-null whenever the voyger client shows an
                                    // instructor this screen.
                                    if (bookVo.IsClassAssociated()) {
                                        setBottomActionbar(reviewTab,
                                                R.id.topbar_review,
                                                "G",
                                                PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                    }
                                } else {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                            }
                        }
                    }
                    if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                        setBottomActionbar(menuProtractor,
                                R.id.text_protractor,
                                "p",
                                PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                                mBottomActionBarItemColor, 3, 30, bottomPaddingForMobile);
                    }
                } else {
                    // In phone landscape, sparkCapital gets Home with the left-margin resource.
                    // Every other client gets the TOC-led set.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuHome,
                                    R.id.action_home,
                                    "A",
                                    CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin), bottomPaddingForMobile);
                        }
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    "b",
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_toc_margin), bottomPaddingForMobile);
                            setBottomActionbar(menuMyData,
                                    R.id.action_my_data,
                                    "C",
                                    CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                            setBottomActionbar(menuSearch,
                                    R.id.action_search,
                                    "D",
                                    CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                            setBottomActionbar(mEpubSettingPanel,
                                    R.id.action_font_settings,
                                    "C",
                                    CustomPlayerUIConstants.ACTION_FONT_SETTING,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        }
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        // Fixed-layout EPUB has its own Home margin resource, separate from the
                        // one used for fixed Kitaboo and reflowable EPUB.
                        if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuHome,
                                    R.id.action_home,
                                    "A",
                                    CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_left_margin_fixed_epub), bottomPaddingForMobile);
                        }
                        if (!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                            setBottomActionbar(menuTOC,
                                    R.id.action_toc,
                                    "B",
                                    "b",
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_margin), bottomPaddingForMobile);
                        }
                        setBottomActionbar(menuMyData,
                                R.id.action_my_data,
                                "C",
                                CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuSearch,
                                R.id.action_search,
                                "D",
                                CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuPen,
                                R.id.action_pen,
                                "E",
                                CustomPlayerUIConstants.ACTION_PEN_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                        setBottomActionbar(menuStickyNotes,
                                R.id.action_sticky_note,
                                "B",
                                CustomPlayerUIConstants.NOTE_ICON_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_epub_land_common_margin), bottomPaddingForMobile);
                    }
                }
            }
        }
        else {
            // Tablet layout, first step: place only the sparkCapital Home item. Its margin depends
            // on reader type and orientation. The remaining items are added in the step below, for
            // every client.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_pdf_margin), bottomPaddingForMobile);
                    }
                }
                else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin), bottomPaddingForMobile);
                    }
                }
            }
            else {
                // This branch covers every reader type that is not FIXEDKITABOO. Only REFLOWEPUB
                // gets the epub margin in portrait; every other type, including FIXEDEPUB, gets
                // the fixed-epub margin.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin), bottomPaddingForMobile);
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_epub_margin_fixed), bottomPaddingForMobile);
                    }
                }
                }
                else{

                    // In tablet landscape, every non-fixed-Kitaboo type shares the common margin
                    // for Home.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        setBottomActionbar(menuHome,
                                R.id.action_home,
                                "A",
                                CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                    }
                }
            }
            // Tablet layout, second step: the content items. Fixed Kitaboo books use the common
            // margin for most items, and the pdf common margin for clear-all, review and
            // protractor.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                    // Only the TOC margin depends on orientation here: portrait uses the common
                    // margin and landscape uses the pdf landscape margin.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The menuHome view is passed in the TOC slot in every tablet branch.
                        setBottomActionbar(menuHome,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                    }else {
                        setBottomActionbar(menuHome,
                                R.id.action_toc,
                                "B",
                                CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                mBottomActionBarItemColor, 3,getResources().getInteger(R.integer.action_bar_bottom_pdf_land_margin),bottomPaddingForMobile);
                    }
                }
                setBottomActionbar(menuMyData,
                        R.id.action_my_data,
                        "C",
                        CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuSearch,
                        R.id.action_search,
                        "D",
                        CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuPen,
                        R.id.action_pen,
                        "E",
                        CustomPlayerUIConstants.ACTION_PEN_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuStickyNotes,
                        R.id.action_sticky_note,
                        "B",
                        CustomPlayerUIConstants.NOTE_ICON_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                setBottomActionbar(menuThumbnails,
                        R.id.action_thumbnail,
                        "9",
                        CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_common_margin), bottomPaddingForMobile);
                if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll)){
                    setBottomActionbar(clearAll,
                            R.id.teacher_review_clear_all,
                            "",
                            CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,
                            mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                }
                if (getResources().getBoolean(R.bool.show_data_submit)){
                    if (UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
                        if (accountType.equals("INSTRUCTOR")) {
                            if (getResources().getBoolean(R.bool.is_voyger_client)) {
                                if (IsClassAccociated) {
                                    setBottomActionbar(reviewTab,
                                            R.id.topbar_review,
                                            "G",
                                            PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                                }
                            } else {
                                setBottomActionbar(reviewTab,
                                        R.id.topbar_review,
                                        "G",
                                        PlayerUIConstants.TB_TEACHER_IC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                            }
                        } else {
                            setBottomActionbar(reviewTab,
                                    R.id.topbar_review,
                                    "G",
                                    PlayerUIConstants.TB_STUDENT_IC_TEXT,
                                    mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin), bottomPaddingForMobile);
                        }
                    }
                }
                if (protractorenable != null && protractorenable.equalsIgnoreCase("yes")) {
                    setBottomActionbar(menuProtractor,
                            R.id.text_protractor,
                            "p",
                            PlayerUIConstants.TB_PROTRACTOR_IC_TEXT,
                            mBottomActionBarItemColor, 3,  getResources().getInteger(R.integer.mobile_bottombar_pdf_common_margin),  bottomPaddingForMobile);
                }
            }
            else {
                // These metrics reflect the current rotation, so widthPixels is the long side in
                // landscape. Only the width is used below.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeigth = metrics.heightPixels;
                int screenWidht = metrics.widthPixels;
                // On a tablet, reflowable EPUB margins scale with screen width instead of coming
                // from resources. TOC gets a fifth of the width and the other items get a tenth.
                // For example, a 1200-pixel-wide portrait screen gives 240 and 120, and a
                // 1920-pixel-wide landscape screen gives 384 and 192. Integer division truncates,
                // so 1366 gives 273 and 136.
                if (mReaderType == EBookType.REFLOWEPUB) {
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)){
                        // Both orientation branches pass the same width / 5 margin. The width
                        // itself already changes with rotation.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            setBottomActionbar(menuHome,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, screenWidht / 5, bottomPaddingForMobile);
                        } else {
                            setBottomActionbar(menuHome,
                                    R.id.action_toc,
                                    "B",
                                    CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    mBottomActionBarItemColor, 3, screenWidht / 5, bottomPaddingForMobile);
                        }
                    }
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                    // The settings panel shares the width / 10 margin with my data and search.
                    setBottomActionbar(mEpubSettingPanel,
                            R.id.action_font_settings,
                            "C",
                            CustomPlayerUIConstants.ACTION_FONT_SETTING,
                            mBottomActionBarItemColor, 3, screenWidht / 10, bottomPaddingForMobile);
                }
                // This is a separate if rather than an else-if, but the two reader types cannot
                // both match, so at most one block runs.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    // Masking with SCREENLAYOUT_SIZE_MASK keeps only the screen size class.
                    // Reading it from the application context gives the app-wide configuration.
                    int size = getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    int densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
                    // In this branch, the client flag only decides whether the TOC item is added.
                    // The remaining fixed-EPUB items are added for every client.
                    if(!getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // This is an exact match: 4 equals
                            // Configuration.SCREENLAYOUT_SIZE_XLARGE and 320 equals
                            // DisplayMetrics.DENSITY_XHIGH. Only that combination gets the _320
                            // margin; any other size or density, even a nearby one, takes the
                            // default margin.
                            if (size == 4 && densityDpi == 320){
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin_320), bottomPaddingForMobile);
                            }else{
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_FixedEpub_margin), bottomPaddingForMobile);
                            }
                        } else {
                            // Same exact size-and-density test as in portrait, but it picks
                            // between the landscape margin resources.
                            if (size == 4 && densityDpi == 320){
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin_320), bottomPaddingForMobile);
                            }else{
                                setBottomActionbar(menuHome,
                                        R.id.action_toc,
                                        "B",
                                        CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                        mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.bottom_action_bar_land_FixedEpub_margin), bottomPaddingForMobile);
                                    }
                        }
                    // These four items share one fixed-epub common margin in both orientations.
                    // Only the TOC margin depends on orientation and screen class.
                    setBottomActionbar(menuMyData,
                            R.id.action_my_data,
                            "C",
                            CustomPlayerUIConstants.ACTION_MYDATA_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuSearch,
                            R.id.action_search,
                            "D",
                            CustomPlayerUIConstants.ACTION_SEARCH_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuPen,
                            R.id.action_pen,
                            "E",
                            CustomPlayerUIConstants.ACTION_PEN_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                    setBottomActionbar(menuStickyNotes,
                            R.id.action_sticky_note,
                            "B",
                            CustomPlayerUIConstants.NOTE_ICON_TEXT,
                            mBottomActionBarItemColor, 3, getResources().getInteger(R.integer.action_bar_bottom_fixed_epub_common_margin), bottomPaddingForMobile);
                }
                }
            }
        }
    }

}

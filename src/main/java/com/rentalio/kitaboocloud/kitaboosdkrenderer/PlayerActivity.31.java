package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Player screen that also serves as the callback target for the reader's panels, dialogs and
 * services, hence the long list of listener interfaces. The methods shown swap the top and bottom
 * action bar contents between the default, pen tool, teacher review and read-aloud layouts.
 */
public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener,
                   CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
                   OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
                   AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView
                           .SearchActionListener, CustomThumbnailsListner,
                   ColorPickerDialogDash.OnColorSelectedListener,
                   ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction
                           .AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
                   AdapterView.OnItemClickListener, CustomISharingSettingListner,
                   AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
                   IServiceResponseListener, OnMarkupIconClicked,
                   DialogInterface.OnDismissListener, View.OnClickListener,
                   IEpubSettingPanelListner, AddUGCAcceptRejectListener,
                   AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
                   KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
                   TextAnnotationRecyclerItemClick,
                   AddActivateTextAnnotationOnTouchListener,
                   DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
                   AddTextAnnotationEventListener,
                   StudentListFragment.IStudentReviewActionsListner,
                   AudioAutoPlayControlListener,
                   ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
                   ISliderChangeListner, ServiceCompletedListener {
    GradientDrawable drawable_2;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mPentoolSize;
    KitabooActionItemView mPentoolEraser;
    KitabooActionItemView mPentoolUndo;
    KitabooActionItemView mPentoolClearAll;
    KitabooActionItemView mPentoolDone;
    // Picks the mobile or tablet layout for the pen and teacher-review bars.
    boolean isMobile;
    private CustomCompoundView mColorPopupButton;
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    
    private PentoolHelper penHelper;
    
    private ReaderThemeSettingVo readerThemeSettingVo;
    // Background for the top bar while a pen or teacher-review layout is shown. The item colour
    // below is shared by all their non-pen items.
    private int                 mPentoolToolbarBackgroundColor;
    private int                 mPentoolToolbarItemColor;
    private ImageView mTeacherReviewProfileImage;
    KitabooActionItemView mTeacherReviewPage;
    KitabooActionItemView mTeacherReviewGreen;
    KitabooActionItemView mTeacherUndo;
    KitabooActionItemView mTeacherReviewDone;
    KitabooActionItemView mTeacherReviewRed;
    KitabooActionItemView mTeacherRedo;
    KitabooActionItemView mTeacherReviewFirstname;
    KitabooActionItemView mTeacherClearAll;
    KitabooActionItemView mTeacherPrevious;
    KitabooActionItemView mTeacherNext;
    KitabooActionItemView mTeacherEraser;
    
    
    // Tint applied to the selected indicator of the pen colour button each time the pen bar is
    // built.
    private int mPenSelectedColor;
    
    // The top bar is emptied only for EPUB documents. For other documents the pen items are added
    // to whatever the top bar already holds.
    private void replaceActionBarwithPenBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        addPentBarItem();
    }
    
    // The bottom bar is always cleared, whatever the document type, because the mobile
    // teacher-review layout puts its pen, eraser, undo and done items there.
    private void replaceActionBarwithTeacherReviewBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        addTeacherReviewTopBar();
    }
    
    private void replaceActionBarwithReadAloudBar(boolean isEpubDocument) {
        if (isEpubDocument && topActionbar != null)
            topActionbar.removeAllActionBarItem();
        addReadAloudTopBar();
    }
    
    // Only the top bar is swapped; the bottom bar keeps its current items.
    private void replaceTopBarWithCustomBar() {
        if (topActionbar != null)
            topActionbar.removeAllActionBarItem();
        setTopActionbarItem();
    }
    
    // Clears both bars before repopulating them, so returning from a tool bar never leaves tool
    // items mixed with the default ones.
    private void replaceCustomBarwithActionBar() {
        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        
        setTopActionbarItem();
        setUpBottomBar();
    }
    
    // Creates fresh item views on every call and overwrites the fields. References taken from an
    // earlier pen bar no longer point at items in the current bar. Layout depends on isMobile and
    // the current orientation.
    private void addPentBarItem() {
        mPentoolDone = new KitabooActionItemView(this);
        mPentoolColor = new KitabooActionItemView(this);
        mPentoolSize = new KitabooActionItemView(this);
        mPentoolEraser = new KitabooActionItemView(this);
        mPentoolUndo = new KitabooActionItemView(this);
        mPentoolClearAll = new KitabooActionItemView(this);
        mColorPopupButton = new CustomCompoundView(this);
        initializeColorPopupButton();
        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Mobile portrait: Done and Clear All get no left margin and the items between
                // them get 40. The order of these calls is the order the items are added.
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, 40);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 40, 22);
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
            } else {
                // Mobile landscape: only the first item (Done) takes the resource left margin and
                // the rest sit with 0.
                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, (getResources().getInteger(R.integer.mobile_bottombar_left_margin)), 22);
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, 0);
                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0, 22);
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Tablet: the colour button's left margin differs by orientation, and the
                // remaining items share one common margin.
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_left_margin));
            } else {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_top_pen_land_margin));
            }
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C", CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin), 22);
            // On tablets Done is added last and with 5 instead of the 3 used by every other item.
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 5, 0, 22);
        }
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        // Color.parseColor throws IllegalArgumentException if the theme's popup border string is
        // not a parsable colour, so the whole pen bar setup fails with it.
        topActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mPentoolToolbarBackgroundColor, new float[]{2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));
        topActionbar.build();
        // The colour popup button is a new instance on every call, so its indicator colour has to
        // be restored after each rebuild. The slot is picked by penHelper's current colour/size
        // index and tinted with mPenSelectedColor.
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(mPenSelectedColor);
    }
    
    
    // Recreates all teacher-review item views, including mTeacherClearAll, even when the clear-all
    // item is not added. Mobile splits items across the top and bottom bars, while tablets put
    // everything on the top bar.
    private void addTeacherReviewTopBar() {
        mTeacherEraser = new KitabooActionItemView(this);
        mTeacherUndo = new KitabooActionItemView(this);
        mTeacherRedo = new KitabooActionItemView(this);
        mTeacherPrevious = new KitabooActionItemView(this);
        mTeacherNext = new KitabooActionItemView(this);
        mTeacherReviewGreen = new KitabooActionItemView(this);
        mTeacherReviewRed = new KitabooActionItemView(this);
        mTeacherReviewDone = new KitabooActionItemView(this);
        mTeacherReviewFirstname = new KitabooActionItemView(this);
        mTeacherReviewPage = new KitabooActionItemView(this);
        mTeacherReviewProfileImage = new ImageView(this);
        mTeacherClearAll = new KitabooActionItemView(this);
        
        // Mobile: previous, page and next go first on the top bar, followed by the profile image
        // and first name, which use 5 instead of 3.
        if (isMobile) {
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor, 3, 20, 12);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            
            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor, 5, 100);
            // The first name item starts with a single space as its text.
            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", " ", mPentoolToolbarItemColor, 5, 30, 15);
            
            
            // Both pen buttons use the teacher pen colours from the day-mode theme instead of the
            // toolbar item colour. Green (pen2) is added before red (pen1).
            setBottomActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            setBottomActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 18);
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            // drawable_2 must already exist here, because it is only mutated, not created. The
            // same instance is restyled and reattached on every rebuild, so the oval outline in
            // the selected-icon colour marks the red (pen1) button as the starting selection.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            setBottomActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            setBottomActionbar(mTeacherUndo, R.id.teacher_review_undo, "A", "<", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            
            // The clear-all item appears only when the enable_TeacherReview_clearAll resource is
            // true. Otherwise Done follows Undo directly.
            if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setBottomActionbar(mTeacherClearAll, R.id.teacher_review_clear_all,"", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 20);
            
            
            setBottomActionbar(mTeacherReviewDone, R.id.teacher_review_done, "G", getResources().getString(R.string.done), mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_bottombar_margin), 15);
            
        } else {
            // Tablet: everything goes on the top bar in call order, starting with profile image
            // and name and ending with Done.
            setCustomViewActionbar(mTeacherReviewProfileImage, R.id.teacher_review_profile_image, "", mPentoolToolbarItemColor, 3, 60);
            setTopActionbar(mTeacherReviewFirstname, R.id.teacher_review_firstname, "", "Page", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 15);
            setTopActionbar(mTeacherReviewGreen, R.id.teacher_review_green, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen2Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            // Both pen buttons get 2px padding on tablets, while on mobile only red does.
            mTeacherReviewGreen.setPadding(2, 2, 2, 2);
            setTopActionbar(mTeacherReviewRed, R.id.teacher_review_red, "F", CustomPlayerUIConstants.PT_COLOR_IC_TEXT, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTeacherSettings().getPen1Color()), 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            mTeacherReviewRed.setPadding(2, 2, 2, 2);
            // Same shared drawable_2 as the mobile branch. Changing its shape or stroke also
            // changes any other view still holding it.
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackgroundDrawable(drawable_2);
            setTopActionbar(mTeacherPrevious, R.id.teacher_review_previous, "C", CustomPlayerUIConstants.TEACHER_ACTIONBAR_PREVIOUS, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherReviewPage, R.id.teacher_review_page, "", "Page", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 13);
            setTopActionbar(mTeacherNext, R.id.teacher_review_next, "E", CustomPlayerUIConstants.TEACHER_ACTIONBAR_NEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherEraser, R.id.teacher_review_eraser, "D", CustomPlayerUIConstants.TEACHER_ACTIONBAR_ERASER, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            setTopActionbar(mTeacherUndo, R.id.teacher_review_undo, "", "<", mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            if(getResources().getBoolean(R.bool.enable_TeacherReview_clearAll))
                setTopActionbar(mTeacherClearAll, R.id.teacher_review_clear_all, "", CustomPlayerUIConstants.TEACHER_ACTIONBAR_CLEARALL,mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            
            setTopActionbar(mTeacherReviewDone, R.id.teacher_review_done, "", getResources().getString(R.string.done), mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.teacher_review_topbar_margin), 20);
            
            
        }
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
        // bottomActionbar is built in both branches. On tablets nothing is added to it here, so
        // after replaceActionBarwithTeacherReviewBar clears it, it is built empty.
        bottomActionbar.build();
        
    }
    
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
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
 * The activity implements every player, UI and service callback interface itself, so it can
 * register itself wherever one of these listeners is needed.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    /**
     * Read when each bottom bar item is added, so it must hold the intended color before the bar
     * is built; an int field left unset is 0.
     */
    private int mBottomActionBarItemColor;
    KitabooActionItemView mPageModeIcon;
    KitabooActionItemView mPageZoomIcon;
    KitabooActionItemView mPageZoomOutIcon;
    KitabooActionItemView mZoomPercentageText;

    /**
     * Rebuilds the Chromebook bottom bar for the current orientation and device features. Each
     * call replaces the four zoom and page-mode fields with new views.
     */
    private void addMenuItemsToTheActionbarForChromebook(KitabooActionItemView velvetViewText, KitabooActionItemView velvetTocText, KitabooActionItemView velvetNhZoomText, KitabooActionItemView modeText, KitabooActionItemView velvetNhZoomTextZoomOut, KitabooActionItemView searchVelvet) {
        // All four views are created on every path, even when they are never added to the bar.
        // This keeps the visibility calls below and any other use of these fields from hitting
        // null.
        this.mPageModeIcon = new KitabooActionItemView(this);
        this.mPageZoomIcon = new KitabooActionItemView(this);
        this.mZoomPercentageText = new KitabooActionItemView(this);
        this.mPageZoomOutIcon = new KitabooActionItemView(this);

        {
            {
                // A value of 1 is Configuration.ORIENTATION_PORTRAIT. Portrait only adds the TOC
                // and thumbnail items, with margins from integer resources, and leaves the zoom
                // views neither added nor hidden.
                if (this.getResources().getConfiguration().orientation == 1) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int displayHeight = displayMetrics.heightPixels;
                    int displayWidth = displayMetrics.widthPixels;
                    setBottomActionbar(velvetTocText, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, this.mBottomActionBarItemColor, 3, this.getResources().getInteger(R.integer.toc_margin_for_chromebook), 22);

                    setBottomActionbar(searchVelvet, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, this.mBottomActionBarItemColor, 3, this.getResources().getInteger(R.integer.search_margin_for_chromebook), 22);

                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int displayHeight = displayMetrics.heightPixels;
                    int displayWidth = displayMetrics.widthPixels;
                    // The ARC device-management feature is used here as the test for running on a
                    // Chromebook. Devices without it fall through to the same resource margins as
                    // a touch Chromebook.
                    if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {

                        // Zoom buttons are added only for a Chromebook with no touchscreen, where
                        // pinch zoom is not available.
                        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                            setBottomActionbar(velvetTocText, R.id.action_toc,
                                    "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    this.mBottomActionBarItemColor, 3,
                                    this.getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), 22);

                            setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                    "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                    this.mBottomActionBarItemColor, 3,
                                    this.getResources().getInteger(R.integer.search_land_margin_for_chrome_book), 22);
                        } else {
                            // Chromebook without touchscreen: also add the zoom controls
                            setBottomActionbar(velvetTocText, R.id.action_toc,
                                    "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                    this.mBottomActionBarItemColor,
                                    3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                    "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                    this.mBottomActionBarItemColor,
                                    3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(mPageZoomIcon, R.id.action_page_zoom, "x",
                                    CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM,
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);

                            // The percentage item starts with the text "100" rather than a
                            // constant label.
                            setBottomActionbar(mZoomPercentageText, R.id.action_page_zoom_percentage, "R",
                                    "100",
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);

                            setBottomActionbar(mPageZoomOutIcon, R.id.action_page_zoom_out, "y",
                                    CustomPlayerUIConstants.ACTIONBAR_PAGE_ZOOM_OUT,
                                    this.mBottomActionBarItemColor, 3,
                                    displayWidth / 8, 22);
                        }
                    } else {
                        setBottomActionbar(velvetTocText, R.id.action_toc,
                                "B", CustomPlayerUIConstants.ACTION_TOC_TEXT,
                                this.mBottomActionBarItemColor, 3,
                                this.getResources().getInteger(R.integer.toc_land_margin_for_chrome_book), 22);

                        setBottomActionbar(searchVelvet, R.id.action_thumbnail,
                                "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT,
                                this.mBottomActionBarItemColor, 3,
                                this.getResources().getInteger(R.integer.search_land_margin_for_chrome_book), 22);
                    }

                    // The feature checks above are repeated so that visibility matches what was
                    // added. Zoom views are shown only in the no-touchscreen Chromebook case and
                    // are set to GONE everywhere else, including views never placed in the bar.
                    if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
                            mPageZoomIcon.setVisibility(View.GONE);
                            mPageZoomOutIcon.setVisibility(View.GONE);
                            mZoomPercentageText.setVisibility(View.GONE);
                        } else {
                            mPageZoomIcon.setVisibility(View.VISIBLE);
                            mZoomPercentageText.setVisibility(View.VISIBLE);
                            mPageZoomOutIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPageZoomIcon.setVisibility(View.GONE);
                        mPageZoomOutIcon.setVisibility(View.GONE);
                        mZoomPercentageText.setVisibility(View.GONE);
                    }
                }

            }

        }
    }
}

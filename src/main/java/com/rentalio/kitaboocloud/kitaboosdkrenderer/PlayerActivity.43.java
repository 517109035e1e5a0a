package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

    private String currentFoliId;
    private String currentFoliIdPrev;
    private PentoolHelper penHelper;
    private long bookId;
    private long userID;
    private View view;
    private boolean colorWithHash;
    private EBookType mReaderType;
    private Renderer renderView;
    private int mTxtAnnotationTextColors[];
    private int mTextAnnotationBackgroundColors[];
    private KitabooFixedBook.ReadAloudType readAloudType;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private LinearLayout mTextAnnotationParent;




    /* --------------------------------------------------------------------
     *							Initializations
     *----------------------------------------------------------------------*/

    private void setTextAnnotationTextColorCollection() {
        // The array size must equal colors.length, or the loop overruns it. The first entry
        // becomes both the current and the default text color.
        mTxtAnnotationTextColors=new int[5];
        String colors[] = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < colors.length; i++) {
            mTxtAnnotationTextColors[i] = Color.parseColor(colors[i]);
        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(colors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(colors[0]);
    }

    private void setTextAnnotationBackgroundColorCollection() {
        // The array size must equal colors.length. The first entry becomes both the current and
        // the default background color.
        mTextAnnotationBackgroundColors=new int[5];
        String colors[] = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        for (int i = 0; i < colors.length; i++) {
            mTextAnnotationBackgroundColors[i] = Color.parseColor(colors[i]);
        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(colors[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(colors[0]);
    }


    /**
     *updating annotation data
     */
    private void onTextAnnotationDoneClicked(){

        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();

        if(SDKManager.getInstance().getActivatedAnnotationVO()!=null)
        {
            if (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
            }
        }

        for(ScalableEditText text :SDKManager.getInstance().getAnnotationList()){
            if(text.getmEnteredText().isEmpty()){
                renderView.removeAnnotationView(text, true);
                SDKManager.getInstance().getAnnotationList().remove(text);
            }
        }

        // Annotations with empty text were removed above, so they are never inserted. This step
        // reads getAnnotationList(), so it must run before that list is emptied below.
        insertTextAnnotationData();

        updateTextAnnotationData();

        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();

        if(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)!=null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                ScalableEditText text = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
                if (text.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(text, true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(text);
                }
            }
        }

        emptyListAndAddData();

        // Empties the pending list of new annotations once they have been inserted, so a later
        // done does not insert them again.
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());

        // Runs on the main looper one second later, after this method has returned and the
        // annotation views above have been removed.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);


        showActionBar();
        showBottomBar();


    }

    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode(){
        /* In landscape double-page mode on non-mobile devices, the annotations of the
         * previous folio (currentFoliIdPrev) are updated as well, and empty ones are removed.
         */
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this)) && (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {

            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {

                for (ScalableEditText updatedView : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {


                    if (!updatedView.getMode().equalsIgnoreCase("N")) {
                        // When the view has an updated rect, the view returned by getUpdatedView
                        // is the one stored.
                        if (updatedView.getUpdatedRect() != null) {
                            updatedView = getUpdatedView(updatedView);
                        }
                        DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(updatedView, userID);
                    }


                }

                for (ScalableEditText text : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    if (text.getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(text, true);
                        SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(text);
                    }
                }
            }
        }
    }


    private void updateTextAnnotationData(){
        if(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)!=null) {
            for (ScalableEditText updatedView : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {


                // Mode "N" entries are skipped because insertTextAnnotationData stores them.
                if (!updatedView.getMode().equalsIgnoreCase("N")) {
                    if (updatedView.getUpdatedRect() != null) {
                        updatedView = getUpdatedView(updatedView);
                    }
                    DatabaseManager.getInstance(PlayerActivity.this).updateTextAnnotationData(updatedView, userID);
                }


            }
        }
    }

    private void insertTextAnnotationData(){
        for(ScalableEditText updatedView : SDKManager.getInstance().getAnnotationList()){



            // Only mode "N" entries are inserted here. Entries in any other mode are written by
            // updateTextAnnotationData.
            if(updatedView.getMode().equalsIgnoreCase("N")){
                if (updatedView.getUpdatedRect() != null) {

                    updatedView = getUpdatedView(updatedView);
                }
                DatabaseManager.getInstance(PlayerActivity.this).insertTextAnnotation(updatedView, bookId, userID);
            }

        }
    }

    /**
     *
     * @param action
     * action performed from text annotation menu
     */
    @Override
    public void onTextAnnotationAlignmentChanged(int action) {
        // Needs an activated annotation. Action ids other than these three leave the alignment
        // unchanged.
        if (action == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);

        } else if (action == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
        } else if (action == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override
    public void onTextAnnotationTextColorChanged(int color) {
        // Dropping the alpha byte and padding to six hex digits gives "#RRGGBB". For example,
        // opaque red 0xFFFF0000 becomes "#FF0000", and 0xFF0000FF becomes "#0000FF". Any
        // transparency in the picked color is lost.
        String myHexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#"+myHexColor);
        // Needs an activated annotation. The current color is also updated so that later
        // annotations use it.
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#"+myHexColor);
    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(int color) {
        String myHexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#"+myHexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#"+myHexColor);
    }

    @Override
    public void onTextAnnotationPopupDismiss() {
            textAnnotationMenuAdapter.setCurrentItemPosition();
            textAnnotationMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivateTextAnnotationOnTouch() {
        // The editing panel is shown and the renderer switched to text-annotation mode before
        // keyboard height tracking starts.
        mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        textAnnotationKeyboardHeightProvider.start();
    }

    @Override
    public void onShowTextAnnotationDeletePopup() {
        // The dialog is created and its listener registered only once, then reused.
        if(deleteTextAnnotationDialog==null){
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(PlayerActivity.this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }
        // Dismissing first means a repeated request shows one dialog rather than stacking two.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
            deleteTextAnnotationDialog.show();
    }

    @Override
    public void onTextAnnotationDeleteClicked() {
        // Precondition: onShowTextAnnotationDeletePopup has already created the dialog.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
         if(SDKManager.getInstance().getActivatedAnnotationVO()!=null){
             SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
         }

        // Only an annotation that already has a local or UGC id is marked "D". One that was never
        // stored keeps its mode and, with its text now empty, is only removed from the view.
        if(SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0){
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        }
        mTextAnnotationParent.setVisibility(View.GONE);


        // The done flow drops annotations with empty text, writes the remaining changes to the
        // database and restores the action and bottom bars.
        onTextAnnotationDoneClicked();
    }

    @Override
    public void onTextAnnotationCancelClicked() {
        // Precondition: the dialog was created by onShowTextAnnotationDeletePopup. The annotation
        // is kept and only the delete button is hidden.
        if(deleteTextAnnotationDialog.isShowing()){
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
    }


    @Override
    public void onStickyNoteDragged(HighlightVO mHighlightVO) {
        if (mHighlightVO != null) {
            renderView.isHighlightActive(false);
            saveHighlight(mHighlightVO);
            getHighlightFromDB(mHighlightVO.getFolioID());
            // Fixed EPUB books do not reload the HighlightNote asset here. Other book types reload
            // it for the note's folio.
            if (mReaderType != EBookType.FIXEDEPUB) {
                renderView.loadAsset(AssetType.HighlightNote, mHighlightVO.getFolioID());
            }
        }
    }

    @Override
    public void onProtractorDoneClicekd(PentoolVO vo) {
        DatabaseManager.getInstance(this).addPenMarkers(vo, bookId, userID, colorWithHash);
        getProtractorFromDB(vo.getFolioID());
        onProtractorDeactivate();
        // The page refresh is deferred 500 ms on the main looper, after the saved markers have
        // been reloaded from the database.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorCloseClicked() {
        onProtractorDeactivate();
    }

    private void onProtractorDeactivate() {
        // Posting to the UI thread keeps the view changes on the main thread, whichever thread
        // calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.isProtractorActive(false);
                showBottomBar();
            }
        });
    }

    @Override
    public void onProtractorUpdate(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).updatePenMarkers(pentoolVO, userID, bookId, colorWithHash);
        // Cleared first for the same reason as in onProtractorDelete, because getProtractorFromDB
        // skips empty results.
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        getProtractorFromDB(pentoolVO.getFolioID());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorDelete(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).deletePenMarkers(pentoolVO, userID);
        // The cache is cleared before reloading because getProtractorFromDB only replaces it on a
        // non-empty result. Without the clear, deleting a page's last protractor would leave it in
        // the cache.
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        getProtractorFromDB(pentoolVO.getFolioID());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    private void getProtractorFromDB(String folioId) {
        ArrayList<PentoolVO> pentoolVO = DatabaseManager.getInstance(PlayerActivity.this).getAllProtractorsByPage(userID, folioId, bookId);
        // A null or empty query result leaves the cached protractor data for the folio untouched,
        // so callers that need a fresh state clear it themselves.
        if (pentoolVO != null && pentoolVO.size() > 0) {
            SDKManager.getInstance().setAllProtractorData(folioId, pentoolVO);
        }
    }

    @Override
    public void showNoDataSubmittedPopup() {
        showOkAlert(getResources().getString(R.string.sync_message_nodata));
    }

    private GradientDrawable getAudioSyncSelectedBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.transparent));
        border.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, 5 px each.
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        border.setStroke(2, getResources().getColor(R.color.red));
        return border;
    }

    private GradientDrawable getAudioSelectedBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.transparent));
        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        border.setStroke(2, getResources().getColor(R.color.light_blue));
        return border;
    }

    private GradientDrawable getAudioSyncUnSelectedBackground() {
        GradientDrawable border = new GradientDrawable();

        border.setShape(GradientDrawable.RECTANGLE);
        border.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        // A transparent 2 px stroke keeps the same border geometry as the selected states without
        // drawing a visible edge. No fill color is set.
        border.setStroke(2, getResources().getColor(R.color.transparent));
        return border;
    }

    private void disableAllAudioSyncIconBorder() {
        // A null or empty list of clicked audio-sync icons leaves nothing to deselect.
        if (SDKManager.getInstance().getClickedAudioSyncList() != null && SDKManager.getInstance().getClickedAudioSyncList().size() > 0) {
            for (LinkView view : SDKManager.getInstance().getClickedAudioSyncList()) {
                view.deselectAudioSyncIcon();
            }
        }
    }

    @Override
    public void pageChangeForAutoPlay(boolean isLastItem) {
        /*Used for auto page change during audio play*/
        SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
        String nextFolioId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
        final int mpageid = getCurrPageIDByDisplayNum(nextFolioId);
        final String finalNextFolioId = nextFolioId;
        PlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.getCurrentPageAudioSyncList(finalNextFolioId);
                // Audio-sync playback on the new page starts again from the first link.
                SDKManager.getInstance().setLinkSequence(1);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait shows one page per index, so the page id is shifted down by one.
                    // For example, page id 3 goes to index 2.
                    renderView.autoPageChange(mpageid - 1);
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    if (mpageid == 0 || mpageid == 1) {
                        renderView.autoPageChange(0);
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);

                    } else {
                        // In landscape spreads two pages share one index. For example, page id 5
                        // maps to spread 2 and page id 4 to spread 2, while ids 0 and 1 both map
                        // to spread 0. Other read-aloud types do not turn the page in landscape.
                        renderView.autoPageChange(mpageid / 2);
                        SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                    }
                }

            }

        });
    }
}

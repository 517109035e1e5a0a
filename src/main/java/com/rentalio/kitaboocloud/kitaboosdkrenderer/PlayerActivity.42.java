package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * The reader screen hosts the renderer and handles its many callbacks. This part manages text
 * annotation mode: loading annotations per folio, the annotation bar, keyboard handling and delete
 * buttons.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener , ReadAloudController, ISliderChangeListner, ServiceCompletedListener
{

    private Renderer renderView;
    private ThemeUserSettingVo themeUserSettingVo;

    private Point point;
    private String currentFoliId;
    /**
     * The folio shown beside the current one in two-page landscape on non-mobile devices when the
     * book mode is not "landscape_one_page".
     */
    private String currentFoliIdPrev;
    private Typeface typeface;
    private PentoolHelper penHelper;

    KitabooActionItemView mAnnotationDoneText;
    private CustomKitabooActionbar topActionbar;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private int[] mTxtAnnotationTextColors;
    private int[] mTextAnnotationBackgroundColors;
    private LinearLayout mTextAnnotationParent;
    private long bookId;
    private long userID;
    /**
     * Mirrors whether the soft keyboard is up for the activated annotation. It decides whether the
     * keyboard button opens or closes it.
     */
    private boolean mIsKeyboardOpen;
    private int mPentoolToolbarBackgroundColor;
    private int mBottomActionBarItemColor;
    private RecyclerView mTextAnnotationBottomBar;
    private DialogFragment mDialog;

    /**
     * Rebuilds the folio-to-annotation cache from the database. A folio with no rows gets no
     * entry, so readers of the cache must allow a null list.
     */
    private void emptyListAndAddData() {
        SDKManager.getInstance().getAnnotationVOByFolioID().clear();
        getTextAnnotationFromDBByFolioId(currentFoliId);
        // In two-page landscape mode the previous folio is visible too
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            getTextAnnotationFromDBByFolioId(currentFoliIdPrev);
        }
    }

    /**
     * The renderer is switched to annotation mode first. After that, the top and bottom bars give
     * way to the annotation bar.
     */
    private void enableTextAnnotation() {
        renderView.isTextAnnotationActive(true);
        hideActionBar();
        enableAnnotationViews();
        hideBottomBar();
        replaceBottomBarWithAnnotationBar();
    }

    private void enableAnnotationViews() {
        enableSavedView(currentFoliId);
        // Uses the same two-page rule as emptyListAndAddData.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            enableSavedView(currentFoliIdPrev);
        }
    }

    /**
     * Does nothing for a folio with no cached annotations.
     */
    private void enableSavedView(String currentFoliId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                scalableEditText.setEnabled(true);
            }
        }
    }

    @Override
    public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
        renderView.startDragAnnotation(scalableEditText);
    }

    /**
     * Removes only views whose entered text is empty; annotations with text stay.
     */
    private void removeAnnotation(String currentFoliId) {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                if (scalableEditText.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(scalableEditText, true);
                }
            }
        }
    }

    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    /**
     * Converts the on-screen rect of a moved or resized annotation back to page units by dividing
     * by the current scale. x1 and y1 become the centre, not the top-left corner: left 100, top
     * 40, width 200, height 80 at scale 2 give x1 100, y1 40, width 100, height 40. The updated
     * rect must be set before the call, and it is cleared at the end, so each change is converted
     * once.
     */
    private ScalableEditText getUpdatedView(ScalableEditText updatedVO) {

        float centerX = updatedVO.getUpdatedRect().left + updatedVO.getUpdatedRect().width() / 2.0F;
        float centerY = updatedVO.getUpdatedRect().top + updatedVO.getUpdatedRect().height() / 2.0F;

        float x1 = centerX / SDKManager.getInstance().getCurrentScale();
        updatedVO.setX1(x1);
        float y1 = centerY / SDKManager.getInstance().getCurrentScale();
        updatedVO.setY1(y1);
        float mCustomWidth = updatedVO.getUpdatedRect().width();
        float mCustomHeight = updatedVO.getUpdatedRect().height();
        mCustomWidth = mCustomWidth / SDKManager.getInstance().getCurrentScale();
        mCustomHeight = mCustomHeight / SDKManager.getInstance().getCurrentScale();
        updatedVO.setCustomHeight(mCustomHeight);
        updatedVO.setCustomWidth(mCustomWidth);
        updatedVO.setAnnotationFrame(getJSONAnnotationFrame(x1, y1, mCustomWidth, mCustomHeight));
        updatedVO.setUpdatedRect(null);
        return updatedVO;
    }

    /**
     * Non-finite values, such as those from a zero scale, make put throw. The exception is only
     * printed, and the keys after the failing one are left out of the returned object.
     */
    private JSONObject getJSONAnnotationFrame(float x1, float y1, float width, float height) {
        JSONObject jsnObject = new JSONObject();
        try {
            jsnObject.put("x", x1);
            jsnObject.put("y", y1);
            jsnObject.put("width", width);
            jsnObject.put("height", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsnObject;
    }


    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", "F", mBottomActionBarItemColor, 5, 0, 22);
        topActionbar.build();
    }

    /**
     * A null result leaves the cache entry for this folio unchanged.
     */
    private void getTextAnnotationFromDBByFolioId(String currentFoliId) {
        ArrayList<ScalableEditText> scalableEditTextArrayList = DatabaseManager.getInstance(this).getTextAnnotaionByChapter(bookId, userID, currentFoliId);
        if (scalableEditTextArrayList != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(currentFoliId, scalableEditTextArrayList);
        }
    }

    /**
     * Only an activated annotation with empty text is removed, both from the renderer and from the
     * SDKManager cache by its view key.
     */
    @Override
    public void removeActiveEmptyAnnotation() {
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    private void addTextAnnotationDeleteButton(String currentFoliId) {

        CustomFloatingActionButton textAnnotationDeleteButton = new CustomFloatingActionButton(this);

        // Size and position are stored divided by the current scale, in the same page units as the
        // frames built in getUpdatedView. At scale 2 the size is 95. Before scaling, the button is
        // centred horizontally and sits 200 units above the page bottom.
        int mCustomWidth = (int) (190.0F / SDKManager.getInstance().getCurrentScale());
        int mCustomHeight = (int) (190.0F / SDKManager.getInstance().getCurrentScale());

        textAnnotationDeleteButton.setCustomWidth(mCustomWidth);
        textAnnotationDeleteButton.setCustomHeight(mCustomHeight);
        textAnnotationDeleteButton.setX1(SDKManager.getInstance().getPdfPageWidth()/2/SDKManager.getInstance().getCurrentScale());
        textAnnotationDeleteButton.setY1((SDKManager.getInstance().getPdfPageHeight()- 200)/SDKManager.getInstance().getCurrentScale());


        SDKManager.getInstance().setTextAnnotationDeleteButton(textAnnotationDeleteButton , currentFoliId);
    }
    private void replaceBottomBarWithAnnotationBar() {
        Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
        mTextAnnotationParent.setBackgroundColor(mPentoolToolbarBackgroundColor);
        ((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
        ((TextView) findViewById(R.id.text_keyboard)).setTypeface(typeface);
        ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
        ((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        ((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
        // Both the icon and its parent toggle the keyboard for the activated annotation, which
        // must be non-null when tapped. mIsKeyboardOpen decides the direction and is also
        // corrected by onTextAnnotationKeyboardHeightChanged.
        findViewById(R.id.text_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        findViewById(R.id.text_keyboard_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        // A HashMap has no order, so menuOrder sets the order in which items appear. The map only
        // supplies each item's label.
        HashMap<Integer,String> menuIdWithText = new HashMap<>();
        menuIdWithText.put(R.id.action_clear_text_annotation_view,PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_alignment_text_annotation_view,PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_text_annotation_text_color,PlayerUIConstants.TEXT_COLOR_TEXT_ANNOTATION);
        menuIdWithText.put(R.id.action_text_annotation_background_color,PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR);
        menuIdWithText.put(R.id.action_add_text_annotation_view,PlayerUIConstants.TEXT_ADD_ANNOTATION);
        menuIdWithText.put(R.id.action_done_text_annotation_view,PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION);

        ArrayList<Integer> menuOrder = new ArrayList<>();
        menuOrder.add(R.id.action_clear_text_annotation_view);
        menuOrder.add(R.id.action_alignment_text_annotation_view);
        menuOrder.add(R.id.action_text_annotation_text_color);
        menuOrder.add(R.id.action_text_annotation_background_color);
        menuOrder.add(R.id.action_add_text_annotation_view);
        menuOrder.add(R.id.action_done_text_annotation_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(menuIdWithText,menuOrder,themeUserSettingVo,typeface);
        textAnnotationMenuAdapter.setListener(this);
        mTextAnnotationBottomBar.setLayoutManager(linearLayoutManager);
        mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);

    }
    @Override
    public void onTextAnnotationKeyboardHeightChanged(int height, int left, int top, int right) {
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mTextAnnotationParent.getLayoutParams());
        // The bottom margin lifts the bar above the keyboard. A height of 0 means the keyboard is
        // down, which resets the flag and the icon even when the keyboard was closed some other
        // way.
        layoutParams.bottomMargin = height;
        mTextAnnotationParent.setLayoutParams(layoutParams);
        if(height == 0){
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;

        }else{
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;

        }
    }

    @Override
    public void onAnnotationRecyclerItemClick(final int id) {
        penHelper.setTextAnnotationListener(this);
        if(SDKManager.getInstance().getActivatedAnnotationVO() != null){
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        }

        // The actions run 500 ms after the keyboard close above. The bar and popups therefore
        // change only after that close was requested, not in the same pass.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == R.id.action_clear_text_annotation_view) {
                    // Annotations in mode "M" keep their text and mode. For them this action only
                    // hides the bar and finishes.
                    if (!"M".equals(SDKManager.getInstance().getActivatedAnnotationVO().getMode())) {
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                        }
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null)  {
                            // Only an annotation that was saved before, locally or with a UGC id,
                            // is marked "D" for deletion. One that was never saved is just
                            // emptied.
                            if(SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0) {
                                SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                            }
                        }
                    }
                    // Clear ends annotation mode the same way Done does.
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_alignment_text_annotation_view) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    HashMap<Integer,String> viewIdWithAssociatedText = new HashMap<>();
                    viewIdWithAssociatedText.put(R.id.action_left_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
                    viewIdWithAssociatedText.put(R.id.action_centre_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
                    viewIdWithAssociatedText.put(R.id.action_right_align_text_annotation,PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);

                    ArrayList<Integer> viewOrder = new ArrayList<>();
                    viewOrder.add(R.id.action_left_align_text_annotation);
                    viewOrder.add(R.id.action_centre_align_text_annotation);
                    viewOrder.add(R.id.action_right_align_text_annotation);
                    Typeface typeface = com.rentalio.commons.iconify.Typefaces.get(PlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
                    penHelper.openTextAlignmentPopup(mTextAnnotationParent,viewIdWithAssociatedText,viewOrder,typeface);
                } else if (id == R.id.action_text_annotation_text_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    // Any dialog still showing is closed first so the colour popup does not open
                    // over it.
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTxtAnnotationTextColors,5);
                } else if (id == R.id.action_text_annotation_background_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), PlayerActivity.this, mTextAnnotationBackgroundColors,5);
                } else if (id == R.id.action_add_text_annotation_view) {
                    hideDeleteButtonTextAnnotation();
                    removeEmptyAnnotationView();
                    // A new annotation is placed at the centre of the PDF page.
                    point = new Point(SDKManager.getInstance().getPdfPageWidth()/2 ,SDKManager.getInstance().getPdfPageHeight()/2);
                    // If the active annotation is empty, it is removed instead of drawing a new
                    // one, so in that case the tap adds nothing.
                    if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO() , false);
                        SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
                    } else {
                        drawAnnotationView();
                    }
                } else if (id == R.id.action_done_text_annotation_view) {
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                }
            }
        },500);

    }


    private void hideDeleteButtonTextAnnotation() {
        // Every folio in the active page list must already have a delete button registered through
        // addTextAnnotationDeleteButton, or the lookup returns null. INVISIBLE keeps the button's
        // layout space.
        for(PDFPage chapterData : SDKManager.getInstance().getCurrentActivatedPageList()){
            ((CustomFloatingActionButton) SDKManager.getInstance().getTextAnnotationDeleteButton().get(chapterData.getFolioID())).setVisibility(View.INVISIBLE);
        }
    }


}

package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/*
 * Among other things, this activity handles text annotations: building the annotation bar and
 * its menus, colour choices, saving and removing annotation entries, and responding to menu and
 * keyboard events.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

  KitabooActionItemView mAnnotationDoneText;
  private PentoolHelper penHelper;
  private Point point;
  private LinearLayout mTextAnnotationParent;
  private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
  private RecyclerView mTextAnnotationBottomBar;
  private DialogFragment mDialog;
  private int[] mTxtAnnotationTextColors;
  private int[] mTextAnnotationBackgroundColors;
  private CustomKitabooActionbar topActionbar;
  private boolean mIsKeyboardOpen;
  private ThemeUserSettingVo themeUserSettingVo;
  private int mBottomActionBarItemColor;
  private Typeface typeface;
  private int mPentoolToolbarBackgroundColor;
    private Renderer renderView;
    private long userID,bookId;
    private String currentFoliId;
    private String currentFoliIdPrev;

    private void setTopBarWithDoneAnnotation() {
      //done button in actionbar
      mAnnotationDoneText = new KitabooActionItemView(LTPMPlayerActivity.this);
      // The done item is added before build(), so it is part of the action bar that gets built.
      setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", "F", mBottomActionBarItemColor, 5, 0);
      topActionbar.build();
    }



  /**
   * A JSONException from put, which is thrown for NaN or infinite values, is caught. The frame is
   * then returned without that key and without any keys after it.
   */
  private JSONObject getJSONAnnotationFrame(float x,float y,float width,float height)
  {
    JSONObject frame=new JSONObject();
    try {
      frame.put("x",x);
      frame.put("y",y);
      frame.put("width",width);
      frame.put("height",height);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return frame;
  };

    private void getTextAnnotationFromDBByFolioId(String folioId) {
        DatabaseManager mannager = DatabaseManager.getInstance(this);
        // A null result leaves whatever is already stored for this folio untouched.
        ArrayList<ScalableEditText> textAnnotationVOs = mannager.getTextAnnotaionByChapter(bookId, userID, folioId);
        if (textAnnotationVOs != null) {
            SDKManager.getInstance().setAnnotationVOByFolioID(folioId, textAnnotationVOs);
        }
    }

    /*------------------------------------Text Annotation Start------------------------------------*/

    @Override public void removeActiveEmptyAnnotation() {
        // The active annotation is removed only when its text is empty. Here removeAnnotationView
        // gets true, while the add path passes false.
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null
                && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    private void addTextAnnotationDeleteButton(String folioId) {
        CustomFloatingActionButton textAnnotationButton = new CustomFloatingActionButton(LTPMPlayerActivity.this);
        // The 190-unit button size is divided by the current scale, so a larger scale gives a
        // smaller stored size.
        textAnnotationButton.setCustomWidth((int) (190.0F / SDKManager.getInstance().getCurrentScale()));
        textAnnotationButton.setCustomHeight((int) (190.0F / SDKManager.getInstance().getCurrentScale()));
        // The button is centred horizontally and sits 200 units above the page bottom, with every
        // value divided by the current scale. For example, at scale 2 on a 1000x1400 page it is 95
        // wide, x1 is 250 and y1 is (1400-200)/2 = 600.
        textAnnotationButton.setX1((SDKManager.getInstance().getPdfPageWidth() / 2) / SDKManager.getInstance().getCurrentScale());
        textAnnotationButton.setY1((SDKManager.getInstance().getPdfPageHeight()
                - 200) / SDKManager.getInstance().getCurrentScale());
        SDKManager.getInstance().setTextAnnotationDeleteButton(textAnnotationButton, folioId);
    }

    private void replaceBottomBarWithAnnotationBar() {
        Typeface typefaceS = Typefaces.get(LTPMPlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
        mTextAnnotationParent.setBackgroundColor(mPentoolToolbarBackgroundColor);
        ((TextView) findViewById(R.id.text_keyboard)).setAllCaps(false);
        ((TextView) findViewById(R.id.text_keyboard)).setTypeface(typefaceS);
        ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
        ((TextView) findViewById(R.id.text_keyboard)).setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        ((TextView) findViewById(R.id.text_keyboard)).setTextSize(21);
        ((TextView) findViewById(R.id.text_keyboard)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The label and its parent share the same toggle, so any change to one handler
                // must be made in both.
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        ((LinearLayout) findViewById(R.id.text_keyboard_parent)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!mIsKeyboardOpen) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardOpen();
                    mIsKeyboardOpen = true;
                } else {
                    mIsKeyboardOpen = false;
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
            }
        });
        // A HashMap keeps no order, so menuResId carries the button sequence and arrTitles only
        // supplies each button's title.
        HashMap<Integer, String> arrTitles = new HashMap<>();
        arrTitles.put(R.id.action_clear_text_annotation_view, PlayerUIConstants.TEXT_CLEAR_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_alignment_text_annotation_view, PlayerUIConstants.TEXT_ALIGNMENT_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_text_annotation_text_color, PlayerUIConstants.TEXT_COLOR_TEXT_ANNOTATION);
        arrTitles.put(R.id.action_text_annotation_background_color, PlayerUIConstants.TEXT_ANNOTATION_BACKGROUND_COLOR);
        arrTitles.put(R.id.action_add_text_annotation_view, PlayerUIConstants.TEXT_ADD_ANNOTATION);
        arrTitles.put(R.id.action_done_text_annotation_view, PlayerUIConstants.TEXT_DONE_TEXT_ANNOTATION);

        ArrayList<Integer> menuResId = new ArrayList<>();
        menuResId.add(R.id.action_clear_text_annotation_view);
        menuResId.add(R.id.action_alignment_text_annotation_view);
        menuResId.add(R.id.action_text_annotation_text_color);
        menuResId.add(R.id.action_text_annotation_background_color);
        menuResId.add(R.id.action_add_text_annotation_view);
        menuResId.add(R.id.action_done_text_annotation_view);

        // The bar scrolls horizontally and is not reversed, so the first id in menuResId is at the
        // left.
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textAnnotationMenuAdapter = new TextAnnotationMenuAdapter(arrTitles, menuResId, themeUserSettingVo, typefaceS);
        textAnnotationMenuAdapter.setListener(this);
        mTextAnnotationBottomBar.setLayoutManager(llManager);
        mTextAnnotationBottomBar.setAdapter(textAnnotationMenuAdapter);

    }

    @Override public void onTextAnnotationKeyboardHeightChanged(int bottom, int left, int right, int top) {
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTextAnnotationParent.getLayoutParams();
        layoutParams1.bottomMargin = bottom;
        mTextAnnotationParent.setLayoutParams(layoutParams1);
        // A bottom margin of 0 means the keyboard is down. The label and mIsKeyboardOpen are set
        // here so the toggle handlers below start from the real keyboard state.
        if (bottom == 0) {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;
        } else {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;
        }
    }

    @Override public void onAnnotationRecyclerItemClick(final int id) {
        penHelper.setTextAnnotationListener(this);
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        }
        // The keyboard close request is issued first, and the chosen menu action runs 500 ms later
        // on the main looper. The id is final so the runnable can read it.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (id == R.id.action_clear_text_annotation_view) {
                    if (SDKManager.getInstance().getActivatedAnnotationVO().getMode() != "M") {
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                        }
                        // Only an annotation that already has a local or server id is marked "D".
                        // One that was never saved just keeps empty text, and the done step below
                        // removes empty entries.
                        if (SDKManager.getInstance().getActivatedAnnotationVO() != null
                                && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0
                                || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID()
                                != 0)) {
                            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                        }
                    }
                    // Clear finishes the same way as done: the bar is hidden and the full done
                    // sequence runs.
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_text_annotation_text_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    // Any colour or alignment dialog still showing is dismissed before the next
                    // popup opens.
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, getSupportFragmentManager(), LTPMPlayerActivity.this,
                            mTxtAnnotationTextColors, 5);
                } else if (id == R.id.action_text_annotation_background_color) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                        hideDialog();
                    }
                    penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, getSupportFragmentManager(), LTPMPlayerActivity.this,
                            mTextAnnotationBackgroundColors, 5);
                } else if (id == R.id.action_add_text_annotation_view) {
                    hideDeleteButtonTextAnnotation();
                    removeEmptyAnnotationView();
                    // The new annotation's point is the page centre in page units. For example, a
                    // 1000x1400 page gives (500, 700).
                    point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
                    // If the active annotation is still empty, pressing add removes it instead of
                    // drawing another one. Only a filled annotation leads to drawAnnotationView.
                    if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText()
                            .isEmpty()) {
                        renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
                        SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
                    } else {
                        drawAnnotationView();
                    }
                } else if (id == R.id.action_done_text_annotation_view) {
                    mTextAnnotationParent.setVisibility(View.GONE);
                    onTextAnnotationDoneClicked();
                } else if (id == R.id.action_alignment_text_annotation_view) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                    HashMap<Integer, String> arrTitles = new HashMap<>();
                    arrTitles.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
                    arrTitles.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
                    arrTitles.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);
                    ArrayList<Integer> menuResId = new ArrayList<>();
                    menuResId.add(R.id.action_left_align_text_annotation);
                    menuResId.add(R.id.action_centre_align_text_annotation);
                    menuResId.add(R.id.action_right_align_text_annotation);
                    Typeface typeface = Typefaces.get(LTPMPlayerActivity.this, "kitabooread_new_27_12_2018.ttf");
                    penHelper.openTextAlignmentPopup(mTextAnnotationParent, arrTitles, menuResId, typeface);
                }
            }
        }, 500);

    }

    private void hideDeleteButtonTextAnnotation() {
        for (PDFPage pdfPage : SDKManager.getInstance().getCurrentActivatedPageList()) {
            SDKManager.getInstance().getTextAnnotationDeleteButton().get(pdfPage.getFolioID()).setVisibility(View.INVISIBLE);
        }
    }

    private void setTextAnnotationTextColorCollection() {
        // The array size must match the five colour strings, which is also the count of 5 passed
        // to the colour popup. The first entry becomes both the default and the current text
        // colour.
        mTxtAnnotationTextColors = new int[5];
        String[] colorTextAnnotationTextColors = new String[]{"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        for (int i = 0; i < colorTextAnnotationTextColors.length; i++) {
            mTxtAnnotationTextColors[i] = Color.parseColor(colorTextAnnotationTextColors[i]);
        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(colorTextAnnotationTextColors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(colorTextAnnotationTextColors[0]);
    }

    private void setTextAnnotationBackgroundColorCollection() {
        // The same sizing rule applies here: five background strings, and the first one is set as
        // both default and current.
        mTextAnnotationBackgroundColors = new int[5];
        String[] colorStrings = new String[]{"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        for (int i = 0; i < colorStrings.length; i++) {
            mTextAnnotationBackgroundColors[i] = Color.parseColor(colorStrings[i]);
        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(colorStrings[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(colorStrings[0]);
    }

    /**
     * Order matters here. Empty annotations are dropped first, then new entries are inserted from
     * the annotation list, then existing entries are updated, and only after that is the list
     * emptied. Emptying it earlier would leave nothing to insert.
     */
    private void onTextAnnotationDoneClicked() {
        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null && SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText()
                .isEmpty()) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
        for (ScalableEditText editText : SDKManager.getInstance().getAnnotationList()) {
            if (editText.getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(editText, true);
                SDKManager.getInstance().getAnnotationList().remove(editText);
            }
        }
        // insertTextAnnotationData reads getAnnotationList, so it must run before the removeAll
        // below.
        insertTextAnnotationData();
        updateTextAnnotationData();
        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
        // After saving, any annotation in the current folio whose text is still empty is removed
        // from the page.
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                ScalableEditText editText = SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i);
                if (editText.getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(editText, true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(editText);
                }
            }
        }
        emptyListAndAddData();
        // Removing the list from itself empties it, so the next annotation session starts with no
        // pending entries.
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
        // The page highlight refresh is deferred by 1000 ms, after the action bar and bottom bar
        // are shown again.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);
        showActionBar();
        showBottomBar();
    }

    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
        // Saving the previous folio applies only in landscape on a non-mobile device and when the
        // book mode is not "landscape_one_page" (compared ignoring case). In that layout a second
        // page is on screen alongside the current one.
        if (LTPMPlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
            if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
                    for (ScalableEditText editText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                        // Entries in mode "N" are skipped here because insertTextAnnotationData
                        // stores them. Every other mode is written as an update for userID.
                        if (!editText.getMode().equalsIgnoreCase("N")) {
                            if (editText.getUpdatedRect() != null) {
                                editText = getUpdatedView(editText);
                            }
                            DatabaseManager.getInstance(this).updateTextAnnotationData(editText, userID);
                        }
                    }
                    for (ScalableEditText editText : (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev))) {
                        if (editText.getmEnteredText().isEmpty()) {
                            renderView.removeAnnotationView(editText, true);
                            SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(editText);
                        }
                    }
                }
            }
        }
    }

    /**
     * This saves only the folio in currentFoliId. A missing map entry means nothing is written.
     */
    private void updateTextAnnotationData() {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText editText : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                // As in the landscape pass, mode "N" is left to the insert step, so each entry is
                // written only once.
                if (!editText.getMode().equalsIgnoreCase("N")) {
                    // When a moved or resized rect exists, the entry is swapped for the result of
                    // getUpdatedView before it is saved.
                    if (editText.getUpdatedRect() != null) {
                        editText = getUpdatedView(editText);
                    }
                    DatabaseManager.getInstance(this).updateTextAnnotationData(editText, userID);
                }
            }
        }
    }

    /**
     * Only mode "N" entries from the pending annotation list are inserted, and each is tied to
     * both bookId and userID.
     */
    private void insertTextAnnotationData() {
        for (ScalableEditText editText : SDKManager.getInstance().getAnnotationList()) {
            if (editText.getMode().equalsIgnoreCase("N")) {
                if (editText.getUpdatedRect() != null) {
                    editText = getUpdatedView(editText);
                }
                DatabaseManager.getInstance(this).insertTextAnnotation(editText, bookId, userID);
            }
        }
    }



    /**
     * Ids that match none of the three alignment buttons leave the alignment unchanged.
     */
    @Override public void onTextAnnotationAlignmentChanged(int id) {
        if (id == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
        } else if (id == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
        } else if (id == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override public void onTextAnnotationTextColorChanged(int selectedColor) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads to six upper-case hex
        // digits. For example, 0xFF01A7FC becomes "#01A7FC" and opaque black becomes "#000000",
        // which matches the format of the palette strings.
        String colorCode = String.format("%06X", 0xFFFFFF & selectedColor);
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + colorCode);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + colorCode);
    }

  /*------------------------------------Text Annotation End--------------------------------------*/

}

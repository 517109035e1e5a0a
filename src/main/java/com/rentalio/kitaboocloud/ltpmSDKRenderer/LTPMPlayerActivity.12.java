package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import java.util.ArrayList;

/**
 * Reader activity that adds page-history navigation, the pen toolbar and note saving on top of
 * PlayerActivity.
 */
public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    /**
     * Layout instances to support pentool actions
     */
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    private int mPenSelectedColor;
    KitabooActionItemView mPentoolDone;
    KitabooActionItemView mPentoolColor;
    KitabooActionItemView mPentoolSize;
    KitabooActionItemView mPentoolEraser;
    KitabooActionItemView mPentoolUndo;
    KitabooActionItemView mPentoolClearAll;
    private int mPenSelectedSize;
    private int mTopActionBarItemColor;
    private CustomCompoundView mColorPopupButton;
    private boolean isPentoolSizeCliced = false;
    private boolean isPentoolColorStateCliced = false;
    private PentoolHelper penHelper;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private CustomKitabooActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private long userID;
    private CustomNoteView mStickyNotePopup;
    private long bookId;
    private Renderer renderView;
    private ThemeUserSettingVo themeUserSettingVo;
    boolean isMobile;


    private void navigatepreviouspage() {
        int previousPage = 0;
        // Turned off before navigating so that stepping through history does not record the move
        // as a new history entry.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        previousPage = SDKManager.getInstance().getPreviousHistoryPage();
        // On mobile the history page goes to the renderer unconverted. Otherwise -1 means there is
        // no entry in that direction, and the fragment is hidden instead of navigating.
        if (isMobile) {
            renderView.navigatePage(previousPage, "", "", true, true);
        } else {
            if (previousPage != -1) {
                previousPage = calculatePagewithIdexvalue(previousPage);
                renderView.navigatePage(previousPage, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
    }

    private void navigatenextpage() {
        int nextPage = 0;
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        nextPage = SDKManager.getInstance().getNextHistoryPage();
        if (isMobile) {
            renderView.navigatePage(nextPage, "", "", true, true);
        } else {
            if (nextPage != -1) {
                nextPage = calculatePagewithIdexvalue(nextPage);
                renderView.navigatePage(nextPage, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigateNextPage() {
        navigatenextpage();
    }


    @Override
    public void onPageHistoryButtonsCreated(Button mBackpagebutton, Button mnextpagebutton) {
        /**
         * Here we are checking for Historystack. If Historystack count is less than '1' then
         * we will disable the PageHistory Back and Forward button. Otherwise
         * we will check for StackPopsition which is the current position from the current stack.
         */
        mBackpagebutton.setEnabled(true);
        mnextpagebutton.setEnabled(true);
        mBackpagebutton.setAlpha((float) 1.0);
        mnextpagebutton.setAlpha((float) 1.0);
        if (SDKManager.getInstance().getHistoryStack().size() < 1) {
            mBackpagebutton.setAlpha((float) 0.5);
            mnextpagebutton.setAlpha((float) 0.5);
            mBackpagebutton.setEnabled(false);
            mnextpagebutton.setEnabled(false);

        } else {
            /**
             * Here we enabled and disabled back and forword button
             */
            if (SDKManager.getInstance().getHistoryStack().size() > 0) {
                // A stack position of 0 or less means the newest entry is current, so there is
                // nothing to go forward to.
                if (SDKManager.getInstance().getHistoryStackPosition() <= 0) {
                    mnextpagebutton.setAlpha((float) 0.5);
                    mnextpagebutton.setEnabled(false);
                }
            }

            // Position + 1 equal to the stack size means the oldest entry is current, so there is
            // nothing further back.
            if (SDKManager.getInstance().getHistoryStackPosition() + 1 == SDKManager.getInstance().getHistoryStack().size()) {
                mBackpagebutton.setAlpha((float) 0.5);
                mBackpagebutton.setEnabled(false);
            }
        }
    }


    /**
     * Returns the page ID of the first thumbnail whose folio ID matches case-insensitively, or -1
     * when nothing matches or the collection is null. The argument must be non-null.
     */
    private int getCurrPageIDByDisplayNum(String pageNumToMatch) {
        if (gotopagecollection != null) {
            for (int ii = 0; ii < gotopagecollection.size(); ii++) {
                ThumbnailVO obj = gotopagecollection.get(ii);
                String pageDisplayNumber = obj.getFolioID();

                if (pageNumToMatch.equalsIgnoreCase(pageDisplayNumber) && pageDisplayNumber != null && !pageDisplayNumber.isEmpty()
                        && pageNumToMatch.equalsIgnoreCase(pageDisplayNumber)) {
                    return obj.getPageID();
                }
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "result" extra of Previous or Next, matched case-insensitively, steps through history.
        // Any other non-null value does nothing, and a missing value means a direct page jump.
        if (requestCode == 2018 && resultCode == RESULT_OK) {
            String bookState = data.getStringExtra("result");
            if (bookState != null) {
                if (bookState.equalsIgnoreCase("Previous") || bookState.equalsIgnoreCase("Next")) {
                    if (bookState.equalsIgnoreCase("Previous")) {
                        navigatepreviouspage();
                    } else {
                        navigatenextpage();

                    }
                }
            } else {
                // A jump chosen from thumbnails is recorded in history, unlike the Previous/Next
                // steps above. The page ID defaults to 0 when the extra is absent.
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                int translatedPageID = data.getIntExtra("thumnbnailpagenavigationresult", 0);
                renderView.navigatePage(translatedPageID, "", "", true, false);
            }
        }
    }


    /**
     * Maps a page ID to a renderer index. In landscape, IDs from 2 up are halved and rounded half
     * up, e.g. 4 -> 2, 5 -> 3 (2.5 rounds to 3); 0 and 1 stay as they are. In portrait the ID is
     * returned unchanged.
     */
    private int calculatePagewithIdexvalue(int pageId) {
        int idexId = pageId;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageId == 0) {
                idexId = 0;
            } else if (pageId == 1) {
                idexId = 1;
            }


            if (pageId >= 2) {
                idexId = (int) Math.round((double) pageId / 2);
            }
        }
        return idexId;
    }


    @Override
    public void onColorSelected(int color) {
        mPenSelectedColor = color;
        // Masking with 0xFFFFFF drops the alpha byte, so the string is always six uppercase hex
        // digits, e.g. 0xFF1A2B3C -> "1A2B3C", sent to the renderer as "#1A2B3C".
        String setColor = String.format("%06X", (0xFFFFFF & color));
        if (!String.valueOf(setColor).contains("#")) {
            renderView.setPenColor(("#" + setColor));
        } else {
            renderView.setPenColor(String.valueOf(setColor));
        }
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }

    @Override
    public void onDismiss() {

        // The button styling is reset only if the color popup was opened from this button, and the
        // flag is cleared so a second dismiss does nothing.
        if (isPentoolColorStateCliced) {
            isPentoolColorStateCliced = false;
            mColorPopupButton.getParnet().setBackgroundColor(getResources().getColor(R.color.transparent));
            mColorPopupButton.getColorPopupText().setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        }

    }


    @Override
    public void OnSizeChanged(int size) {
        Log.d("pen size changed : ", "" + size);
        // The size is passed to the renderer and is also used as the index of the color indicator
        // to repaint.
        renderView.setPenSize(size);
        mPenSelectedSize = size;
        mColorPopupButton.getColorIndicator(mPenSelectedSize).setBackgroundColor(mPenSelectedColor);
    }


    @Override
    public void onSizeDismiss() {

        // Same one-shot reset for the size button.
        if (isPentoolSizeCliced) {
            isPentoolSizeCliced = false;
            mPentoolSize.setBackgroundColor(getResources().getColor(R.color.transparent));
            mPentoolSize.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
        }

    }

    private void getPenFromDB(String folioId) {
        ArrayList<PentoolVO> markerColl = DatabaseManager.getInstance(
                this).getAllPenMarkersByPage(userID, folioId, bookId);
        // A null result leaves any cached markers for this folio unchanged.
        if (markerColl != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioId, markerColl);
        }

    }

    /**
     * When isRemove is false, the pen items are added after whatever items the bar already holds.
     */
    private void replaceActionBarwithPenBar(boolean isRemove) {

        if (isRemove && bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        addPentBarItem();
    }

    private void replaceCustomBarwithActionBar() {

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        setUpBottomBar();

    }


    /**
     * Creates fresh item views on every call. The color popup button has to be initialised before
     * it is placed in the bar. bottomActionbar must be non-null here, because it is styled and
     * built unconditionally.
     */
    private void addPentBarItem() {

        mPentoolDone = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolColor = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolSize = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolEraser = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolUndo = new KitabooActionItemView(LTPMPlayerActivity.this);
        mPentoolClearAll = new KitabooActionItemView(LTPMPlayerActivity.this);
        mColorPopupButton = new CustomCompoundView(LTPMPlayerActivity.this);

        initializeColorPopupButton();

        if (isMobile) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                        CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 3, 0);

                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                        CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                        PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                        PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 40);

                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                        CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0);
            } else {

                setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                        CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor,
                        3, getResources().getInteger(R.integer.mobile_bottombar_left_margin));

                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                        CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                        PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                        PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, 0);

                setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                        CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, 0);

            }
        } else {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            } else {
                setCustomViewActionbar(mColorPopupButton, R.id.action_pentool_color, "",
                        mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            }

            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G",
                    CustomPlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D",
                    PlayerUIConstants.PT_ERASER_IC_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E",
                    PlayerUIConstants.UNDO_PENTOOL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            setTopActionbar(mPentoolClearAll, R.id.action_pentool_clear_all, "C",
                    CustomPlayerUIConstants.PT_CLEAR_ALL_TEXT, mPentoolToolbarItemColor, 3, getResources().getInteger(R.integer.action_bar_pen_common_margin));

            // On non-mobile layouts the Done item is added last and takes 5 where the others take
            // 3.
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F",
                    CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT, mPentoolToolbarItemColor, 5, 0);


        }
        bottomActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        bottomActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils
                .getRectAngleDrawable(
                        mPentoolToolbarBackgroundColor,
                        new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1,
                        Color.parseColor(themeUserSettingVo
                                .getmKitabooMainColor())));

        // The color indicator is painted after build() so that it uses the indicator slot for the
        // pen's current size.
        bottomActionbar.build();
        mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(
                mPenSelectedColor);

    }


    private void initializeColorPopupButton() {


        mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
        mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
        mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
        mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
        mColorPopupButton.getColorPopupText().setAllCaps(false);
        mColorPopupButton.getColorPopupText().setTextSize(25);
        int penColor;

        // A stored pen color is accepted with or without a leading "#". A null or empty value
        // falls back to black. Color.parseColor throws for any string it cannot parse.
        if (GlobalDataManager.getInstance().getPenColor() != null && !GlobalDataManager.getInstance().getPenColor().isEmpty()) {
            if (GlobalDataManager.getInstance().getPenColor().contains("#")) {
                penColor = Color.parseColor(GlobalDataManager.getInstance().getPenColor());
            } else {
                penColor = Color.parseColor("#" + GlobalDataManager.getInstance().getPenColor());
            }
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(penColor);
            // Kept in sync so later size and color changes repaint the indicator with the same
            // color.
            mPenSelectedColor = penColor;
        } else {
            penColor = Color.parseColor("#" + "000000");
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(penColor);
            mPenSelectedColor = penColor;
        }

    }

    @Override
    public void onStickyNoteDataSaveToDataBase(HighlightVO obj, UserClassVO userobj) {
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
        if (obj != null) {
            obj.setSyncStatus(false);
            obj.setSharedDataChanged(true);
            // A positive UGC ID marks the record as modified ("M"); otherwise it is new ("N").
            if (obj.getUGCID() > 0) {
                obj.setMode("M");
            } else {
                obj.setMode("N");
            }
            // With a start word ID of -1, a local ID of 0 takes the add path and anything else
            // takes the update path. Both paths increment the created-notes count.
            if (obj.getStartWordId() == -1) {
                if (obj.getLocalID() == 0) {
                    addHighlightToDB(obj, userobj);
                } else {
                    updateHighlightToDB(obj, userobj);
                }
            } else {
                // Otherwise the matching highlight created/shared counters are decremented,
                // clamped so they never go below 0.
                if (obj.isFirstHighlightNote() && obj.isImportant()) {
                    userobj.setTotalImpHightlightCreated(userobj.getTotalImpHightlightCreated() == 0 ? 0 : (userobj.getTotalImpHightlightCreated() - 1));
                    userobj.setTotalImpHighlightsShared(userobj.getTotalImpHighlightsShared() == 0 ? 0 : (userobj.getTotalImpHighlightsShared() - 1));
                } else {
                    userobj.setTotalNormalHightlightCreated(userobj.getTotalNormalHightlightCreated() == 0 ? 0 : (userobj.getTotalNormalHightlightCreated() - 1));
                    userobj.setTotalHighlightsShared(userobj.getTotalHighlightsShared() == 0 ? 0 : (userobj.getTotalHighlightsShared() - 1));
                }
                updateHighlightToDB(obj, userobj);
            }
            saveHighlight(obj);
            getHighlightFromDB(obj.getFolioID());
            renderView.drawNote(obj);

            if (mStickyNotePopup != null) {
                mStickyNotePopup.dismiss();
            }
        }
    }


    private void addHighlightToDB(HighlightVO obj, UserClassVO userobj) {
        setNoteCreatedSharedCount("add", obj, userobj);
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
    }

    private void updateHighlightToDB(HighlightVO obj, UserClassVO userobj) {
        setNoteCreatedSharedCount("add", obj, userobj);
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
    }

    private void setNoteCreatedSharedCount(String curr, HighlightVO obj,
                                           UserClassVO userclassobj) {

        // Counters are read once, then written back only through the matching branch.
        int createdcount = userclassobj.getTotalNotesCreated();
        int deletedcount = userclassobj.getTotalNotesDeleted();
        int sharedcount = userclassobj.getTotalNotesShared();

        // "add" always increments the created count. The shared count rises only if the note is
        // not yet marked shared and has at least one share target.
        if (curr.equals("add")) {
            createdcount = createdcount + 1;
            userclassobj.setTotalNotesCreated(createdcount);
            if (!obj.isNoteShared()) {
                if (obj.getUserShareColl().size() > 0) {
                    userclassobj.setTotalNotesShared(sharedcount + 1);
                }
            }

        } else if (curr.equals("shared")) {

            if (!obj.isNoteShared()) {
                if (obj.getUserShareColl().size() > 0) {
                    userclassobj.setTotalNotesShared(sharedcount + 1);
                }
            }
            // A note counts as created under "shared" only once; the first-note flag is cleared so
            // later calls do not count it again.
            if (obj.isFirstHighlightNote()) {
                userclassobj.setTotalNotesCreated(createdcount + 1);
                obj.setFirstHighlightNote(false);
            }
        } else if (curr.equals("deleted")) {
            // The stored shared count is written only when the decremented value stays above zero;
            // the deleted count always rises by one.
            if (createdcount >= 0) {
                sharedcount = sharedcount - 1;
                userclassobj.setTotalNotesDeleted(deletedcount + 1);
                if (sharedcount > 0) {
                    userclassobj.setTotalNotesShared(sharedcount);
                }
            }
        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO obj, UserClassVO userobj, final CustomMyDataFragment objMyDataFragment) {
        if (obj.getUserShareColl().size() > 0) {
            obj.setNoteShared(true);
        }
        if (obj != null) {
            obj.setSyncStatus(false);
            obj.setSharedDataChanged(true);
            if (obj.getUGCID() > 0) {
                obj.setMode("M");
            } else {
                obj.setMode("N");
            }
            if (obj.getStartWordId() == -1) {
                if (obj.getLocalID() == 0) {
                    addHighlightToDB(obj, userobj);
                } else {
                    updateHighlightToDB(obj, userobj);
                }
            } else {
                if (obj.isFirstHighlightNote() && obj.isImportant()) {
                    userobj.setTotalImpHightlightCreated(userobj.getTotalImpHightlightCreated() == 0 ? 0 : (userobj.getTotalImpHightlightCreated() - 1));
                    userobj.setTotalImpHighlightsShared(userobj.getTotalImpHighlightsShared() == 0 ? 0 : (userobj.getTotalImpHighlightsShared() - 1));
                } else {
                    userobj.setTotalNormalHightlightCreated(userobj.getTotalNormalHightlightCreated() == 0 ? 0 : (userobj.getTotalNormalHightlightCreated() - 1));
                    userobj.setTotalHighlightsShared(userobj.getTotalHighlightsShared() == 0 ? 0 : (userobj.getTotalHighlightsShared() - 1));
                }
                updateHighlightToDB(obj, userobj);

            }
            ArrayList<HighlightVO> mingleColl = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
            objMyDataFragment.setData(mingleColl);
            objMyDataFragment.openMainScreen();
        }
    }

}

/*
 * Keeps the reader's pen size, eraser state and eraser page per helper, plus a stack of erased
 * marks that the caller fills through setDeletedPenMarkerVO. An undo first pops that stack back
 * into SDKManager's mark list for the mark's folio. When the stack is empty, it removes the newest
 * undeleted mark from the eraser's page or the current page instead. The result is written through
 * DatabaseManager and announced to the context if the context implements OnPlayerEventsListener.
 * The size popup is rebuilt on each open from the stored settings and writes each chosen size back
 * into the helper. The text annotation popups reach only a listener set beforehand.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pen tool state of the reader: pen size, eraser mode and the page it works on, and an undo stack
 * of the pen marks the reader deleted. Undo first brings back the last deleted mark; with none,
 * it takes back the newest mark drawn on the page; either way the change is stored. Also opens
 * the pen size popup and the text annotation popups (alignment, text and background colour).
 */
public class PentoolHelper {

    /**
     * Starting size of every helper; openSizePopup hands the current size to each new popup, so
     * this is what the slider shows until a size is chosen.
     */
    public static final int DEFAULT_PEN_SIZE = 3;

    private final Context mContext;
    /**
     * Stack of erased marks: the last one added is the first one undo brings back. Only
     * undoDrawedPenMark pops it, and clearDeletedPenMarkerVO empties it.
     */
    private final ArrayList<PentoolVO> mDeletedMarks = new ArrayList<>();
    /**
     * Changed only by the size popup's OnSizeChanged callback, so it holds the last size chosen
     * through this helper.
     */
    private int mPenSize = DEFAULT_PEN_SIZE;
    private boolean mEraserMode;
    /**
     * Page the eraser was turned on for; null while the eraser is off, which makes undo fall back
     * to the page that is current at that moment.
     */
    private String mFolioId;
    /**
     * The latest size popup; it is kept after dismissal, so checks test isShowing rather than
     * null.
     */
    private ColorSizeDialogDash mSizePopup;
    /**
     * These three settings are copied into a popup only when openSizePopup builds it; changing
     * them later leaves a popup that is already open as it is.
     */
    private int mSeparatorLineVisibility = View.VISIBLE;
    private int mImagePenSizeVisibility = View.VISIBLE;
    private Drawable mSeekbarDrawable;
    private AddTextAnnotationEventListener mTextAnnotationListener;

    public PentoolHelper(Context context, ThemeUserSettingVo themeUserSettingVo) {
        mContext = context;
    }

    // ---------------------------------------------------------------- pen state and undo

    public int getCurrPenColorSizeInt() {
        return mPenSize;
    }

    public void setEraserMode(boolean eraserOn, long userID, String folioId, long bookId) {
        mEraserMode = eraserOn;
        // Turning the eraser off forgets its page even when a folioId is passed, so a later undo
        // works on whatever page is current.
        mFolioId = eraserOn ? folioId : null;
    }

    public boolean isInPenDeleteMode() {
        return mEraserMode;
    }

    public boolean isAnyPenToolSelected() {
        // A size popup that has been dismissed no longer counts; only a showing popup makes this
        // true.
        return mEraserMode || (mSizePopup != null && mSizePopup.isShowing());
    }

    public void clearSelectedPenTool() {
        // Leaves the erased-mark stack and the pen size untouched; only the eraser flag and the
        // size popup are reset.
        mEraserMode = false;
        dissmissPenSizePopup();
    }

    public void setDeletedPenMarkerVO(PentoolVO pentoolVO) {
        // There is no duplicate check: pushing the same mark twice makes two undos return it, and
        // the contains check in undoDrawedPenMark keeps it from being listed on its page twice.
        mDeletedMarks.add(pentoolVO);
    }

    public void clearDeletedPenMarkerVO() {
        mDeletedMarks.clear();
    }

    /**
     * One undo step, where a stored erase is reversed before any drawn mark is taken back.
     * Example: erase A, then erase B; the first undo restores B, the second restores A, and the
     * third removes the newest remaining drawn mark.
     */
    public void undoDrawedPenMark(long userID, long bookId, boolean colorWithHash) {
        PentoolVO undone;
        if (!mDeletedMarks.isEmpty()) {
            undone = mDeletedMarks.remove(mDeletedMarks.size() - 1);
            // A mark with a positive UGC id gets mode "M", any other mark gets "N"; the sync flag
            // is cleared so the mark counts as not yet synced.
            undone.setMode(undone.getUGCID() > 0 ? "M" : "N");
            undone.setSyncStatus(false);
            ArrayList<PentoolVO> page = SDKManager.getInstance().getAllPenMarkerVO(undone.getFolioID());
            // The folio may have no mark list yet; a new empty list is registered under the mark's
            // folio id so the restored mark has a place to go.
            if (page == null) {
                page = new ArrayList<>();
                SDKManager.getInstance().setAllPenMarkerVO(undone.getFolioID(), page);
            }
            // Keeps the same object from being listed twice when it was pushed more than once or
            // is still on the page.
            if (!page.contains(undone)) {
                page.add(undone);
            }
        } else {
            // the eraser's page, or else the page the reader shows
            String folioId = mFolioId != null ? mFolioId : SDKManager.getInstance().getCurrentFolioId();
            // Either path leaves undone null when there is nothing to take back.
            undone = takeNewest(SDKManager.getInstance().getAllPenMarkerVO(folioId));
        }
        // When nothing was found, there is no database write and no callback.
        if (undone != null) {
            DatabaseManager.getInstance(mContext).updatePenMarkers(undone, userID, bookId, colorWithHash);
            undoCompleted(undone);
        }
    }

    /** In teacher review the undo takes back the newest mark the teacher drew in this review. */
    public void undoTeacherReviewDrawedPenMark(long userID, long bookId, boolean colorWithHash) {
        // Works only on the teacher's newly added marks, not on the erased-mark stack, and stores
        // nothing through DatabaseManager. The mark is also taken off its page's list when that
        // list exists.
        PentoolVO undone = takeNewest(SDKManager.getInstance().getTeacherReviewNewlyAddedPentoolVos());
        if (undone != null) {
            ArrayList<PentoolVO> page = SDKManager.getInstance().getAllPenMarkerVO(undone.getFolioID());
            if (page != null) {
                page.remove(undone);
            }
            undoCompleted(undone);
        }
    }

    public void refreshAssestOnPage() {
        SDKManager.getInstance().refreshHighLightOnPage();
    }

    /**
     * Scans from the end for the newest mark whose mode is not "D", removes it from the given
     * list, sets its mode to "D" and clears its sync flag. Example: modes [N, D, M, D] pick index
     * 2, the M mark. A null list, an empty list or one holding only "D" marks gives null.
     */
    private static PentoolVO takeNewest(ArrayList<PentoolVO> marks) {
        if (marks == null) {
            return null;
        }
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (!"D".equals(marks.get(i).getMode())) {
                PentoolVO mark = marks.remove(i);
                mark.setMode("D");
                mark.setSyncStatus(false);
                return mark;
            }
        }
        return null;
    }

    private void undoCompleted(PentoolVO pentoolVO) {
        // A context that does not implement OnPlayerEventsListener gets no notice, but by then the
        // undo has already been applied.
        if (mContext instanceof OnPlayerEventsListener) {
            ((OnPlayerEventsListener) mContext).onPenUndoCompleted(pentoolVO);
        }
    }

    // ---------------------------------------------------------------- pen size popup

    public void openSizePopupSeparatorLineVisibility(int visibility) {
        // Takes effect only in the next openSizePopup call.
        mSeparatorLineVisibility = visibility;
    }

    public void openSizePopupImagePenSizeVisibility(int visibility) {
        mImagePenSizeVisibility = visibility;
    }

    public void openSizePopupSeekbarDrawable(Drawable drawable) {
        mSeekbarDrawable = drawable;
    }

    public void openSizePopup(View anchor, FragmentManager fragmentManager, final ColorSizeDialogDash.OnSizeChangedListener listener) {
        // Closes a popup that is still showing, so only one is open; the old instance is then
        // replaced.
        dissmissPenSizePopup();
        mSizePopup = new ColorSizeDialogDash(mContext, mPenSize);
        mSizePopup.setSeparatorLineVisibility(mSeparatorLineVisibility);
        mSizePopup.setImagePenSizeVisibility(mImagePenSizeVisibility);
        if (mSeekbarDrawable != null) {
            mSizePopup.setSeekbarDrawable(mSeekbarDrawable);
        }
        // The wrapper stores the size in the helper before forwarding it. That way the next popup
        // and getCurrPenColorSizeInt see the size even when the caller passed a null listener.
        mSizePopup.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int size) {
                mPenSize = size;
                if (listener != null) {
                    listener.OnSizeChanged(size);
                }
            }

            @Override
            public void onSizeDismiss() {
                if (listener != null) {
                    listener.onSizeDismiss();
                }
            }
        });
        mSizePopup.showAsDropDown(anchor);
    }

    public void setOpenSizePopupBackgroundColor(String color) {
        // Only the latest popup is coloured. Before the first openSizePopup this does nothing, and
        // a popup opened afterwards does not inherit the colour.
        if (mSizePopup != null) {
            mSizePopup.setBorderColor(color);
        }
    }

    public ColorSizeDialogDash getSizePopup() {
        return mSizePopup;
    }

    public void dissmissPenSizePopup() {
        // mSizePopup stays set after dismissal, so getSizePopup still returns it.
        if (mSizePopup != null && mSizePopup.isShowing()) {
            mSizePopup.dismiss();
        }
    }

    // ---------------------------------------------------------------- text annotation popups

    public void setTextAnnotationListener(AddTextAnnotationEventListener listener) {
        mTextAnnotationListener = listener;
    }

    /** A row of the alignment buttons, in the given order, each showing its icon text. */
    public void openTextAlignmentPopup(View anchor, HashMap<Integer, String> titles, ArrayList<Integer> order, Typeface typeface) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final PopupWindow popup = popup(row);
        // order decides both the sequence of the buttons and their ids; each id looks up its label
        // in titles.
        for (final Integer id : order) {
            TextView item = new TextView(mContext);
            // The view id is the value later passed to onTextAnnotationAlignmentChanged.
            item.setId(id);
            item.setText(titles.get(id));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(22);
            if (typeface != null) {
                item.setTypeface(typeface);
            }
            // 10 dp converted to pixels: at density 2.0 the padding is 20 px on each side, and at
            // 1.5 it is 15 px.
            int pad = Math.round(10 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is reported before the popup closes. dismiss then runs the
                    // popup's own dismiss listener, so the listener also hears
                    // onTextAnnotationPopupDismiss.
                    if (mTextAnnotationListener != null) {
                        mTextAnnotationListener.onTextAnnotationAlignmentChanged(id);
                    }
                    popup.dismiss();
                }
            });
            row.addView(item);
        }
        popup.showAsDropDown(anchor);
    }

    public void openTextAnnotationTextColorPopup(View anchor, FragmentManager fragmentManager, Context context, int[] colors, int columns) {
        openColorPopup(anchor, colors, columns, true);
    }

    public void openTextAnnotationBackgroundColorPopup(View anchor, FragmentManager fragmentManager, Context context, int[] colors, int columns) {
        openColorPopup(anchor, colors, columns, false);
    }

    /**
     * The textColor flag decides which listener call a chosen colour reaches; dismissal is
     * reported the same way for both popups.
     */
    private void openColorPopup(View anchor, int[] colors, int columns, final boolean textColor) {
        ColorPickerDialogDash picker = ColorPickerDialogDash.newInstance(mContext, 0, colors, 0, columns);
        picker.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Without a listener set beforehand, the chosen colour is dropped.
                if (mTextAnnotationListener == null) {
                    return;
                }
                if (textColor) {
                    mTextAnnotationListener.onTextAnnotationTextColorChanged(color);
                } else {
                    mTextAnnotationListener.onTextAnnotationBackgroundColorChanged(color);
                }
            }

            @Override
            public void onDismiss() {
                if (mTextAnnotationListener != null) {
                    mTextAnnotationListener.onTextAnnotationPopupDismiss();
                }
            }
        });
        picker.showAsDropDown(anchor);
    }

    private PopupWindow popup(View content) {
        // The last argument makes the window focusable, so it takes key events such as back. With
        // the background set, a touch outside closes it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // However the popup closes (a button tap, an outside touch or back), it reports
        // onTextAnnotationPopupDismiss.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mTextAnnotationListener != null) {
                    mTextAnnotationListener.onTextAnnotationPopupDismiss();
                }
            }
        });
        return popup;
    }
}

/*
 * The constructor builds the popup top to bottom: a dot image previewing the thickness, a
 * separator line, then the slider. The slider's progress maps to a size by adding 1, so sizes run
 * from 1 to maxSize. Each progress change redraws the dot, but only changes made by the user reach
 * the listener. The popup's own background is transparent, so the white, grey-bordered root is
 * what shows, and setBorderColor restrokes that same drawable.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * A popup with a slider for the pen thickness (1 to MAX_SIZE), a dot previewing it and a separator
 * line; each move of the slider reports the size.
 */
public class ColorSizeDialogDash extends PopupWindow {

    /**
     * OnSizeChanged comes only for moves made by the user. onSizeDismiss comes on every close.
     */
    public interface OnSizeChangedListener {
        void OnSizeChanged(int size);

        void onSizeDismiss();
    }

    /**
     * The default top size. It also sets the preview box at 2 × 10 = 20 dp, the dot's diameter at
     * size 10.
     */
    public static final int MAX_SIZE = 10;

    protected final Context mContext;
    private final SeekBar mSeekbar;
    private final View mSeparatorLine;
    private final ImageView mImagePenSize;
    /**
     * Kept as a field so setBorderColor can change the stroke of the drawable already shown.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    protected OnSizeChangedListener mListener;

    public ColorSizeDialogDash(Context context, int currentSize, int maxSize) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);
        mBackground.setColor(Color.WHITE);
        mBackground.setStroke(dp(1), Color.LTGRAY);
        root.setBackground(mBackground);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mImagePenSize = new ImageView(context);
        root.addView(mImagePenSize, new LinearLayout.LayoutParams(dp(2 * MAX_SIZE), dp(2 * MAX_SIZE)));
        mSeparatorLine = new View(context);
        mSeparatorLine.setBackgroundColor(Color.LTGRAY);
        root.addView(mSeparatorLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        mSeekbar = new SeekBar(context);
        // Progress runs from 0 to maxSize − 1. For example, maxSize 10 gives progress 0 to 9,
        // which maps to sizes 1 to 10.
        mSeekbar.setMax(maxSize - 1);
        // Clamps the start size into 1 to maxSize. For example, 0 starts at size 1 and 15 with
        // maximum 10 starts at size 10, so progress is never out of range.
        mSeekbar.setProgress(Math.max(1, Math.min(currentSize, maxSize)) - 1);
        // Runs before the listener is attached, so the first dot is drawn without reporting a
        // size.
        showPenSize(getSize());
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview follows any change, including one made in code through getSeekbar().
                // The listener hears only moves made by the user.
                showPenSize(progress + 1);
                if (fromUser && mListener != null) {
                    mListener.OnSizeChanged(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(mSeekbar, new LinearLayout.LayoutParams(dp(200), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Uses the popup's single dismiss slot. A later setOnDismissListener call replaces it and
        // stops onSizeDismiss.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onSizeDismiss();
                }
            }
        });
    }

    public ColorSizeDialogDash(Context context, int currentSize) {
        this(context, currentSize, MAX_SIZE);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    public SeekBar getSeekbar() {
        return mSeekbar;
    }

    public int getSize() {
        // Reverses the progress mapping. For example, progress 4 gives size 5.
        return mSeekbar.getProgress() + 1;
    }

    public void setSeparatorLineVisibility(int visibility) {
        mSeparatorLine.setVisibility(visibility);
    }

    public void setImagePenSizeVisibility(int visibility) {
        mImagePenSize.setVisibility(visibility);
    }

    public void setSeekbarDrawable(Drawable drawable) {
        mSeekbar.setProgressDrawable(drawable);
    }

    /** The popup's border colour, as a "#RRGGBB" string. */
    public void setBorderColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
        // border stays 1 dp wide.
        mBackground.setStroke(dp(1), Color.parseColor(color));
    }

    private void showPenSize(int size) {
        // A new dot is built on every change, with a diameter of twice the size in dp. For
        // example, size 3 gives a 6 dp dot.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.BLACK);
        dot.setSize(dp(2 * size), dp(2 * size));
        mImagePenSize.setImageDrawable(dot);
    }

    protected int dp(int value) {
        // Rounds dp to pixels. For example, 8 dp at density 2.0 gives 16 px. It is protected so
        // subclasses size views the same way.
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}

/*
 * Builds its whole view once in the constructor: an optional title and then a grid of round
 * swatches. A tap on a swatch goes through selectColor, which stores the colour, tells the
 * listener and dismisses the popup. Any dismissal, including that one, goes through the popup's
 * own dismiss listener to the listener's onDismiss. So after a selection the listener gets
 * onColorSelected and then onDismiss.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup of colour swatches in rows of the given column count; a tap on a swatch reports its
 * colour and closes the popup. The swatch of the selected colour is ringed.
 */
public class ColorPickerDialogDash extends PopupWindow {

    /**
     * onColorSelected comes only from a swatch tap. onDismiss comes on every close, whether after
     * a tap or from a touch outside.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

    protected final Context mContext;
    protected int[] mColors;
    protected int mSelectedColor;
    protected int mColumns;
    private OnColorSelectedListener mListener;

    public ColorPickerDialogDash(Context context, int titleResId, int[] colors, int selectedColor, int columns) {
        super(context);
        mContext = context;
        mColors = colors;
        mSelectedColor = selectedColor;
        // A column count of zero or less puts every swatch on one row. For example, 6 colours with
        // columns 0 give 6 columns.
        mColumns = columns <= 0 ? colors.length : columns;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Together with being outside touchable, this lets the popup take touches and close when
        // the user taps outside it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);
        // A title id of 0 means no title row.
        if (titleResId != 0) {
            TextView title = new TextView(context);
            title.setText(titleResId);
            root.addView(title);
        }
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(mColumns);
        // Swatches are added in array order and fill each row from left to right.
        for (int color : colors) {
            grid.addView(swatch(color));
        }
        root.addView(grid);
        setContentView(root);
        // Uses the popup's single dismiss listener slot. A caller that later calls
        // setOnDismissListener replaces this one, and then onDismiss no longer reaches mListener.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener may not be set, as when nothing has called
                // setOnColorSelectedListener.
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public static ColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors, int selectedColor, int columns) {
        return new ColorPickerDialogDash(context, titleResId, colors, selectedColor, columns);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    /** What a tap on a swatch does: remember the colour, report it and close. */
    protected void selectColor(int color) {
        // Stored before the report, so getSelectedColor already returns the new colour inside
        // onColorSelected. The ring on the swatches is not redrawn.
        mSelectedColor = color;
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        // Closing here fires the dismiss listener, so onDismiss follows onColorSelected.
        dismiss();
    }

    private View swatch(final int color) {
        View view = new View(mContext);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        // An exact ARGB match is needed. If the array holds the selected colour twice, both of
        // those swatches get the ring.
        if (color == mSelectedColor) {
            circle.setStroke(dp(2), Color.DKGRAY);
        }
        view.setBackground(circle);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Each cell is 32 dp plus 4 dp margins on each side, so 40 dp per swatch.
        params.width = dp(32);
        params.height = dp(32);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(color);
            }
        });
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds. For example, at density 1.5, 5 dp gives 7.5, which
        // rounds to 8 px.
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}

package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.kitaboocloud.R;

/**
 * The page seek bar: while the thumb is dragged, a hint above it shows the chapter and page the
 * position stands for (its listener fills the hint view, ids textChapterTitle / textChapterPage).
 */
public class PageDetailsSeekBarHint extends AppCompatSeekBar {

    /**
     * Asked for the hint at each new position; it may fill the hint view itself and return null,
     * or return the text to show as the title.
     */
    public interface OnSeekBarHintProgressChangeListener {

        String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress);
    }

    private final LinearLayout mHintView;
    private final TextView mTitle;
    private final PopupWindow mPopup;
    private OnSeekBarHintProgressChangeListener mProgressListener;
    private OnSeekBarChangeListener mExternalListener;

    public PageDetailsSeekBarHint(Context context) {
        this(context, null);
    }

    public PageDetailsSeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHintView = new LinearLayout(context);
        mHintView.setId(R.id.cv_seekbar_hint_popup);
        mHintView.setOrientation(LinearLayout.VERTICAL);
        mHintView.setPadding(16, 8, 16, 8);
        mHintView.setBackgroundColor(Color.DKGRAY);
        mTitle = new TextView(context);
        mTitle.setId(R.id.textChapterTitle);
        mHintView.addView(mTitle);
        TextView page = new TextView(context);
        page.setId(R.id.textChapterPage);
        mHintView.addView(page);
        mPopup = new PopupWindow(mHintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateHint(progress);
                if (mExternalListener != null) {
                    mExternalListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateHint(getProgress());
                if (getWindowToken() != null) {
                    mPopup.showAsDropDown(PageDetailsSeekBarHint.this, thumbX(), -getHeight() * 3);
                }
                if (mExternalListener != null) {
                    mExternalListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPopup.dismiss();
                if (mExternalListener != null) {
                    mExternalListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /** The hint's content view. */
    public View getHintView() {
        return mHintView;
    }

    public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
        mProgressListener = listener;
    }

    /** The bar keeps its own listener for the hint; this one is told as well. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mExternalListener = listener;
    }

    private void updateHint(int progress) {
        if (mProgressListener != null) {
            String text = mProgressListener.onHintTextChanged(this, progress);
            if (text != null) {
                mTitle.setText(text);
            }
        }
        if (mPopup.isShowing()) {
            mPopup.update(this, thumbX(), -getHeight() * 3, -1, -1);
        }
    }

    private int thumbX() {
        int max = Math.max(1, getMax());
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + track * getProgress() / max;
    }
}

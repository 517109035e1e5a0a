package com.rentalio.kitaboocloud.helpscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.OnHelpListener;

/**
 * Shows the help screens one after another, each one text of the data, with a button that moves
 * to the next one and, on the last, tells the listener the help was read.
 */
public class HelpScreenLayout extends FrameLayout implements View.OnClickListener {

    private final TextView mText;
    private final Button mButton;
    private String[] mScreens = new String[0];
    private int mIndex;
    private OnHelpListener mListener;

    public HelpScreenLayout(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setId(R.id.help_screen_text);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mButton = new Button(context);
        mButton.setId(R.id.help_screen_button);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * @param screens texts of the help screens, in the order they are shown
     */
    public void setData(String[] screens) {
        mScreens = screens;
        mIndex = 0;
        showScreen();
    }

    public void setListener(OnHelpListener listener) {
        mListener = listener;
    }

    private void showScreen() {
        if (mIndex < mScreens.length) {
            mText.setText(mScreens[mIndex]);
        }
        mButton.setText(mIndex >= mScreens.length - 1 ? R.string.help_screen_ok : R.string.help_screen_next);
    }

    @Override
    public void onClick(View v) {
        if (mIndex >= mScreens.length - 1) {
            if (mListener != null) {
                mListener.onOKClick();
            }
        } else {
            mIndex++;
            showScreen();
        }
    }
}

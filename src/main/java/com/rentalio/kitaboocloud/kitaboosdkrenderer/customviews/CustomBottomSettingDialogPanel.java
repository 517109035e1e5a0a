/*
 * The reader prepares the fragment before showing it. setConfiguration sets the tab padding,
 * setThemeColor supplies the theme for the background, and setviewlistner supplies the listener
 * that builds each tab's content and hears the close. onCreateView stacks a row of tab titles over
 * a content frame. A tap bolds that title, empties the frame and asks the listener for the view
 * named by that title. The first tab opens through a simulated tap, onStart expands the sheet, and
 * onDismiss reports the close.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader's settings panel, a bottom sheet with two tabs (font settings, reader settings)
 * whose content the reader builds; the reader hears when it closes.
 */
public class CustomBottomSettingDialogPanel extends BottomSheetDialogFragment {

    /**
     * May stay null; then every tab shows an empty frame and the close is not reported.
     */
    private EpubSettingPanelAction.AddEpubSettingPanelListener mListener;
    /**
     * True gives the tab titles 16 px of vertical padding, false gives 24 px.
     */
    private boolean mIsMobile;
    private ReaderThemeSettingVo mReaderTheme;

    public void setConfiguration(boolean isMobile) {
        mIsMobile = isMobile;
    }

    /**
     * Only readerTheme is kept, and it must be set before onCreateView runs to colour the
     * background.
     */
    public void setThemeColor(ThemeUserSettingVo themeUserSettingVo, ReaderThemeSettingVo readerTheme) {
        mReaderTheme = readerTheme;
    }

    public void setviewlistner(EpubSettingPanelAction.AddEpubSettingPanelListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The panel takes the colour of the bottom toolbar it opens from.
        if (mReaderTheme != null && mReaderTheme.getReader() != null
                && mReaderTheme.getReader().getDayMode().getMain() != null) {
            // Color.parseColor takes a colour string such as "#RRGGBB".
            root.setBackgroundColor(Color.parseColor(mReaderTheme.getReader().getDayMode().getMain()
                    .getToolbar().getSideBottom().getBackground()));
        } else {
            root.setBackgroundColor(Color.WHITE);
        }
        LinearLayout tabRow = new LinearLayout(context);
        root.addView(tabRow);
        final FrameLayout content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each tab's title string is also the key passed to returnSettingPanelView, so the
        // listener tells the tabs apart by their localized titles.
        final String[] tabs = {getString(R.string.font_setting), getString(R.string.reader_setting)};
        final TextView[] titles = new TextView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            final String tab = tabs[i];
            final TextView title = new TextView(context);
            title.setText(tab);
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, mIsMobile ? 16 : 24, 16, mIsMobile ? 16 : 24);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped title becomes bold; every other title goes back to normal.
                    for (TextView t : titles) {
                        t.setTypeface(null, t == title ? Typeface.BOLD : Typeface.NORMAL);
                    }
                    // Emptying the frame first keeps only the current tab's view inside it.
                    content.removeAllViews();
                    if (mListener != null) {
                        // The listener is passed back as an IEpubSettingPanelListner only when it
                        // implements that interface; otherwise null is passed.
                        View tabView = mListener.returnSettingPanelView(tab,
                                mListener instanceof IEpubSettingPanelListner ? (IEpubSettingPanelListner) mListener : null);
                        // A null view leaves the frame empty for that tab.
                        if (tabView != null) {
                            content.addView(tabView);
                        }
                    }
                }
            });
            titles[i] = title;
            // With width 0 and weight 1 on each title, the two tabs split the row in half.
            tabRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // This runs the same code as a user tap, so the font settings tab is bold and filled when
        // the sheet opens.
        titles[0].performClick();
        return root;
    }

    /** The sheet opens whole, not at its peek height, which leaves the slider below a landscape screen. */
    @Override
    public void onStart() {
        // After super.onStart the dialog exists; casting it to BottomSheetDialog works because
        // onCreateDialog is not overridden here.
        super.onStart();
        ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told only after the fragment's own dismiss handling has run.
        if (mListener != null) {
            mListener.onSettingPanelDismiss();
        }
    }
}

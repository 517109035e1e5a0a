/*
 * Builds the font tab of the reader's settings panel, with a font-size bar and three alignment
 * buttons. The bar starts at the step that matches the engine's current size name, and only the
 * user's own drags are forwarded as a step number. Each alignment button sends its TextAlignment
 * constant's name to the listener. After building, the bar is handed to the listener so the reader
 * can refer to it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.Arrays;
import java.util.List;

/**
 * The font tab of the settings panel: a five-step font size bar (0 to 4), which opens at the size in
 * use, and the text alignment; each choice goes to the reader through the listener.
 */
public class FontSettingTab extends LinearLayout {

    /**
     * The bar's maximum, giving positions 0 to 4, one for each entry of FONT_SIZES in the same
     * order.
     */
    static final int FONT_STEPS = 4;
    /** The engine's names of the font sizes, by step (ReflowableReaderFragment.applyFontSize). */
    private static final List<String> FONT_SIZES = Arrays.asList("textSizeOne", "textSizeTwo", "textSizeThree", "textSizeFour", "textSizeFive");

    private final SeekBar mFontSize;

    public FontSettingTab(Context context, final IEpubSettingPanelListner listener,
                          ReaderThemeSettingVo readerTheme, boolean isMobile) {
        super(context);
        setOrientation(VERTICAL);
        // setPadding takes pixels, so phones get 16 px on every side and tablets get 32 px.
        int padding = isMobile ? 16 : 32;
        setPadding(padding, padding, padding, padding);

        TextView label = new TextView(context);
        label.setText(R.string.setting_font_size);
        addView(label);
        mFontSize = new SeekBar(context);
        mFontSize.setMax(FONT_STEPS);
        // indexOf gives the step of the current size, for example "textSizeThree" gives 2. A name
        // not in the list gives -1, which max turns into step 0.
        mFontSize.setProgress(Math.max(0, FONT_SIZES.indexOf(SDKManager.getInstance().getCurrentFontSize())));
        mFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made by setProgress, here or by the reader through the handed-over bar,
                // are not echoed back; only a user's drag sends the step.
                if (fromUser) {
                    listener.fontSeekBarSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(mFontSize);

        LinearLayout alignRow = new LinearLayout(context);
        alignRow.setOrientation(HORIZONTAL);
        alignRow.addView(alignButton(context, listener, R.string.setting_align_left, com.rentalio.commons.renderClient.action.TextAlignment.LEFT));
        alignRow.addView(alignButton(context, listener, R.string.setting_align_center, com.rentalio.commons.renderClient.action.TextAlignment.CENTER));
        alignRow.addView(alignButton(context, listener, R.string.setting_align_right, com.rentalio.commons.renderClient.action.TextAlignment.RIGHT));
        addView(alignRow);

        if (listener != null) {
            // Only the size bar is passed; the other two slots of the callback stay null for this
            // tab.
            listener.settingPanelViewsCallback(mFontSize, null, null);
        }
    }

    private Button alignButton(Context context, final IEpubSettingPanelListner listener, int title, final com.rentalio.commons.renderClient.action.TextAlignment alignment) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the constant's name, such as "LEFT" or "CENTER", as a string.
                listener.setPageTextAlignment(alignment.name());
            }
        });
        return button;
    }
}

/*
 * Builds the reader tab of the settings panel, with night mode, sepia mode and vertical-scroll
 * switches. Each switch opens at the state reported by SDKManager. Each change goes to the
 * listener, and turning on night or sepia first turns the other off. The night switch is then
 * handed to the listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader tab of the settings panel: night mode, sepia mode (at most one of the two is on) and
 * vertical scrolling, which open as the book is shown; each change goes to the reader through the
 * listener.
 */
public class ReaderSettingTab extends LinearLayout {

    private final SwitchCompat mNightMode;
    private final SwitchCompat mSepiaMode;
    private final SwitchCompat mVerticalScroll;

    public ReaderSettingTab(Context context, final IEpubSettingPanelListner listener,
                            ReaderThemeSettingVo readerTheme, boolean isMobile) {
        super(context);
        setOrientation(VERTICAL);
        // setPadding takes pixels: 16 on phones and 32 on tablets.
        int padding = isMobile ? 16 : 32;
        setPadding(padding, padding, padding, padding);

        // addSwitch adds each view as it is created, so the switches appear in this order.
        mNightMode = addSwitch(context, R.string.setting_night_mode);
        mSepiaMode = addSwitch(context, R.string.setting_sepia_mode);
        mVerticalScroll = addSwitch(context, R.string.setting_vertical_scroll);
        // The initial states are set before any listener is attached, so opening the tab sends
        // nothing to the reader.
        mNightMode.setChecked("Night".equals(SDKManager.getInstance().getCurrentReaderMode()));
        mSepiaMode.setChecked("Sepia".equals(SDKManager.getInstance().getCurrentReaderMode()));
        mVerticalScroll.setChecked("VERTICAL".equals(SDKManager.getInstance().getReflowableEpubDirection()));

        mNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking sepia here runs sepia's own listener first, so the reader gets
                // onSepiaModeClicked(false) before onNightmodePressed(true).
                if (isChecked && mSepiaMode.isChecked()) {
                    mSepiaMode.setChecked(false);
                }
                listener.onNightmodePressed(isChecked);
            }
        });
        mSepiaMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking night here runs night's listener first, so onNightmodePressed(false)
                // reaches the reader before onSepiaModeClicked(true).
                if (isChecked && mNightMode.isChecked()) {
                    mNightMode.setChecked(false);
                }
                listener.onSepiaModeClicked(isChecked);
            }
        });
        mVerticalScroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.setPageScrollMode(isChecked);
            }
        });

        if (listener != null) {
            // Only the night switch is passed; the other two slots of the callback stay null for
            // this tab.
            listener.settingPanelComponentHandling(mNightMode, null, null);
        }
    }

    private SwitchCompat addSwitch(Context context, int title) {
        SwitchCompat item = new SwitchCompat(context);
        item.setText(title);
        addView(item);
        return item;
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.commons.renderClient.action.NightModeAction;
import com.rentalio.commons.renderClient.action.ScrollModeAction;
import com.rentalio.commons.renderClient.action.SepiaModeAction;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The reader tab of the settings panel: night mode, sepia mode (at most one of the two is on) and
 * vertical scrolling; each change goes to the renderer over the event bus, the modes with the
 * theme's background colour for them.
 */
public class ReaderSettingTab extends LinearLayout {

    static final String DEFAULT_NIGHT_BACKGROUND = "#000000";
    static final String DEFAULT_SEPIA_BACKGROUND = "#F4ECD8";

    private final SwitchCompat mNightMode;
    private final SwitchCompat mSepiaMode;
    private final SwitchCompat mVerticalScroll;

    public ReaderSettingTab(Context context, IEpubSettingPanelListner listener,
                            ReaderThemeSettingVo readerTheme, boolean isMobile) {
        super(context);
        setOrientation(VERTICAL);
        int padding = isMobile ? 16 : 32;
        setPadding(padding, padding, padding, padding);

        final String nightBackground = modeBackground(readerTheme, true);
        final String sepiaBackground = modeBackground(readerTheme, false);

        mNightMode = addSwitch(context, R.string.setting_night_mode);
        mSepiaMode = addSwitch(context, R.string.setting_sepia_mode);
        mVerticalScroll = addSwitch(context, R.string.setting_vertical_scroll);

        mNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mSepiaMode.isChecked()) {
                    mSepiaMode.setChecked(false);
                }
                RxBus.getInstance().send(new NightModeAction(isChecked, nightBackground));
            }
        });
        mSepiaMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mNightMode.isChecked()) {
                    mNightMode.setChecked(false);
                }
                RxBus.getInstance().send(new SepiaModeAction(isChecked, sepiaBackground));
            }
        });
        mVerticalScroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RxBus.getInstance().send(new ScrollModeAction(isChecked));
            }
        });

        if (listener != null) {
            listener.settingPanelComponentHandling(mNightMode, null, null);
        }
    }

    private SwitchCompat addSwitch(Context context, int title) {
        SwitchCompat item = new SwitchCompat(context);
        item.setText(title);
        addView(item);
        return item;
    }

    /**
     * The theme's tab background for night (or sepia) mode; a theme without one gives the default.
     */
    static String modeBackground(ReaderThemeSettingVo theme, boolean night) {
        try {
            ReaderThemeSettingVo.Mode mode = theme.getReader().getDayMode().getFontSettings().getOther().getMode();
            String colour = night ? mode.getNight().getTabBg() : mode.getSepia().getTabBg();
            if (colour != null) {
                return colour;
            }
        } catch (NullPointerException e) {
            // a theme that lacks part of the path
        }
        return night ? DEFAULT_NIGHT_BACKGROUND : DEFAULT_SEPIA_BACKGROUND;
    }
}

package com.rentalio.customui.interfaces;

import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Given the settings panel's controls once a tab has built them, so the reader can set their
 * state or style them, and told of each choice made in them.
 */
public interface IEpubSettingPanelListner {

    void settingPanelComponentHandling(SwitchCompat nightMode, SwitchCompat markup, SeekBar spCount);

    void settingPanelViewsCallback(SeekBar spCount, SwitchCompat nightMode, SwitchCompat markup);

    void onNightmodePressed(Boolean isCheck);

    void onSepiaModeClicked(boolean isCheck);

    void setPageTextAlignment(String textAlignment);

    void setFontFamily(String fontFamily);

    void setPageFontFamily(String pageFontFamily);

    void setPageMargin(String pageMargin);

    void setPageLineSpacing(String pageLineSpacing);

    void setPageScrollMode(Boolean isTrue);

    void fontSeekBarSize(int fontSize);

    void onSettingPanelPopup(PopupWindow window);
}

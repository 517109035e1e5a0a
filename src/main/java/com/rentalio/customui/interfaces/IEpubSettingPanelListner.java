package com.rentalio.customui.interfaces;

import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Given the settings panel's controls once a tab has built them, so the reader can set their
 * state or style them.
 */
public interface IEpubSettingPanelListner {

    void settingPanelComponentHandling(SwitchCompat nightMode, SwitchCompat markup, SeekBar spCount);

    void settingPanelViewsCallback(SeekBar spCount, SwitchCompat nightMode, SwitchCompat markup);
}

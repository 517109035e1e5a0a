package com.rentalio.customui.playerTheme;

/**
 * The reader theme's colours.
 */
public class ThemeUserSettingVo {
}

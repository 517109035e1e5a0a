package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * The LTPM reader's name for the settings panel; it behaves as CustomBottomSettingDialogPanel.
 */
public class CustomBottomSettingPanel extends CustomBottomSettingDialogPanel {
}

/*
 * Pairs a night mode flag with a background colour string, like onSettingPanelNightSwitchClicked.
 */
package com.rentalio.commons.renderClient.action

class NightModeAction(val isNightMode: Boolean, backgroundColor: String)

/*
 * Pairs a sepia flag with a background colour string, like onSettingPanelSepiaModeClicked.
 */
package com.rentalio.commons.renderClient.action

class SepiaModeAction( val isSepiaMode: Boolean, backgroundColor: String)

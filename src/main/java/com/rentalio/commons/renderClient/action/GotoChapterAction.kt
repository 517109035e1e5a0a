package com.rentalio.commons.renderClient.action

/**
 * Carries the index (0 to 4) of the font size step the chapters are reloaded with.
 */
data class GotoChapterAction(val fontSizeIndex: Int)

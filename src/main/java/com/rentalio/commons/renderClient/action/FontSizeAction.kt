package com.rentalio.commons.renderClient.action

/**
 * Font size picked on the settings seek bar.
 */
data class FontSizeAction(val fontSize: Int)

package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

/**
 * Opens the chapter of a highlight and marks its word range.
 */
data class WordHighlightAction(val highlight: HighlightVO)

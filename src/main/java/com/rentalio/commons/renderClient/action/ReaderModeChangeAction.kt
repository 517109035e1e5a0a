package com.rentalio.commons.renderClient.action

/**
 * Reopens a chapter by spine name, with an optional word range to highlight ("" for none).
 */
data class ReaderModeChangeAction(val chapterUrl: String, val highlightRange: String)

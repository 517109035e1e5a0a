package com.rentalio.commons.renderClient.action

/**
 * Carries the first CFI of the shown page.
 */
data class ChapterAction(val cfi: String)

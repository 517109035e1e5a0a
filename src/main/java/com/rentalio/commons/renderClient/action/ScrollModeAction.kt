package com.rentalio.commons.renderClient.action

/**
 * True switches to vertical scrolling, false to horizontal paging.
 */
data class ScrollModeAction(val isVertical: Boolean)

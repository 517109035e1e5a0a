package com.rentalio.commons.renderClient.action

/**
 * Sent on the RxBus when the audiobook player starts or pauses.
 */
class PlayPauseEvent(val isPlaying: Boolean)

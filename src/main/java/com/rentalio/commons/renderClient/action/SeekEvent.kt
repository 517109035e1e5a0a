package com.rentalio.commons.renderClient.action

/**
 * Sent on the RxBus when the audiobook player moved to another place, so the notification is
 * rebuilt.
 */
class SeekEvent

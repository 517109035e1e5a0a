package com.rentalio.commons.renderClient.action

/**
 * Only the flag is kept; the background colour is not stored.
 */
class NightModeAction(val nightMode: Boolean, backgroundColor: String)

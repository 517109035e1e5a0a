/*
 * Holds a theme string, the same type changeReaderMode receives.
 */
package com.rentalio.commons.renderClient.action

class ReaderModeAction(val theme: String)

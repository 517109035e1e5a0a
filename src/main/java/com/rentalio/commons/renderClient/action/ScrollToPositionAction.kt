package com.rentalio.commons.renderClient.action

import android.view.View

/**
 * Hands the bookmark view, with its title, to the reflowable reader.
 */
data class ScrollToPositionAction(val view: View, val title: String)

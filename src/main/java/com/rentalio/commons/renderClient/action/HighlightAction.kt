package com.rentalio.commons.renderClient.action

import com.rentalio.customui.popup.HighlightActionView

/**
 * Wraps the host's highlight action popup so the reader can take it on as its highlight view.
 */
class HighlightAction(val highlightView: HighlightActionView?)

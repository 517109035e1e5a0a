package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

/**
 * Wraps one highlight so it can be passed on as a single action.
 */
class HighlightAction(val highlightObj: HighlightVO)

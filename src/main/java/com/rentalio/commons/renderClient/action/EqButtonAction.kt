/*
 * Wraps an IconButton, the same type setEqEditorButton receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.iconify.IconButton

class EqButtonAction(val button: IconButton)

/*
 * Carries highlight colours or a HighlightVO; both secondary constructors fix the text colour at
 * #000000, and the HighlightVO one passes an empty background.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.HighlightVO

class HighlightColorAction(textColor: String, backgroundColor: String, val highlightVo: HighlightVO? = null) {

    constructor(backgroundColor: String) : this("#000000", backgroundColor, null)

    constructor(highlightVo: HighlightVO) : this("#000000", "", highlightVo)

}

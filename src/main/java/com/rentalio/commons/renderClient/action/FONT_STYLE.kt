/*
 * Lists three font styles, each tied to a string equal to its name.
 */
package com.rentalio.commons.renderClient.action

enum class FONT_STYLE(val style: String) {
    BOLD("BOLD"),
    ITALIC("ITALIC"),
    UNDERLINE("UNDERLINE")
}

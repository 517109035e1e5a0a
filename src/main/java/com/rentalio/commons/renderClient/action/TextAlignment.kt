/*
 * Lists three alignments, each tied to a string ending in Align.
 */
package com.rentalio.commons.renderClient.action

enum class TextAlignment (alignment: String) {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign")
}

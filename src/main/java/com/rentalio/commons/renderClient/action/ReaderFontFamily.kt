/*
 * Lists four reader fonts, each tied to a lowercase name string.
 */
package com.rentalio.commons.renderClient.action

enum class ReaderFontFamily(font: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}

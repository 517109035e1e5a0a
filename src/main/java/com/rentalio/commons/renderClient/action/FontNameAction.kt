/*
 * Built from a font name string passed to its constructor.
 */
package com.rentalio.commons.renderClient.action

class FontNameAction(fontName: String)

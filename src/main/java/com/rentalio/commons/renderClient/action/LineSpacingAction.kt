/*
 * Holds line spacing as a string, the type setPageLineSpacing takes.
 */
package com.rentalio.commons.renderClient.action

class LineSpacingAction(val lineSpacing: String)

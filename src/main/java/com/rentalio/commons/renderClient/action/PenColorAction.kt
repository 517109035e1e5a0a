/*
 * Holds a pen colour string, the same type setPenColor takes.
 */
package com.rentalio.commons.renderClient.action

class PenColorAction(val penColor: String)

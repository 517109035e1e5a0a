/*
 * Holds a page margin as a string, the type setPageMargin takes.
 */
package com.rentalio.commons.renderClient.action

class PageMarginAction(val margin: String)

/*
 * Holds an alignment as a plain string for a renderer action.
 */
package com.rentalio.commons.renderClient.action

class AlignValueAction(val alignment: String)

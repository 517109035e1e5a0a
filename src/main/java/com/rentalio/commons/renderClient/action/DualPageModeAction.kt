/*
 * Built from a page mode string, the type onDualPageModeClicked also takes.
 */
package com.rentalio.commons.renderClient.action

class DualPageModeAction(pageMode: String)

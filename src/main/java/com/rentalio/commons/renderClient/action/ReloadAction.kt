package com.rentalio.commons.renderClient.action

/**
 * Reloads every page the reflowable pager holds.
 */
class ReloadAction

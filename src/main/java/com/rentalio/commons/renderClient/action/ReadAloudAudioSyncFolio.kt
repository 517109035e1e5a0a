/*
 * Carries a folio ID string, the input getCurrentPageAudioSyncListReadAloud also takes.
 */
package com.rentalio.commons.renderClient.action

class ReadAloudAudioSyncFolio(val folioId: String)

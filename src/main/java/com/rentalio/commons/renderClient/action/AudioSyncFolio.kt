/*
 * Carries a folio ID string, the same input getCurrentPageAudioSyncList takes.
 */
package com.rentalio.commons.renderClient.action

class AudioSyncFolio(val folioId: String)

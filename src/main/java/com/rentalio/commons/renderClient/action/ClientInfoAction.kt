package com.rentalio.commons.renderClient.action

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

/**
 * Hands the book to open to the reflowable reader.
 */
data class ClientInfoAction(val bookInfo: ClientBookInfoInterface?)

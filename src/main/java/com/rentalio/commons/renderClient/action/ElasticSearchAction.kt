package com.rentalio.commons.renderClient.action

/**
 * Turns elastic search on or off.
 */
data class ElasticSearchAction(val isActive: Boolean)

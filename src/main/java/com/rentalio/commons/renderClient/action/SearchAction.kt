package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.SearchItemVO

/**
 * A search result to go to; the flag tells an elastic search from an in-book one.
 */
data class SearchAction(val searchText: String, val searchResult: SearchItemVO?, val isElasticSearch: Boolean)

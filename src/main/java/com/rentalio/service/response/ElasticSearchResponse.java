/*
 * Wraps a good search reply in an ElasticSearchPojo.SearchResult. The constructor throws
 * JSONException when the reply lacks the hits structure, so a response that exists has been marked
 * successful.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONException;
import org.json.JSONObject;

public class ElasticSearchResponse extends BaseServiceResponse {

	private final ElasticSearchPojo.SearchResult searchResult;

	public ElasticSearchResponse(JSONObject reply) throws JSONException {
		searchResult = new ElasticSearchPojo.SearchResult(reply);
		setSuccess(true);
	}

	public ElasticSearchPojo.SearchResult getSearchResult() {
		return searchResult;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}
}

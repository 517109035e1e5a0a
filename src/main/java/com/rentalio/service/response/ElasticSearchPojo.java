/*
 * Turns a search reply into nested read-only objects. SearchResult takes the top-level hits
 * object, and Hits reads the total and each entry of its hits array. Each Hit builds its Source
 * and Highlight when they are present. Missing required keys throw JSONException up to
 * ElasticSearchResponse; missing optional ones fall back to null, 0 or an empty list.
 */
package com.rentalio.service.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The search reply in its search-engine form: hits, each with its book (source) and matches. */
public class ElasticSearchPojo {

	public static class SearchResult {
		private final Hits hits;

		/**
		 * Package-private: a result is built only from a parsed reply, here through
		 * ElasticSearchResponse.
		 */
		SearchResult(JSONObject reply) throws JSONException {
			hits = new Hits(reply.getJSONObject("hits"));
		}

		public Hits getHits() {
			return hits;
		}
	}

	public static class Hits {
		private final long total;
		private final List<Hit> hits = new ArrayList<Hit>();

		Hits(JSONObject object) throws JSONException {
			// The total is read as the reply gives it; it is not derived from the length of the
			// hits array.
			total = object.getLong("total");
			JSONArray list = object.getJSONArray("hits");
			for (int i = 0; i < list.length(); i++) {
				hits.add(new Hit(list.getJSONObject(i)));
			}
		}

		public long getTotal() {
			return total;
		}

		public List<Hit> getHits() {
			return hits;
		}
	}

	public static class Hit {
		private final String id;
		private final String type;
		private final Source source;
		private final Highlight highlight;

		Hit(JSONObject object) throws JSONException {
			// A missing id or type stays null rather than becoming an empty string.
			id = object.optString("_id", null);
			type = object.optString("_type", null);
			// A hit without _source or highlight leaves that field null, so callers have to check
			// before use.
			source = object.has("_source") ? new Source(object.getJSONObject("_source")) : null;
			highlight = object.has("highlight") ? new Highlight(object.getJSONObject("highlight")) : null;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public Source getSource() {
			return source;
		}

		public Highlight getHighlight() {
			return highlight;
		}
	}

	public static class Source {
		private final String bookTitle;
		private final String bookThumbnail;
		private final String description;
		private final long count;

		Source(JSONObject object) {
			bookTitle = object.optString("bookTitle", null);
			bookThumbnail = object.optString("bookThumbnail", null);
			description = object.optString("description", null);
			// A missing count reads as 0.
			count = object.optLong("count");
		}

		public String getBookTitle() {
			return bookTitle;
		}

		public String getBookThumbnail() {
			return bookThumbnail;
		}

		public String getDescription() {
			return description;
		}

		public long getCount() {
			return count;
		}
	}

	/** The matched fields, each as its marked-up fragments. */
	public static class Highlight {
		private final List<Object> bookTitle = new ArrayList<Object>();

		Highlight(JSONObject object) throws JSONException {
			JSONArray list = object.optJSONArray("bookTitle");
			// The null check lets a highlight without bookTitle give an empty list; only bookTitle
			// fragments are kept.
			for (int i = 0; list != null && i < list.length(); i++) {
				bookTitle.add(list.getString(i));
			}
		}

		public List<Object> getBookTitle() {
			return bookTitle;
		}
	}
}

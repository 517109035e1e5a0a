/*
 * Performs one HTTP request and keeps the reply body as text. Callers set the URL, headers and
 * optional POST body, call execute, then read getResponse. The body is kept whatever the HTTP
 * status. getResponse is null until execute has run.
 */
package com.rentalio.service.networkcall;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call on HttpURLConnection. execute never throws: a failed call leaves as response the
 * simple name the request classes compare with ("SocketTimeoutException", else "Exception").
 */
public class NetworkRequest {

	/**
	 * Applied separately to connecting and to each read, so a whole call can last longer than 30
	 * seconds.
	 */
	private static final int TIMEOUT = 30000;

	private String url;
	private Context context;
	/**
	 * Insertion-ordered; putting a name that already exists replaces its value in place, so
	 * setPostData's Content-Type overrides an earlier one.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private String postData;
	private String response;

	public NetworkRequest(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * The first argument names the body's content type; empty keeps the Content-Type header.
	 */
	public void setPostData(String contentType, String body) {
		if (contentType != null && contentType.length() > 0) {
			headers.put("Content-Type", contentType);
		}
		postData = body;
	}

	public String getResponse() {
		return response;
	}

	public void execute(RequestMethod method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				// A header with a null value is skipped rather than sent.
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				// Only POST writes a body; a missing body is sent empty, and a GET never sends
				// postData even when it was set.
				out.write((postData != null ? postData : "").getBytes("UTF-8"));
				out.close();
			}
			int statusCode = connection.getResponseCode();
			// Statuses of 400 and above are read from the error stream, so the server's error JSON
			// still reaches the caller; a null stream gives an empty response.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			response = in != null ? readAll(in) : "";
		} catch (SocketTimeoutException e) {
			response = "SocketTimeoutException";
		} catch (Exception e) {
			response = "Exception";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}

/*
 * Checks what ServiceHandler returns for downloads: a single book's address, which is then fetched
 * over plain HttpURLConnection with a byte range, a batch request for two books, and a streamed
 * video that has no download. setUp signs in as reader and builds one handler, which both tests
 * share.
 */
package com.rentalio.services;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.DownloadAllBooksResponse;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;

/** Download addresses from ServiceHandler, and the archive they name, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private String token;
	private ServiceHandler handler;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		token = SignInServiceTest.signIn("reader", "reader123");
		// Built once per test, after initApi and sign-in.
		handler = new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client");
	}

	@Test
	public void downloadUrlServesTheArchiveInRanges() throws Exception {
		ServiceResult result = new ServiceResult();
		// Book 1001 is requested in the REFLOWEPUB format.
		handler.getUserBookDownload(1001, token, "REFLOWEPUB", result);
		BookDownloadServiceResponse download = (BookDownloadServiceResponse) result.await().response;

		HttpURLConnection connection = (HttpURLConnection) new URL(download.getBookURL()).openConnection();
		connection.setRequestProperty("Range", "bytes=2-3");
		// 206 is HTTP Partial Content: the server honoured the Range header.
		assertEquals(206, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		// bytes 2-3 of a zip: the local file header signature's second half
		assertEquals(3, in.read());
		assertEquals(4, in.read());
		// Ranges are inclusive, so bytes=2-3 yields exactly two bytes before the end of the
		// stream.
		assertEquals(-1, in.read());

		ServiceResult all = new ServiceResult();
		// The book ids go in a JSON array, 1002 then 1004.
		handler.downloadAllBooksRequest("generic-client", token, new JSONArray().put(1002).put(1004), all);
		DownloadAllBooksResponse books = (DownloadAllBooksResponse) all.await().response;
		assertEquals(2, books.getDownloadAllBooksResponseObj().size());
		// Index 1 holding 1004 shows that the reply keeps the order of the request.
		assertEquals(1004, books.getDownloadAllBooksResponseObj().get(1).getBookId());
	}

	@Test
	public void streamedBookHasNoDownload() throws Exception {
		ServiceResult result = new ServiceResult();
		handler.getUserBookDownload(1006, token, "VIDEO", result);
		assertEquals(SERVICETYPES.DOWNLOADREQUEST, result.await().error.getResponseRequestType());
		// The refusal carries code 104 on the bookID field.
		assertEquals(Integer.valueOf(104), result.error.getInvalidFields().get("bookID"));
	}
}

/*
 * Sends HTTP requests to the local StubServer, which call starts first. A usertoken header is sent
 * when a token is given, and a JSON body when a body is given. The whole reply is parsed as one
 * JSON object. token signs in through the authenticate path and returns user.token from the reply.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.services.StubServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the reader jobs' tests ask the server stand-in directly, as another device of the user would. */
final class OtherDevice {

	private OtherDevice() {
	}

	/** Signs the user in on "another device"; returns its token. */
	static String token(String user, String password) throws Exception {
		return call("POST", "services/api/reader/user/other-device/ANDROID/authenticateUser", null,
				new JSONObject().put("userName", user).put("password", password).toString())
				.getJSONObject("user").getString("token");
	}

	static JSONObject call(String method, String path, String token, String body) throws Exception {
		StubServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/" + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("usertoken", token);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for an HTTP status of 400 or above, so a failed request fails the
		// test.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next return the whole stream as one token; an empty reply
			// throws NoSuchElementException.
			return new JSONObject(s.useDelimiter("\\A").next());
		} finally {
			c.disconnect();
		}
	}
}

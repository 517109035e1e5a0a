/*
 * Runs profile edits on a background thread. It builds a JSON body from the intent extras and
 * POSTs it with the signed-in user's token. On a responseCode of 200 it copies the returned user
 * fields onto the cached user and saves them through DBController. Every other outcome, including
 * an unparseable reply, ends at the optional failure toast.
 */
package com.rentalio.services.background;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends profile edits in the background: the names (extras firstName, lastName; empty ones are
 * left as they are) and a new picture (profilePicData, Base64). A good reply is stored on the
 * signed-in user; a failure shows profilePicMessage when one is given.
 */
public class ProfilePicUploadService extends IntentService {

	public ProfilePicUploadService() {
		super("ProfilePicUploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		UserVO user = UserController.getInstance(this).getUserVO();
		// Without a signed-in user there is no token for the header, so nothing is sent.
		if (intent == null || user == null) {
			return;
		}
		JSONObject body = new JSONObject();
		try {
			// A JSONException here is only logged, and the request still goes out with the keys
			// put before it.
			putIfGiven(body, "firstName", intent.getStringExtra("firstName"));
			putIfGiven(body, "lastName", intent.getStringExtra("lastName"));
			putIfGiven(body, "profilePic", intent.getStringExtra("profilePicData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkRequest request = new NetworkRequest(ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(ServiceConstant.SERVICE_UPLOAD_IMAGE, getString(R.string.clientid)), this);
		request.addHeader("usertoken", user.getToken());
		request.setPostData("application/json", body.toString());
		request.execute(RequestMethod.POST);
		try {
			JSONObject reply = new JSONObject(request.getResponse());
			// A missing responseCode key throws JSONException, which leads to the toast path just
			// as a non-200 code does.
			if (reply.getString(ServiceConstant.RESPONSECODE_TAG).equals("200")) {
				JSONObject saved = reply.getJSONObject("user");
				user.setFirstName(saved.optString("firstName"));
				user.setLastName(saved.optString("lastName"));
				user.setProfilePic(saved.optString("profilePic"));
				DBController.getInstance(this).getManager().insertUser(user);
				// Returning here skips the failure toast below.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String message = intent.getStringExtra("profilePicMessage");
		if (message != null) {
			// IntentService runs onHandleIntent on a worker thread, so the toast is posted to the
			// main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ProfilePicUploadService.this, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private static void putIfGiven(JSONObject body, String key, String value) throws JSONException {
		// Null and empty values are both skipped, so an empty firstName leaves that key out of the
		// body.
		if (value != null && value.length() > 0) {
			body.put(key, value);
		}
	}
}

package com.rentalio.service.serviceconstant;

import constants.ServiceConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader SDK's name for the service constants: the paths and SERVICE_SERVER_ROOT are those of
 * constants.ServiceConstants (one field, so a redirect that moves the root moves it for both).
 */
public class ServiceConstant extends ServiceConstants {

	/** Query keys appended to a linked book's address to hand it the signed-in user. */
	public static final String SHARED_TOKEN = "?token=";
	public static final String SHARED_USER_ID = "&userID=";
	public static final String SHARED_USER_NAME = "&userName=";
	public static final String SHARED_FIRST_NAME = "&firstName=";
	public static final String SHARED_LAST_NAME = "&lastName=";
	public static final String SHARED_ROLE_NAME = "&role=";
	public static final String SHARED_PROFILE_PIC = "&profilePic=";

	/** One argument: the media object's address, which the player page opens. */
	public static final String MPO_PLAYER_URL = "%1$s";

	/*
	 * Paths of the reader's calls that constants.ServiceConstants does not name; first argument
	 * the client id.
	 */
	public static final String SERVICE_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/fetchSecureUrl";
	public static final String SERVICE_VIMEO_URL = "services/api/reader/distribution/%1$s/ANDROID/fetchVimeoUrl";
	public static final String SERVICE_EXTERNAL_SECURE_URL =
			"services/api/reader/distribution/%1$s/ANDROID/fetchExternalSecureUrl";
	/** Second argument: the catalogue (CBM) id. */
	public static final String SERVICE_CBM_ID = "services/api/reader/books/%1$s/ANDROID/%2$s/fetchKitabooIdForCBM";
	/** Second argument: the book id. */
	public static final String SERVICE_READING_SPEED = "services/api/reader/analytics/%1$s/ANDROID/%2$s/fetchReadingSpeed";
	public static final String SERVICE_ELASTIC_SEARCH = "services/api/reader/distribution/%1$s/ANDROID/elasticSearch";

	/** The invalidFields object of an error reply as field name to error code. */
	public static Map<String, Integer> jsontoMap(JSONObject object) throws JSONException {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.getInt(key));
		}
		return map;
	}

	public static final String SERVICE_FETCH_CLASS_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics?lastSyncedDateTime=%4$s";
}

package com.rentalio.services.exception;

import com.rentalio.kitaboo.constants.Constants;

import java.util.HashMap;

/**
 * A failed call: the server's responseMsg, the call it answered, and the fields it rejected with
 * their codes (101 wrong sign-in, 103 unknown or expired token, 1001-1003 no connection).
 */
public class ServiceException extends Exception {

	private final Constants.SERVICETYPES responseRequestType;
	private final HashMap<String, Integer> invalidFields;

	public ServiceException(int responseCode, String message, Constants.SERVICETYPES requestType,
			HashMap<String, Integer> invalidFields) {
		super(message);
		this.responseRequestType = requestType;
		this.invalidFields = invalidFields;
	}

	public Constants.SERVICETYPES getResponseRequestType() {
		return responseRequestType;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return invalidFields;
	}
}

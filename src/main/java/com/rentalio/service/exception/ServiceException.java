package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;

/**
 * A failed call: the server's responseMsg, the call it answered, and the fields
 * it rejected with their codes (101 wrong sign-in, 103 unknown or expired token, 1001-1003 no
 * connection).
 */
public class ServiceException extends Exception {

	private final SERVICETYPES responseRequestType;
	private final HashMap<String, Integer> invalidFields;

	public ServiceException(int responseCode, String message, SERVICETYPES requestType,
			HashMap<String, Integer> invalidFields) {
		super(message);
		this.responseRequestType = requestType;
		this.invalidFields = invalidFields;
	}

	public SERVICETYPES getResponseRequestType() {
		return responseRequestType;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return invalidFields;
	}
}

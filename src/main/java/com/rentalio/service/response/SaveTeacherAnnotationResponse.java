/*
 * Reports a teacher-annotation save as SAVETEACHERANNOTATIONS; success stays false until
 * setSuccess is called.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

public class SaveTeacherAnnotationResponse extends BaseServiceResponse {

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVETEACHERANNOTATIONS;
	}
}

/*
 * Holds the UGC items fetched for a student on a book, kept as the list passed in. It is marked
 * successful when built and typed FETCH_STUDENT_ANNOTATIONS.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/** The UGC a student has handed in on a book. */
public class StudentAnnotationResponse extends BaseServiceResponse {

	private final ArrayList<UGCFetchResponseObject> ugcItems;

	public StudentAnnotationResponse(ArrayList<UGCFetchResponseObject> ugcItems) {
		this.ugcItems = ugcItems;
		setSuccess(true);
	}

	public ArrayList<UGCFetchResponseObject> getUGCItems() {
		return ugcItems;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_STUDENT_ANNOTATIONS;
	}
}

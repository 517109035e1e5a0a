/*
 * Holds, as text, the book id the server maps a catalogue id to. It is marked successful when
 * built and typed FETCH_COLLECTION_CBMID_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The book id a catalogue (CBM) id stands for. */
public class FetchCollectionCBMIdResponse extends BaseServiceResponse {

	private final String assignedKitabooId;

	public FetchCollectionCBMIdResponse(String assignedKitabooId) {
		this.assignedKitabooId = assignedKitabooId;
		setSuccess(true);
	}

	public String getAssignedKitabooId() {
		return assignedKitabooId;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST;
	}
}

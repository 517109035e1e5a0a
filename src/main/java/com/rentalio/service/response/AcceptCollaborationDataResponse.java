/*
 * Result of accepting or rejecting a shared item. It holds the UGC id and the status (1 for
 * accepted) as given, is marked successful when built, and reports
 * ACCEPT_COLLABORATION_DATA_REQUSET as its type.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** A shared item accepted (status 1) or rejected, by its UGC id. */
public class AcceptCollaborationDataResponse extends BaseServiceResponse {

	private final String ugcID;
	private final int status;

	public AcceptCollaborationDataResponse(String ugcID, int status) {
		this.ugcID = ugcID;
		this.status = status;
		setSuccess(true);
	}

	public String getUgcID() {
		return ugcID;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
	}
}

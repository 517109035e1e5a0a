package com.rentalio.service.datamodel;

/** One saved UGC item: the server's id for the item the client knows by localId. */
public class SaveUGCResponseItem {

	private final String ugcID;
	private final String localID;
	private final String ugcType;
	private final String lastSyncedOn;

	public SaveUGCResponseItem(String ugcID, String localID, String ugcType, String lastSyncedOn) {
		this.ugcID = ugcID;
		this.localID = localID;
		this.ugcType = ugcType;
		this.lastSyncedOn = lastSyncedOn;
	}

	public String getUgcID() {
		return ugcID;
	}

	public String getLocalID() {
		return localID;
	}

	public String getUgcType() {
		return ugcType;
	}

	public String getLastSyncedOn() {
		return lastSyncedOn;
	}
}

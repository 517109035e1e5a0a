package com.rentalio.database.datamodel;

/** One saved UGC item of a save-UGC response: the server's id for the item with the given local id. */
public class BackGroundSaveUGCResponseItem {
	private String mUgcID;
	private String mLocalID;
	private String mUgcType;
	private String mLastSyncedOn;

	public BackGroundSaveUGCResponseItem(String ugcID, String localID, String ugcType, String lastSyncedOn) {
		mUgcID = ugcID;
		mLocalID = localID;
		mUgcType = ugcType;
		mLastSyncedOn = lastSyncedOn;
	}

	public String getUgcID() {
		return mUgcID;
	}

	public String getlocalID() {
		return mLocalID;
	}

	public String get_ugcType() {
		return mUgcType;
	}

	public String getlastSyncedOn() {
		return mLastSyncedOn;
	}
}

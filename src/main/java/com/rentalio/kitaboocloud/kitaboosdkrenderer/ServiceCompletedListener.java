package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;

import java.util.ArrayList;

/** Told when a background UGC sync has fetched the book's UGC from the server and stored it. */
public interface ServiceCompletedListener {
	void fetchUGCRequestCompleted(ArrayList<UGCFetchResponseObject> ugcFetchResponseObject);
}

/*
 * Maps each book id to the UGCSaveObject holding that book's saved items. The table is null and
 * success is false until they are set, and the type is BOOKBACKGROUNDREQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.Hashtable;

/** The server ids given to saved UGC, per book id. */
public class UGCSyncResponse extends BaseServiceResponse {

	private Hashtable<Long, UGCSaveObject> listOfUGCItems;

	public Hashtable<Long, UGCSaveObject> getListOfUGCItems() {
		return listOfUGCItems;
	}

	public void setListOfUGCItems(Hashtable<Long, UGCSaveObject> items) {
		listOfUGCItems = items;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
	}
}

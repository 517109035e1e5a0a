/*
 * Turns a server UGC fetch response into UGCFetchResponseObject items and passes them to the
 * database manager to store for a book and user. The JSON overload parses first and throws
 * ServiceException with code -1 when parsing failed. The list overload skips parsing and returns
 * the database result. Parsing is lenient per item, since a malformed entry is simply dropped, but
 * a missing top-level list voids the whole result.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.exception.ServiceException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBackgroundFetchUGCHandler {
	private Context mContext;

	public BookBackgroundFetchUGCHandler(Context context) {
		mContext = context;
	}
	
	public void handleResponse(long bookID, IUser user, JSONObject responseObject) throws ServiceException {
		// A null result means a structural parse failure, not "no items". An empty bookUgcList
		// gives an empty list, which still goes to the database.
		ArrayList<UGCFetchResponseObject> responseObj = parseResponse(bookID, user.getUserID(), responseObject);
		if (responseObj == null) {
			throw new ServiceException(
					-1,"fetchUGCServiceHandler: No data from server.", null,null);
		}
		
		// Unlike the list overload, this one does not pass the database result back to the caller.
		saveDataIntoDB(bookID, user, responseObj);
	}

	public boolean handleResponse(long bookID, IUser user, ArrayList<UGCFetchResponseObject> responseObj) throws ServiceException {
		if (responseObj == null) {
			throw new ServiceException(
					-1,"fetchUGCServiceHandler: No data from server.", null,null);
		}
		
		return saveDataIntoDB(bookID, user, responseObj);
	}

	private boolean saveDataIntoDB(long bookID, IUser user, ArrayList<UGCFetchResponseObject> ugcFetchResponseObject) {
		boolean updated = DBController.getInstance(mContext).getManager().updateUGCDataFromServer(mContext, user, ugcFetchResponseObject, bookID);

		return updated;
	}
	
	
	
	private ArrayList<UGCFetchResponseObject> parseResponse(long bookID, long userID, JSONObject responseObject) {
		ArrayList<UGCFetchResponseObject> ugcFetchResponseObjectList = new ArrayList<UGCFetchResponseObject>();
		
		try {
			// One top-level timestamp is stamped onto every item; it is an empty string when
			// absent.
			String timestamp = "";
			
			if(responseObject.has("timestamp")){
				timestamp = responseObject.getString("timestamp");
			}
			
			// A missing bookUgcList or ugcList throws into the outer catch, so the whole call
			// returns null.
			JSONArray bookUGCList = responseObject.getJSONArray("bookUgcList");
			
			for (int i = 0; i < bookUGCList.length(); i++) {

				JSONObject ugcListObject = bookUGCList.getJSONObject(i);
				
				JSONArray UGCList = ugcListObject.getJSONArray("ugcList");
				// parse the UGClist
				for (int j = 0; j < UGCList.length(); j++) {
					
					// A per-item catch means a missing required field drops only this item. For
					// example, with three items where the second lacks "status", the list holds
					// two.
					try {
						
						JSONObject ugcObject = UGCList.getJSONObject(j);
						
						// Empty objects are skipped silently.
						if(ugcObject.length() > 0){
							
							UGCFetchResponseObject ugdObj = new UGCFetchResponseObject();
							
							ugdObj.setUGCID(ugcObject.getString("id"));
							ugdObj.setLocalID(ugcObject.getString("localId"));
							ugdObj.setUGCData(ugcObject.getString("ugcData"));
							ugdObj.setType(ugcObject.getString("type"));
							ugdObj.setCreatedOn(ugcObject.getString("createdOn"));
							ugdObj.setMetaData(ugcObject.getString("metadata"));
							// pageId is optional and stays unset when absent.
							if(ugcObject.has("pageId")){
								ugdObj.setPageID(ugcObject.getString("pageId"));
							}						
							ugdObj.setStatus(ugcObject.getString("status"));
							ugdObj.setImportant(ugcObject.getString("important"));
							// submitted is read only for types "3" and "5"; for those types, a
							// missing submitted flag drops the item.
							if(ugdObj.getType().equalsIgnoreCase("3") || ugdObj.getType().equalsIgnoreCase("5")){
								ugdObj.setsubmited(ugcObject.getBoolean("submitted"));
							}
							ugdObj.setTimestamp(timestamp);
							ugcFetchResponseObjectList.add(ugdObj);
							
						}
					}catch (JSONException e) {
						if(Constants.IS_DEBUG_ENABLED)
							e.printStackTrace();
					}
					
				}

			}
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			// The null return is what handleResponse turns into a ServiceException.
			ugcFetchResponseObjectList = null;
		}catch (Exception e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			// Any other exception, such as a null responseObject, also yields null.
			ugcFetchResponseObjectList = null;
		}
		
		return ugcFetchResponseObjectList;

	}

}

/*
 * Applies a server reply to a background UGC save. For each book in the reply, it records server
 * IDs against local UGC rows and then deletes the user's marked UGC for that book. parseResponse
 * builds a table keyed by book ID from bookUgcList, and either handleResponse throws
 * ServiceException with code -1 when that table is null. updateDB yields false if any key is zero
 * or less or any row update returns a negative value, but neither handleResponse returns that
 * result.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.database.datamodel.BackGroungSaveUGCVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBackgroundSyncHandler {

	private Context _context;

	public BookBackgroundSyncHandler(Context context) {
		_context = context;
	}

	public void handleResponse(long  bookID, long userID, JSONObject responseObject)
			throws ServiceException {

		Hashtable<Long, BackGroungSaveUGCVO> ugcResponseObjects = parseResponse(bookID, responseObject);
		if (ugcResponseObjects == null) {
			throw new ServiceException(
					-1,
					"saveUGCServiceHandler: nothing to save.", null, null);
		}

		// Update DB
		updateDB(userID, ugcResponseObjects);
	}

	public void handleResponse(long bookID, long userID, Hashtable<Long, BackGroungSaveUGCVO> ugcResponseObjects)
			throws ServiceException {

		if (ugcResponseObjects == null) {
			throw new ServiceException(
					-1,
					"saveUGCServiceHandler: nothing to save.", null, null);
		}

		// Update DB
		updateDB( userID, ugcResponseObjects);
	}

	private Hashtable<Long, BackGroungSaveUGCVO> parseResponse(long bookID, JSONObject responseObject) {
		 
		Hashtable<Long, BackGroungSaveUGCVO> ugcvoHashtable = new Hashtable<Long, BackGroungSaveUGCVO>();
		ArrayList<BackGroungSaveUGCVO> ugcvoList = new ArrayList<BackGroungSaveUGCVO>();	
		
		try {
			String timestamp = "";
			String localID = "";
			String type = "";
			String ugdID = "";
			BackGroungSaveUGCVO ugcvo = null;
			long serverID = -1;
			
			if(responseObject.has("timestamp")){
				timestamp = responseObject.getString("timestamp");
			}
			
			JSONArray bookUGCList = responseObject.getJSONArray("bookUgcList");
			
			for (int i = 0; i < bookUGCList.length(); i++) {

				JSONObject ugcListObject = bookUGCList.getJSONObject(i);

				// Duplicate book IDs in the list collapse, because the later entry replaces the
				// earlier one in the table.
				serverID = ugcListObject.getInt("bookID");
				JSONArray UGCList = ugcListObject.getJSONArray("ugcList");
				ugcvo = new BackGroungSaveUGCVO(serverID);
				for (int j = 0; j < UGCList.length(); j++) {

					// There is no per-item catch here, unlike the fetch handler: one malformed
					// item makes the whole parse return null.
					JSONObject ugcObject = UGCList.getJSONObject(j);
					if(ugcObject.length() > 0){

						ugdID = ugcObject.getString("id");
						localID = ugcObject.getString("localId");
						type = ugcObject.getString("type");
						// Each item carries the top-level timestamp, which is an empty string when
						// absent.
						ugcvo.addUGCItem(new BackGroundSaveUGCResponseItem(ugdID, localID, type, timestamp));

					}
				}
				
				ugcvoList.add(ugcvo);
				ugcvoHashtable.put(serverID, ugcvo);
			}
		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			// A null table is what handleResponse turns into ServiceException.
			ugcvoHashtable = null;
		}catch (Exception e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			ugcvoHashtable = null;
		}
		
		return ugcvoHashtable;

	}

	private boolean updateDB(long userID, Hashtable<Long, BackGroungSaveUGCVO> responseData) {

		// This flag is never reset between books. After one failure, no later book in the
		// iteration has its marked data deleted, and Hashtable iteration order is not the
		// insertion order.
		boolean updated = true;

		for (Long bookID : responseData.keySet()) {

			long serverID = (bookID != null) ? bookID : -1;

			// A key of zero or less fails the result and that book is skipped.
			if (serverID > 0L) {
				BackGroungSaveUGCVO ugcSaveResponseObject = responseData.get(bookID);

				ArrayList<BackGroundSaveUGCResponseItem> ugcResponseItems = ugcSaveResponseObject.getUGCResponseItems();
				long ugcID = -1L;
				for (BackGroundSaveUGCResponseItem vo : ugcResponseItems) {
					String type = vo.get_ugcType();
					String localID = vo.getlocalID();
					String ugcIDString = vo.getUgcID();
					String lastSyncedOn = vo.getlastSyncedOn();

					ugcID = DBController.getInstance(_context)
							.getManager().updateServerIDForUGCData(_context, type, localID, ugcIDString, lastSyncedOn, serverID);

					// A negative ID from the manager counts as failure, and the break leaves this
					// book's remaining items unrecorded.
					if(ugcID < 0){
						updated = false;
						break;
					}
				}

				// Marked data is deleted only when every update so far has succeeded.
				if(updated){
					DBController.getInstance(_context).getManager().deleteMarkedUGCData(_context, userID, serverID);						
				}
			}else{
				updated = false;
			}
		}

		return updated;
	}
}

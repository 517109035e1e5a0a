/*
 * Stores collaboration share mappings fetched from the server. For each FetchedResponseObjectVO,
 * the database manager updates the list of users the UGC is shared with. handleResponseRsponse
 * throws ServiceException with code -1 on a null list, then saves the list, discarding the boolean
 * that saveDataIntoDB returns. parseResponse converts a ugcSharelist JSON array into those
 * objects.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.FetchedResponseObjectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationMappingDataHandler {

	private Context _context;

	public FetchCollaborationMappingDataHandler(Context context) {
		_context = context;
	}

	public void handleResponseRsponse(long bookID, long userID, ArrayList<FetchedResponseObjectVO> responseObj) throws ServiceException {	
		if (responseObj == null) {
			throw new ServiceException(
					-1,
					"FetchCollaborationMappingDataHandler: responseObj is empty", null, null);
		}	
		saveDataIntoDB(bookID, userID, responseObj);
	}

	private boolean saveDataIntoDB(long bookID, long userID, ArrayList<FetchedResponseObjectVO> ugcFetchResponseObject) {
		boolean updated = true;

		for (FetchedResponseObjectVO vo : ugcFetchResponseObject) {

			// Every item is attempted. A negative return marks the result false but does not stop
			// the loop.
			long ugcIDLong = DBController.getInstance(_context).getManager().updateCollabMappingDataFromServer(_context, userID, vo.getUGCID(), vo.getUserList());		

			if(ugcIDLong < 0)
				updated = false;
		}
		return updated;
	}

	private ArrayList<FetchedResponseObjectVO> parseResponse(long bookID, long userID, JSONObject responseObject) {

		ArrayList<FetchedResponseObjectVO> fetchedResponseObjectList = new ArrayList<FetchedResponseObjectVO>();	
		try {

			// A missing ugcSharelist gives an empty list, not null.
			if(responseObject.has("ugcSharelist")){

				JSONArray UGCList = responseObject.getJSONArray("ugcSharelist");

				for (int i = 0; i < UGCList.length(); i++) {

					JSONObject ugcListObject = UGCList.getJSONObject(i);

					if(ugcListObject.length() > 0){
						ArrayList<Integer> sharedAmoung = new ArrayList<Integer>();
						// A missing ugcID throws into the outer catch, so the whole result becomes
						// null.
						String ugcID = ugcListObject.getString("ugcID");

						//shared userIDs
						try {
							// A missing or bad shareList keeps the item with the IDs read so far.
							// For example, [4,7,"x"] gives [4,7], and no shareList gives an empty
							// list.
							JSONArray shareObjectArray = ugcListObject.getJSONArray("shareList");
							for (int j = 0; j < shareObjectArray.length(); j++) {
								// Each ID is read as a long and narrowed to int.
								sharedAmoung.add((int)shareObjectArray.getLong(j));
							}
						}catch (JSONException e) {
							if(Constants.IS_DEBUG_ENABLED)
								e.printStackTrace();
						}
						FetchedResponseObjectVO fetchedResponseObj = new FetchedResponseObjectVO(ugcID, sharedAmoung);
						fetchedResponseObjectList.add(fetchedResponseObj);

					}
				}
			}

		} catch (JSONException e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			// A null list signals a structural parse failure to the caller.
			fetchedResponseObjectList = null;
		} catch (Exception e) {
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			fetchedResponseObjectList = null;
		}

		return fetchedResponseObjectList;

	}
}

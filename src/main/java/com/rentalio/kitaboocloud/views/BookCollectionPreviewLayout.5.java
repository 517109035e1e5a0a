package com.rentalio.kitaboocloud.views;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Represents the Book Collection Preview Layout.
 * </p>
 *
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
		AbsHListView.OnScrollListener {

	private boolean activityWillClose;

	/**
	 * Records the selected book as recently viewed, sends it to the server together with any
	 * unsynced entries, and writes the resulting sync status to the user mapping.
	 */
	private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryArray = new JSONArray();
		final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
		// Earlier entries that failed to sync are merged into this request so one call sends every
		// pending entry.
		ArrayList<IBook> allUnSyncedBooksByUserIds = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		for (int i = 0; i < allUnSyncedBooksByUserIds.size(); i++) {
			if (allUnSyncedBooksByUserIds.get(i).getBookID() == mCurrBookSelected.getBookID()) {
				allUnSyncedBooksByUserIds.remove(i);
			}
		}
		// The current book goes first, followed by the remaining unsynced books.
		unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedBooksByUserIds);
		try {
			for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject sessionHistoryObject = new JSONObject();
				// The book ID is sent as a string, built by concatenation with an empty string.
				sessionHistoryObject.put("collection_book_id", "" + iBook.getBookID());
				// Only the current book gets a fresh time; the other entries keep the timestamp
				// stored when they were first viewed, so the server sees the original order.
				if (iBook.getBookID() == mCurrBookSelected.getBookID()) {
					Calendar cUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					sdf.format(cUTC.getTime());
					sessionHistoryObject.put("time", Utils.getDateTime());
				} else {
					sessionHistoryObject.put("time", iBook.getRecentlyViewTimeStamp());
				}
				sessionHistoryArray.put(sessionHistoryObject);
			}

			sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If building the JSON threw, "sessionHistory" was never put, so no request is sent and
		// the database is left unchanged.
		if (sessionHistoryMainJSONObj.has("sessionHistory"))
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj,
					new IServiceResponseListener() {
						@Override
						public void requestErrorOccured(ServiceException exception) {
							// The current book's time is reset and every entry is flagged as
							// recently viewed before saving, so the local list stays correct while
							// offline.
							ArrayList<IBook> bookList = new ArrayList<IBook>();
							for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
								if (mCurrBookSelected.getBookID() == iBook.getBookID()) {
									iBook.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								}
								iBook.setIsRecentlyViewed(true);
								iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								bookList.add(iBook);
							}

							// Stored with sync status false, so these books come back from
							// getAllUnSyncedRecentlyViewedBooksByUserID and are sent again on the
							// next book open.
							DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);
							if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
								// Only the first invalid-field entry is inspected; any others are
								// ignored.
								Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
								// With auto log-off enabled, error code 103 ends the session
								// instead of refreshing the token.
								if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
									// When activityWillClose is set, a toast is shown instead of
									// the alert dialog.
									if (activityWillClose) {
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										showSessionExpiredAlert();
									}
								}
								// Auth token expired,refresh again
								else if (entry.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
											exception.getResponseRequestType().toString(), new IServiceResponseListener() {
												@Override
												public void requestErrorOccured(ServiceException refreshException) {

												}

												@Override
												public void requestCompleted(IServiceResponse refreshResult) throws JSONException {

													if (refreshResult.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) refreshResult;
														KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
														DBController.getInstance(getContext()).getManager().updateUserToken(((RefreshUserTokenResponse) refreshResult).getUserVO());
														// The retry passes this refresh listener, so its
														// result comes back to requestCompleted above, which
														// acts only on REFRESH_USER_TOKEN responses and
														// leaves the rows marked unsynced.
														KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
													}
												}
											});

								} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								}
							}
						}

						@Override
						public void requestCompleted(IServiceResponse response) {
							// On success the same list is saved, with the current book stamped
							// with the current time.
							ArrayList<IBook> bookList = new ArrayList<IBook>();
							for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
								if (mCurrBookSelected.getBookID() == iBook.getBookID()) {
									iBook.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								}
								iBook.setIsRecentlyViewed(true);
								bookList.add(iBook);
							}

							// Sync status true removes the whole batch, current book included,
							// from the unsynced set.
							DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, true);
						}
					});
	}

}

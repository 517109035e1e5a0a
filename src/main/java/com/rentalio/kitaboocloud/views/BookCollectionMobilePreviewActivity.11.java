package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {
	PopupWindow popupwindow_obj;
	private Context mContext;
	private RelativeLayout mDownloadBookcontainer;
	private IBook mCurrBookSelected;

	/**
	 * Starts a bulk download of every not-yet-downloaded book in the given collection list. Books
	 * already downloaded are left alone, and if none remain, no request is sent. The same list is
	 * captured by every callback below, so their states are reset or updated in place.
	 */
	private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
		// Closes the popup that started this action before any network work begins.
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		// Read once here so the nested callbacks can reuse the same message without going back to
		// resources.
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		Set<Integer> bookIdsList = new HashSet<Integer>();
		// The array starts empty. IDs are added to both the set and the array, so the array, not
		// the set, is what gets sent.
		final JSONArray jsonArray = new JSONArray(bookIdsList);

		// Both branches run the same loop, so the outcome is the same whether or not a book record
		// is present.
		UserBookVO dao = GlobalDataManager.getInstance().getBookDao();
		if (dao != null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
				if (book != null) {
					if (!book.isBookDownloaded()) {
						// Marks each pending book as INITIALIZE before the request goes out. The
						// error handler puts these same books back to NOT_STARTED.
						book.setCurrentState(BookState.INITIALIZE);
						bookIdsList.add(book.getBookID());
						jsonArray.put(book.getBookID());

					}
				}

			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
				if (book != null) {
					if (!book.isBookDownloaded()) {
						book.setCurrentState(BookState.INITIALIZE);
						bookIdsList.add(book.getBookID());
						jsonArray.put(book.getBookID());

					}
				}

			}
		}
		// An empty array means every book is already downloaded, so the service is not called at
		// all.
		if (jsonArray.length() > 0) {

			// This handler is captured so the retry after a token refresh goes through the same
			// instance with the same ID array.
			final ServiceHandler mServicehandler = new ServiceHandler(this.mContext, this.mContext.getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
					UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), jsonArray, new com.rentalio.service.Interface.IServiceResponseListener() {

				@Override
				public void requestCompleted(IServiceResponse response) {

					if (response == null) {
						DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext,
								getResources().getString(R.string.book_error_hash), erorString, null);

					} else {
						downloadAllRequestCompleted(response);

					}

				}

				private void downloadAllRequestCompleted(IServiceResponse response) {
					if (response == null) {
						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
								getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
					} else {

						// Only a DOWNLOAD_ALL_BOOKS_REQUEST response is handled. A response of any
						// other type produces neither a dialog nor a download.
						if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
							if (response == null) {
								DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
										getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

							} else {
								DownloadAllBooksResponse responseDownloadAllBooks = (DownloadAllBooksResponse) response;
								if (response != null && responseDownloadAllBooks.getDownloadAllBooksResponseObj() != null) {
									ArrayList<DownloadDeleteBookResponseVo> downloadDeleteBookResponseList = responseDownloadAllBooks.getDownloadAllBooksResponseObj();

									ArrayList<IBook> book = new ArrayList<IBook>();
									// Pairs each returned entry with the local book of the same
									// ID. A local book with no matching entry gets no URI and is
									// not queued.
									for (DownloadDeleteBookResponseVo bookResponse : downloadDeleteBookResponseList) {
										for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
											UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
											if (booksPresentInCollToDownalod.get(i).getBookID() == bookResponse.getBookId()) {
												// Books whose mode matches the online-mode string
												// are skipped, so they get no download URI and are
												// not queued. A null mode counts as downloadable.
												if (obj.getBookMode() == null || !obj.getBookMode().equalsIgnoreCase(
														getResources().getString(R.string.book_mode_Online))) {
													obj.setDownloadURI(bookResponse.getBookUrl());
													book.add(obj);

												}

											}
										}

									}

									HashMap<String, ArrayList<IBook>> bookMap = new HashMap<String, ArrayList<IBook>>();
									// The queue key is the first matched book's category name
									// joined directly to its collection ID, for example "Science"
									// and 12 give "Science12". All queued books go under that one
									// key.
									bookMap.put(book.get(0).getCategoryName() + book.get(0).getBookCollectionID(), book);
									DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
									// Downloading starts only after the collection list has been
									// handed to the download-all manager.
									downloadNextBook();
								} else {

									DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
											1, getApplicationContext(), getResources().getString(R.string.book_error_hash),
											erorString, null);

								}

							}

						}
					}

				}

				@Override
				public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

					// On failure, every book that is still not downloaded goes back to
					// NOT_STARTED, which undoes the INITIALIZE set before the request.
					for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
						UserBookVO selectedBook = (UserBookVO) booksPresentInCollToDownalod.get(i);

						if (selectedBook != null) {
							if (!selectedBook.isBookDownloaded()) {
								selectedBook.setCurrentState(BookState.NOT_STARTED);
							}
						}
					}

					// Re-enables the download control and clears the manager's running flag so the
					// user can start again.
					mDownloadBookcontainer.setEnabled(true);

					mDownloadBookcontainer.setClickable(true);
					DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

					try {
						if (exception != null) {
							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

								// Only the first invalid-field entry is examined. Its value is the
								// service error code.
								java.util.Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

								// Error code 103 with auto log-off enabled ends in the
								// session-expired alert instead of a token refresh.
								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
										&& entry.getValue() == 103) {

									showSessionExpiredAlert();

								} else {
									// Code 103 without auto log-off refreshes the token and then
									// retries the download-all request once.
									if (entry.getValue() == 103) {
										KitabooServiceAPI.getObject().getServiceAdapter()
												.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
														new com.rentalio.services.listener.IServiceResponseListener() {


															@Override
															public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																// The new token is stored in the SDK model and in
																// the database before the retry starts.
																if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																	
																	RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																	
																	DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																	// Retry the download-all request with the refreshed token
																	mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
																			UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), jsonArray,
																			new com.rentalio.service.Interface.IServiceResponseListener() {


																				@Override
																				public void requestCompleted(IServiceResponse response) {

																					if (response == null) {
																						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																								BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash),
																								erorString, null);

																					} else {
																						downloadAllRequestCompleted(response);

																					}

																				}



																				// Same matching and queueing as the first attempt,
																				// applied to the retried response.
																				private void downloadAllRequestCompleted(IServiceResponse response) {
																					DownloadAllBooksResponse responseDownloadAllBooks = (DownloadAllBooksResponse) response;
																					if (response != null && responseDownloadAllBooks.getDownloadAllBooksResponseObj() != null) {
																						ArrayList<DownloadDeleteBookResponseVo> downloadDeleteBookResponseList = responseDownloadAllBooks.getDownloadAllBooksResponseObj();
																						
																						ArrayList<IBook> book = new ArrayList<IBook>();
																						for (DownloadDeleteBookResponseVo bookResponse : downloadDeleteBookResponseList) {
																							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																								UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
																								if (booksPresentInCollToDownalod.get(i).getBookID() == bookResponse.getBookId()) {
																									if (obj.getBookMode() == null || !obj.getBookMode().equalsIgnoreCase(
																											getResources().getString(R.string.book_mode_Online))) {
																										obj.setDownloadURI(bookResponse.getBookUrl());
																										book.add(obj);
																										
																									}
																									
																								}
																							}
																							
																						}
																						
																						HashMap<String, ArrayList<IBook>> bookMap = new HashMap<String, ArrayList<IBook>>();
																						bookMap.put(book.get(0).getCategoryName() + book.get(0).getBookCollectionID(), book);
																						DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
																						downloadNextBook();
																					} else {
																						
																						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
																								1, getApplicationContext(), getResources().getString(R.string.book_error_hash),
																								erorString, null);
																						
																					}

																				}



																				@Override
																				public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

																					for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																						UserBookVO selectedBook = (UserBookVO) booksPresentInCollToDownalod.get(i);

																						if (selectedBook != null) {
																							if (!selectedBook.isBookDownloaded()) {
																								selectedBook.setCurrentState(BookState.NOT_STARTED);
																							}
																						}
																					}

																					mDownloadBookcontainer.setEnabled(true);

																					mDownloadBookcontainer.setClickable(true);
																					DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

																					try {
																						if (exception != null) {
																							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

																								java.util.Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

																								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
																										&& entry.getValue() == 103) {

																									showSessionExpiredAlert();

																								} else {
																									// A second 103 here refreshes the token again but
																									// does not retry the download.
																									if (entry.getValue() == 103) {
																										KitabooServiceAPI.getObject().getServiceAdapter()
																												.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
																														new com.rentalio.services.listener.IServiceResponseListener() {


																															@Override
																															public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																																if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																	
																																	RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																																	
																																	DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																																	
																																}
																															}

																															@Override
																															public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

																															}

																														});

																									} else {
																										// An error whose request type is the token refresh
																										// itself is shown as session expired. Any other code
																										// is turned into a message by the error-code lookup.
																										if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																											DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																										} else {
																											DialogUtils.displayToast(mContext,
																													Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
																										}
																									}
																								}
																							} else {
																								// An exception with no invalid fields falls back to
																								// its own message.
																								DialogUtils.displayToast(mContext, exception.getMessage(),
																										Toast.LENGTH_SHORT, Gravity.CENTER);
																							}

																						} else {
																							// A null exception gets the generic error alert.
																							DialogUtils.showAlert(new View(
																									BookCollectionMobilePreviewActivity.this),
																									1, getApplicationContext(),
																									getResources().getString(R.string.book_error_hash), erorString, null);

																						}
																					} catch (Exception e) {
																						// Any exception thrown while handling the error is
																						// shown as a toast. The text depends on whether the
																						// currently selected book is a video.
																						if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																									getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
																									Toast.LENGTH_SHORT, Gravity.CENTER);
																						} else {
																							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																									getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
																									Toast.LENGTH_SHORT, Gravity.CENTER);
																						}

																						// The stack trace is printed only in debug builds.
																						if (Constants.IS_DEBUG_ENABLED) {

																							e.printStackTrace();
																						}
																					}
																				}
																			});

																}
															}

															// If the token refresh itself fails, this listener
															// does nothing. Book states and the download control
															// have already been reset above.
															@Override
															public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

															}
														});

									} else {
										// The same error mapping as in the retry's handler,
										// applied to the first attempt.
										if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
											DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
													Gravity.CENTER);
										} else {
											DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
										}
									}
								}
							} else {
								DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
							}

						} else {
							DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
									getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

						}
					} catch (Exception e) {
						// The currently selected book decides the wording of the message, not the
						// books in the collection list.
						if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						} else {
							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}

						if (Constants.IS_DEBUG_ENABLED) {

							e.printStackTrace();
						}
					}    



				}


			});

		}
	}



}

package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Collection preview panel for the bookshelf. It drives "download all" for the books in a
 * collection, one book at a time, and resets the Download All / Delete All links when a run stops.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener,DownloadListener,OnDialogYesNoActionListner,BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AbsHListView.OnScrollListener,AdapterView.OnItemClickListener,OnDialogOkActionListner{

	private Context mContext;
	private Button mTextDeleteAllText,mTextDownLoadAllText;
	private CircularProgressButton mBtnOpenDownload;
	private TextView mTvProgress;
	private BookShelfActivity mKitabooCorporateListener;
	/**
	 * Static, so every instance of this layout shares one collection list. It persists for as long
	 * as the class stays loaded.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private IBook mCurrBookSelected;
	File rootDir = null;
	/**
	 * Takes the next book from the download-all queue and either starts it, skips it, or stops the
	 * run. Each finished, skipped or failed book calls this method again, so the queue drains
	 * through recursion and callbacks, not a loop.
	 */
	private void  startAllDownLoadOfCollectionBooks()
	{
		String erorString = getResources().getString(R.string.error_in_api_hash1);
		// A null result means the queue is empty. That is the only way the chain ends normally.
		final UserBookVO userBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if(userBook == null)
		{
			updateDownloadAllTxt();
		}
		else
		{
			mTvProgress.setText("");
			// A book needs downloading when its package is missing on disk or its stored version
			// differs from the updated one.
			boolean isdownloadable = Utils.isPhysicalPackageMissing(userBook.getBookID(), userBook.getBookISBN(),
					userBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
					userBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
			// The version strings are compared without regard to case. A null previous version
			// would throw here.
			boolean isUpdated = !userBook.getPreviousBookVersion().equalsIgnoreCase(userBook.getUpdatedBookVersion());
			if(isdownloadable  || isUpdated)
			{
				// Only idle books start a download. A book in any other state except NOT_STARTED
				// or WAITING_TO_BE_IN_QUEUE is stopped instead.
				if(userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.PAUSED || userBook.getCurrentState() == BookState.INITIALIZE)
				{
					// When offline, the whole run is abandoned: both links are made clickable
					// again and the queue is cleared. Delete All is re-enabled only if at least
					// one collection book is already downloaded.
					if(!Utils.isOnline(mKitabooCorporateListener))
					{
						DialogUtils.showOKAlert(mBtnOpenDownload,1, mKitabooCorporateListener,getResources().getString(R.string.alert_title),getResources().getString(R.string.no_internet), mKitabooCorporateListener);
						mTextDownLoadAllText.setVisibility(View.VISIBLE);
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						for(IBook currentBook : mCollectionArray)
						{
							if(currentBook.isBookDownloaded())
							{
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;
							}

						}
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
					}
					else
					{
						// A book that is downloaded and up to date but still counts as missing
						// only triggers a storage permission request. The chain does not continue
						// from here.
						if(userBook.isBookDownloaded() && !isUpdated)
						{
							ActivityCompat.requestPermissions(mKitabooCorporateListener,Constants.PERMISSIONS_STORAGE,1);
						}
						else
						{
							// Without the storage permission, the book is handed back to the queue
							// manager before the request is made. The run can then pick it up
							// again after the user grants access.
							if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED)
							{
								// The root folder under the app's external files directory is
								// created once and cached in rootDir.
								if(rootDir == null)
								{
									rootDir = new File(mContext.getExternalFilesDir("")+"/"+ Constants.getROOTFOLDER());

									if(!rootDir.exists())
										rootDir.mkdirs();
								}
								// The book is marked as queued, and the manager is flagged as
								// running, before the asynchronous URL request. That keeps it from
								// being picked up twice while the request is in flight.
								userBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
								// The DEFAULT book type is sent to the service as ANDROID. Every
								// other type is sent under its own name.
								new ServiceHandler(mContext,getResources().getString(R.string.clientid)).getUserBookDownload(userBook.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(),userBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener(){
									@Override
									public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {

										// A null response shows an error and does not advance the
										// queue, so the run stops at this book.
										if ( response == null)
											DialogUtils.showAlert(new View(getContext()), 1,mContext, getResources().getString(R.string.book_error_hash), erorString, null);
										else
											proceedDownloadBook((BookDownloadServiceResponse)response);
									}
									private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadServiceResponse)
									{
										userBook.setDownloadURI(bookDownloadServiceResponse.getBookURL());
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userBook,UserController.getInstance(mContext).getUserVO().getUserID(),BookCollectionPreviewLayout.this);
									}

									@Override
									public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

										// On failure the book and the manager are returned to idle
										// before the error is handled, so the adapter shows the
										// book as not started.
										userBook.setCurrentState(BookState.NOT_STARTED);
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
										mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
										try {
											if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty())
											{
												Map.Entry<String, Integer> invalidFields = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
												// Code 103 with auto log-off enabled shows the
												// session-expired alert. Code 103 without auto
												// log-off asks for a token refresh, with this layout
												// as the listener. Any other code shows its message
												// and moves on to the next book.
												if(!UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() || invalidFields.getValue() != 103)
												{
													if(invalidFields.getValue() == 103)
													{
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
													}

													// A failure of the token refresh itself shows
													// "session expired" and does not continue the queue.
													if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
													{
														DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
													}
													else
													{
														DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, invalidFields.getValue()), 1,Gravity.CENTER);
														startAllDownLoadOfCollectionBooks();
													}
												}
												else
													showSessionExpiredAlert();
												mTextDownLoadAllText.setClickable(true);
												mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
												for(IBook collBook : mCollectionArray)
												{
													if(collBook.isBookDownloaded())
													{
														mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
														mTextDeleteAllText.setClickable(true);
														break;
													}
												}
												// After code 103 the queue is cleared, so the run
												// ends once the links have been restored.
												if (invalidFields.getValue() == 103)
												{
													mTextDownLoadAllText.setClickable(true);
													mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
													for(IBook collBook : mCollectionArray)
													{
														if(collBook.isBookDownloaded())
														{
															mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
															mTextDeleteAllText.setClickable(true);
															break;
														}
													}
													DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
												}
												// Returning here skips the catch path. An error with
												// no invalid fields falls through and does nothing
												// further.
												return;
											}
										} catch (final Exception exce) {

											// Any exception while handling the error shows an
											// "unavailable" toast and continues with the next
											// book. The message depends on whether the selected
											// book is a video.
											if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
												DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER);
											else
												DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER);
											startAllDownLoadOfCollectionBooks();
											if (Constants.IS_DEBUG_ENABLED)
												exce.printStackTrace();

										}


									}
								});
							}
							else
							{
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(userBook);
								ActivityCompat.requestPermissions(mKitabooCorporateListener,Constants.PERMISSIONS_STORAGE,1);
							}
						}
					}
				}
				else if(userBook.getCurrentState() != BookState.NOT_STARTED && userBook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(userBook);
			}
			else
			{
				// When nothing needs downloading, the book is reported as complete and marked
				// downloaded, and the chain moves on.
				mKitabooCorporateListener.downloadCompleted(userBook, true,userBook);
				userBook.setBookDownloaded(true);
				startAllDownLoadOfCollectionBooks();
			}
		}

	}

	// Statistics views are hidden (GONE) when analytics is turned off
	private int isStatsticsVisible(int visibility)
	{
		return !getResources().getBoolean(R.bool.show_analytics) ? View.GONE : visibility;
	}


}

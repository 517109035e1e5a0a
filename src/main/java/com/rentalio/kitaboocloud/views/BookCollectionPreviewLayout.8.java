package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,OnDialogOkActionListner,AbsHListView.OnScrollListener {
	
	
	private ServiceHandler mServicehandler;
	private Context mContext;
	private BookShelfActivity mKitabooCorporateListener;
	private ProgressDialog mDialogDelete;
	private IBook vo;
	private Button mTextDownLoadAllText,mTextDeleteAllText;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Static, so the list is shared by every instance of this layout.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private BookShelfViewHelper mShelfmodel;
	
	
	/**
	 * Only books already downloaded are sent for deletion; null entries and books not yet
	 * downloaded are skipped. An empty list still sends the request with an empty array.
	 */
	private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl) 
	 {
		 JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
			for(int j=0;j<booksPresentInColl.size();j++)
			{
				UserBookVO vo = (UserBookVO) booksPresentInColl.get(j);
				if(vo!=null&& vo.isBookDownloaded())
				{
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}

			KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(),bookIdsOfBooksToBeDownload,new IServiceResponseListener(){

				@Override
				public void requestCompleted(IServiceResponse response) 
				{
					deleteAllRequestCompleted(response);
				}

				private void deleteAllRequestCompleted(IServiceResponse response) {
					if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) 
					{
						DeleteAllBooksResponse deleteAll = (DeleteAllBooksResponse)response;

						ArrayList<DownloadDeleteBookResponseVo> libraryResponseObject = deleteAll.getDeleteAllBooksResponseObj();
						for (DownloadDeleteBookResponseVo deleteResponseVo: libraryResponseObject)
						{
							for(int i=0;i<booksPresentInColl.size();i++)
							{

								// Each book reported by the server is matched against this call's
								// list by book ID, and only matches are cleaned up locally.
								// Downloaded books the server leaves out stay marked as
								// downloaded.
								if(((UserBookVO)booksPresentInColl.get(i)).getBookID()==deleteResponseVo.getBookId())
								{
									onDeleteBookInCollection(booksPresentInColl.get(i));
								}
							}
						}
						// The progress dialog is closed only after every matched book has been
						// handled.
						if(mDialogDelete!=null){mDialogDelete.cancel();mDialogDelete.dismiss();}
					
					}
				}

				@Override
				public void requestErrorOccured(ServiceException e) 
				{
					// The dialog is closed first, so it never stays open whichever error branch
					// runs.
					if(mDialogDelete!=null){mDialogDelete.cancel();mDialogDelete.dismiss();}
					if(e!=null)
					{
						if(e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty()){
						Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
						// Only the first invalid-field entry is checked. With auto log-off
						// enabled, code 103 ends the session; without it, 103 triggers a token
						// refresh instead.
						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==103){

							showSessionExpiredAlert();
						}
						else if(entry.getValue()==103&&e!=null)
						{
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), new IServiceResponseListener() {
								
								@Override
								public void requestCompleted(IServiceResponse response) throws JSONException {
									if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
										RefreshUserTokenResponse refreshresponse = (RefreshUserTokenResponse) response;
										KitabooSDKModel.getInstance().setUserToken(refreshresponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshresponse.getUserVO());
										// After the refreshed token is saved, the same delete
										// request is sent again with the same book IDs. Passing
										// this listener means the retry's response comes back here
										// too and falls through to deleteAllRequestCompleted.
										KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(),bookIdsOfBooksToBeDownload,this);
									} 
									else{
										deleteAllRequestCompleted(response);
									}
								}
								
								@Override
								public void requestErrorOccured(ServiceException serviceException) {
									
									
								}
							});
						
						}else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired) ,Toast.LENGTH_SHORT, Gravity.CENTER);
						} 

						else
						{

							DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
						
						}
						
					}else{
						
						DialogUtils.displayToast(mContext,e.getMessage() ,Toast.LENGTH_SHORT,Gravity.CENTER);
					
					}
					}

				}
			});
	 }

	 private void onDeleteBookInCollection(IBook book)
	 {


			if (book.isBookDownloaded()) {
				
				int bookCount=DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
				
				// Local state is reset before the category is updated, so the book reopens at page
				// 1 and shows as not downloaded whichever branch runs below.
				DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(getContext()).getUserVO().getUserID(),(int) book.getBookID());	// reset last visited page id to 1
				DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
				((UserBookVO) book).setBookDownloaded(false);
				((UserBookVO) book).setisBookDownloading(false);
				book.setCurrentState(BookState.NOT_STARTED);
				((UserBookVO) book).setPhysicalPackageAvailable(false);
			
				// Annotation data is removed for this user and book only after the downloaded flag
				// is cleared.
				DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),book.getBookID());
				

				// A mapping count of one or less means this collection is the book's only link, so
				// the book is removed from its category. Otherwise deletion finishes without
				// touching the category.
				if(bookCount<=1){
					mShelfmodel.deleteBookFromCategory(book, this);
				}else{
					onDeleteFinish(book);
				}
				// The whole static collection list is passed on, not just this book, once per
				// deleted book.
				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
				
				mKitabooCorporateListener.bookDeleted();
			} 
			 
		}
	 
	 /**
	  * Only books not yet downloaded are queued. Each one is marked INITIALIZE and selected in the
	  * adapter before the request, so the list shows progress at once.
	  */
	 private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) 
	 {
				JSONArray array=new JSONArray();
				// The error text is read once here so both callbacks can show the same message.
				final String erorString=getResources().getString(R.string.error_in_api_hash1);
				for(int i=0;i<booksPresentInCollToDownalod.size();i++)
				{
					UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
					if(vo!=null&&!vo.isBookDownloaded())
					{
						if(mInnerBookCollectionAdapter!=null)
						{
							mInnerBookCollectionAdapter.setSelectedItem(vo);
						}
						vo.setCurrentState(BookState.INITIALIZE);
						array.put(vo.getBookID());
					}
				}
			
			// A new handler is created on every call, replacing any earlier one.
			mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid),UserController.getInstance(getContext()).getUserVO().getToken(), array, new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						
						if(response==null)
						{
							DialogUtils.showAlert(new View(getContext()), 1,mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						}
						else 
						{
							downloadAllRequestCompleted(response);
						}
					}

					private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) 
					{
						if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) 
						{
							DownloadAllBooksResponse respon = (DownloadAllBooksResponse) response;
							if(response!=null&&respon.getDownloadAllBooksResponseObj()!=null)
							{
								ArrayList<com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo> para = respon.getDownloadAllBooksResponseObj();
							
								ArrayList<IBook> bookVoArr =new ArrayList<IBook>();
							
								for(com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo downloadResponseVO:para)
								{
									for(int i=0;i<booksPresentInCollToDownalod.size();i++)
									{
										UserBookVO userBookVo =(UserBookVO)booksPresentInCollToDownalod.get(i);
										if(booksPresentInCollToDownalod.get(i).getBookID()==downloadResponseVO.getBookId())
										{
											// Books whose mode matches the online mode string are
											// skipped and get no download URI. A null mode counts
											// as downloadable.
											if(((UserBookVO)userBookVo).getBookMode()==null
											||!((UserBookVO)userBookVo).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))){
												((UserBookVO)userBookVo).setDownloadURI(downloadResponseVO.getBookUrl());
												bookVoArr.add(userBookVo);
											}
										}
									}
								}
								HashMap<String, ArrayList<IBook>> collBookMap=new HashMap<String, ArrayList<IBook>>();
								// The map holds a single entry, keyed by the first matched book's
								// category name joined with its collection ID. All books queued in
								// this call are therefore treated as one collection.
								collBookMap.put(bookVoArr.get(0).getCategoryName()+bookVoArr.get(0).getBookCollectionID(), bookVoArr);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(collBookMap);
								// The next queued book starts only after the collection list is
								// registered with the download-all manager.
								downloadNextBook();
							
							}
							else
							{
								DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
							}
						}
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) 
					{
						// On failure, every book from this request that is still not downloaded
						// goes back to NOT_STARTED, undoing the INITIALIZE set above.
						for(int j=0;j<booksPresentInCollToDownalod.size();j++)
						{
							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
							if(vo!=null&&!vo.isBookDownloaded())
							{
								vo.setCurrentState(BookState.NOT_STARTED);
							}
						}
						
						// The download manager is marked idle before any alert, so a later
						// download can start even if error handling throws.
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
						mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
						
						try 
						{
							if(e!=null)
							{
								if(e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty())
								{
									Map.Entry<String, Integer> entry = (Map.Entry) e.getInvalidFields().entrySet().iterator().next();
	
									if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) 
									{
										showSessionExpiredAlert();
	
									}
									else if(entry.getValue()==103)
									{
										// This layout is the listener for the refreshed token
										// here, unlike the delete path, which uses an inline
										// listener.
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
									}
									else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									{
										DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired) ,Toast.LENGTH_SHORT, Gravity.CENTER);
									} 
									else
									{
										DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
										// For errors other than 103, the queue keeps going with
										// the next book after the message is shown.
										downloadNextBook();
									}
									// The download link is re-enabled on every invalid-field
									// error. The delete link is re-enabled only if at least one
									// collection book is downloaded.
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									for(IBook vo : mCollectionArray)
									{
										if(vo.isBookDownloaded())
										{
										  mTextDeleteAllText.setClickable(true);
										  mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										  break;
										}
										
									}
									
									if(entry.getValue()==103)
									{
										mTextDownLoadAllText.setClickable(true);
										mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										for(IBook vo : mCollectionArray)
										{
											if(vo.isBookDownloaded())
											{
											  mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
											  mTextDeleteAllText.setClickable(true);
											  break;
											}
											
										}
										// For code 103, the download-all queue is cleared, so
										// nothing resumes on its own after the refresh or session
										// alert.
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
									}
								}
							}
							else
							{
								DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
							}	
							
						}
						catch (Exception e2)
						{
							if(Constants.IS_DEBUG_ENABLED){
								e2.printStackTrace();
							}
						}
					}
				});
		}

}

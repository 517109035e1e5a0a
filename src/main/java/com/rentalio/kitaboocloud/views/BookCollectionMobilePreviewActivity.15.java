package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shelf screen for a book collection. Rows are built from a fetch-books-for-collection response,
 * and a single tap opens either the book or its preview, depending on the download and version
 * state.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
        DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        IServiceResponseListener, DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener,
        AbsHListView.OnScrollListener {

	private String EPUB_ENCR_TYPE;
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	private String pagetrackdata;
	private Context mContext;
	private IBook mCurrBookSelected;	
	private FetchBooksForCollectionResponse responseBookVo;

@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A resultCode of -1 is Activity.RESULT_OK. Only a successful return from request 1002
		// reports the session to the service; the jump to a specific book is done only when the
		// is_Oup_client flag is set.
		if (resultCode == -1 && requestCode == 1002) {
			sendKitabooServiceRequest(intent);
			if(getResources().getBoolean(R.bool.is_Oup_client))
				jumpToBookForBookId(intent);
		}
	}
	
	/**
	 * A missing extra and a value of 0 are treated alike, so no book is opened unless a non-zero
	 * id came back in the intent.
	 */
	protected void jumpToBookForBookId(Intent intent) {
		if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
			long bookId = intent.getLongExtra("bookIdForJumpToBook",0);
			if (bookId != 0) {
				final IBook jumpToBook = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), bookId);
				
				// The book is looked up now, but it is selected and opened only after 700 ms on
				// the current thread's looper, so the screen is already resumed when the reader
				// launches.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectBookForInfo(jumpToBook);
						openBook();					
					}
				}, 700);
				
			}
		}
	}

	/**
	 * Uses the book held as selected in UserController. When none is held, nothing is sent.
	 */
	private void sendKitabooServiceRequest(Intent intent) {
		IBook currBook = UserController.getInstance(this).getSelectedBook();
		ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
		if (currBook != null) {
			
			// Without a "Trackingdata" extra, pagetrackdata keeps whatever an earlier return
			// stored, so an older value may be sent again.
			if (intent != null && intent.hasExtra("Trackingdata")) {
				pagetrackdata = intent.getStringExtra("Trackingdata");
			} 
			serviceHandler.sendBackgroundServiceOnBookClose(currBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), currBook.getUpdatedBookVersion(),pagetrackdata);
		}
	}
@Override
	public void onOKClick(View v) {
		
	}

	@Override
	public void onNegativeClick(Object o) {
		
	}

@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return false;
	}

	/**
	 * Builds one UserBookVO per entry of category.bookList. Any JSONException stops the parse and
	 * returns the books added so far; an absent or empty "category" gives an empty list.
	 */
	private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject responseObject){
		ArrayList<IBook> mBookList = new ArrayList<>();
		try {
			if (responseObject.has("category")) {
				String category = responseObject.getString("category");
				if(category != null &&!category.isEmpty()) {
					JSONObject categoryObject = new JSONObject(category);
					// The total count is written into responseBookVo only when that field is
					// already set. A non-numeric "numberOfBooks" throws NumberFormatException,
					// which the JSONException catch does not stop.
					if(categoryObject.has("numberOfBooks") && null !=responseBookVo){
						String mNumberOfBook = categoryObject.getString("numberOfBooks");
						if(mNumberOfBook != null &&!mNumberOfBook.isEmpty())
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(mNumberOfBook));
					}
				
					if (categoryObject.has("bookList")) {
						String booklist = categoryObject.getString("bookList");
						JSONArray bookListArray = new JSONArray(booklist);
						for (int i = 0; i < bookListArray.length(); i++) {
							UserBookVO book = new UserBookVO();
							
							// The timestamp comes from the top-level response, so every book in
							// this call gets the same value.
							if (responseObject.has("timestamp")) {
								book.setBookTimestamp(responseObject.getString("timestamp"));
							}
							
							JSONObject mbookListObject = bookListArray.getJSONObject(i);
							// This outer "encryption" value is overwritten further down when the
							// inner "book" object carries its own "encryption".
							if (mbookListObject.has("encryption")) {
								book.setBookEncrypt(mbookListObject.getBoolean("encryption"));
							}
							
							JSONObject booklistobject = (bookListArray.getJSONObject(i)).getJSONObject("book");
							if (booklistobject.has("id")) {
								book.setId(booklistobject.getLong("id"));
							}
							
							if (booklistobject.has("isbn")) {
								book.setBookISBN(booklistobject.getString("isbn"));
							}
							
							if (booklistobject.has("favourite")) {
								book.setFavourite(booklistobject.getString("favourite"));
							}

							if (booklistobject.has("title")) {
								book.setBookTitle(booklistobject.getString("title"));
							}

							if (booklistobject.has("thumbURL")) {
								book.setThumbURI(booklistobject.getString("thumbURL"));
							}

							if (booklistobject.has("pages")) {
								book.setBookPages(booklistobject.getInt("pages"));
							}
							
							if (booklistobject.has("author")) {
								book.setAuthorName(booklistobject.getString("author"));
							}

							// The key is the EPUB_ENCR_TYPE field, which nothing here assigns.
							if (booklistobject.has(EPUB_ENCR_TYPE)) {
								book.setEpubEncryptionType(booklistobject.getString(EPUB_ENCR_TYPE));
							}
							
							if(booklistobject.has("formats")) {
								JSONArray bookfomats = booklistobject.getJSONArray("formats");
								// Only the first format is read. An empty "formats" array throws,
								// which ends the parse at this book.
								JSONObject bookformatsobjects = bookfomats.getJSONObject(0);
								
								if(bookformatsobjects.has("name")){
									// A literal "null" string leaves the type unset. Any other
									// name must match an EBookType constant exactly, or valueOf
									// throws IllegalArgumentException.
									if (!bookformatsobjects.getString("name").equals("null")) {
										book.setBookType(EBookType.valueOf(bookformatsobjects.getString("name")));
									}
								}else{
									book.setBookType(EBookType.DEFAULT);
								}
							}else{
								book.setBookType(EBookType.DEFAULT);
							}
							
							if (booklistobject.has("description")) {
								book.setDescription(booklistobject.getString("description"));
							}
							
							if (booklistobject.has("category")) {
								book.setCategoryName(booklistobject.getString("category"));
							}
							
							// Both versions start out equal, so a freshly parsed book is not
							// treated as outdated by the tap handler.
							if (booklistobject.has("version")) {
								book.setUpdatedBookVersion(booklistobject.getString("version"));
								book.setPreviousBookVersion(booklistobject.getString("version"));
							}
							
							if (booklistobject.has("type")) {
								// "type" 1 means not prepacked and 2 means prepacked. Any other
								// value leaves the flag at its default.
								int bookId = booklistobject.getInt("type");
								if (bookId == 1) {
									book.setPrepackedBook(false);
								} else if(bookId == 2) {
									book.setPrepackedBook(true);
								}
									
							}
							
							if (booklistobject.has("classList")) {
								JSONArray mClassList = booklistobject.getJSONArray("classList");
								book.setClassJsonList(mClassList.toString());
								ArrayList<IClass> list = new ArrayList<IClass>();
								for (int iLoop = 0; iLoop < mClassList.length(); iLoop++) {
									UserClassVO classObj = new UserClassVO();

									if (mClassList.getJSONObject(iLoop).has("classID")) {
										classObj.setID(mClassList.getJSONObject(iLoop).getString("classID"));
									}
									if (mClassList.getJSONObject(iLoop).has("roleID")) {
										classObj.setRoleID(mClassList.getJSONObject(iLoop).getString("roleID"));
									}
									if (mClassList.getJSONObject(iLoop).has("roleName")) {
										classObj.setRoleName(mClassList.getJSONObject(iLoop).getString("roleName"));
									}

									if (mClassList.getJSONObject(iLoop).has("suspendData")) {
										classObj.setSuspendData(mClassList.getJSONObject(iLoop).getString("suspendData"));
									}
									list.add(classObj);
								}
								// An empty classList stores only the raw JSON and leaves the class
								// list unset.
								if (list.size() > 0) {
									book.setClassList(list);
								}
							}
							

							if (booklistobject.has("assetType")) {
								book.setBookAssetType(booklistobject.getString("assetType"));
							}
							
							if (booklistobject.has("collectionType")) {
								book.setBookCollectionType(booklistobject.getString("collectionType"));
							}
							
							if (booklistobject.has("collectionID")) {
								book.setBookCollectionID(booklistobject.getInt("collectionID"));
							}else{
								// Without a collectionID, the book's own id is used, narrowed to
								// int. getBookID is assumed to reflect setId above.
								book.setBookCollectionID((int)book.getBookID());
							}
							
							if (booklistobject.has("collectionTitle")) {
								book.setBookCollectionTitle(booklistobject.getString("collectionTitle"));
							}
							if (booklistobject.has("collectionThumbnail")) {
								book.setBookCollectionThumbnail(booklistobject.getString("collectionThumbnail"));
							}
							
							if(booklistobject.has("clientBookMetaData")){
								JSONObject clientObj = booklistobject.getJSONObject("clientBookMetaData");
								if(clientObj.has("max-highlight")){
									// These limits arrive as strings. A non-numeric value throws
									// NumberFormatException, which escapes the JSONException
									// catch.
									book.setMaxHighlight(Integer.parseInt(clientObj.getString("max-highlight")));
								}
								if(clientObj.has("max-selectable-words")){
									book.setMaxWords(Integer.parseInt(clientObj.getString("max-selectable-words")));
								}
								if(clientObj.has("mathkeyboard")){
									book.setMathkeyboardEnable(clientObj.getString("mathkeyboard"));
								}
								if(clientObj.has("protractor")){
									book.setProtractorEnable(clientObj.getString("protractor"));
								}
							}
							// This is read without a has() check, so an entry lacking
							// "classAssociation" throws and ends the parse.
							book.setClassAssociated(bookListArray.getJSONObject(i).getBoolean("classAssociation"));
							if (booklistobject.has("encryption")) {
								book.setBookEncrypt(booklistobject.getBoolean("encryption"));
							}
							
							// Every parsed book starts as not recent, not from search and
							// NOT_STARTED, whatever its earlier local state was.
							book.setIsRecentlyViewed(false);
							book.setIsFromElasticSearch(false);
							book.setCurrentState(BookState.NOT_STARTED);
							mBookList.add(book);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mBookList;
	}
	
	 private class PerformPostDownloadTask extends SafeAsyncTask <UserBookVO, Void, UserBookVO>{

			@Override
			public int getPriority() {
				return 1;
			}

			@Override
			protected UserBookVO doInBackground(UserBookVO... object) {
				// On a failed download the previous version is left alone, so the tap handler
				// still sees the book as outdated and opens the preview.
				if(object[0].getCurrentState()!= BookState.DOWNLOAD_ERROR){
					object[0].setPreviousBookVersion(object[0].getUpdatedBookVersion());
				}
				return object[0];
			}
			
			@Override
			protected void onPostExecute(UserBookVO result) {
				super.onPostExecute(result);
				// The book is marked downloaded even when its state is DOWNLOAD_ERROR.
				DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(result.getBookID() , UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(),true);
				mInnerBookCollectionAdapter.notifyDataSetChanged();
			}
		}
	 
		class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Taps are ignored while a reader is already open. The handler returns false and
				// does not consume the event.
				if (!BaseActivity.isReaderOpen) {
					// Online video assets open straight away, without being downloaded.
					if (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
						openBook();
					 }else if (mCurrBookSelected.isBookDownloaded()) {
						
						// When the downloaded copy's version differs from the latest, the preview
						// is shown instead of the book, so the update can be offered.
						// getPreviousBookVersion must not be null here.
						if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
							openBookPreview();
						}else{
							openBook();
						}
					}else{
						
						openBookPreview();
					}
				}
				return false;
			}
			
		}
		

}

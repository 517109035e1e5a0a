package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener,
																					   DownloadListener,
																					   OnDialogYesNoActionListner,
																					   BookShelfViewHelper.OnDeleteFinishListener,
																					   IServiceResponseListener,
																					   DownloadCompleteListener,
																					   View.OnClickListener,
																					   View.OnTouchListener,
																					   AdapterView.OnItemClickListener,
																					   OnDialogOkActionListner,
                                                                                       TextView.OnEditorActionListener,
                                                                                       View.OnFocusChangeListener,
                                                                                       DrawableClickListener,
                                                                                       AbsHListView.OnScrollListener
{
	
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;

	private RelativeLayout mDownloadBookcontainer, mAnalyticsContainer;

	private TextView mAnalyticsIcon;
	private TextView mMoreOption;
	private TextView mTextCollectioHeader, mCopyRightYear, mTextISBN, mLanguage, mTextPages, mTextInterestLevel,
	mTextLexileMeasure, mTextArLevel, mTextDescriptionHeader, mCategoryName, mTxtBookTitle, mSeriesTitle,
	mPublisherName, mTxtBookDescription, mTxtAuthorName, mBtnBookStatus, mTvProgress, txtcollectionBookTitle;

	private Typeface customTypeFace,typeFace;

	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
	private TextView mDownloadprogressbaritem;
    private Button mSearchButton ;
    private TextView mBackToBookShelf, mdeleteAll;
    private BookshelfEditSerach mSearchBox;
	
	private TextView mdownloadAll;
	private Context mContext;
	private IBook mCollBookSelected;
	private Button mClose,btnColletionClose;
	private GestureDetectorCompat mTapGestureDetector;
    
	private View view;
	private TextView mBackToshelf;
	private IBook mCurrBookSelected;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<>();
	private FetchBooksForCollectionResponse responseBookVo;

    /**
     * Loads the next page of books for the selected collection when the horizontal list is
     * scrolled, merging new books into mCollectionArray without duplicates. The scroll flag
     * "getBooklistServiceForScrolledCollection" is reset to false in both callbacks, so another
     * scroll can start a new request only after this one finishes.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> bookResponse, final long totalNoOfCollCountForSelectedBook)
    {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // An empty page-size resource gives a limit of 0, so the request asks for nothing beyond
        // what is already loaded. A non-numeric value throws NumberFormatException here.
        int limit = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? 0 : Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
        int offset= bookResponse.size();
        // The second argument is an end position, not a count. For example, with 20 books loaded
        // and a page size of 10, offset is 20 and limitnextSet is 30.
        int limitnextSet = bookResponse.size() + limit ;
        new ServiceHandler(mContext, mContext.getString(com.rentalio.kitaboocloud.R.string.clientid).toString()).FetchBooksForCollectionRequest(
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(),
                offset,
                limitnextSet, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // This is cleared before the response is checked, so a null or malformed response
                // still lets the next scroll retry.
                Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);
                if (response == null) {
                    View view = new View(BookCollectionMobilePreviewActivity.this);
                    DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                    // This local shadows the bookResponse parameter. From here on, bookResponse
                    // refers only to the newly fetched page.
                    ArrayList<IBook> bookResponse = null;
                    responseBookVo = (FetchBooksForCollectionResponse) response;
                    if (response != null && responseBookVo.getmBookResponse() != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                            bookResponse = getBookListVoBooksForCollectionRequest(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSON parse failure leaves bookResponse null, so nothing is stored or
                        // shown, and no alert is raised.
                        if (bookResponse != null && bookResponse.size() > 0) {
                            // The whole page is filed under the collection title of its first
                            // book, which assumes every book in a page shares one collection.
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertBooksWithBookParentCategoryName(bookResponse, bookResponse.get(0).getBookCollectionTitle());
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookResponse, false);
                            // This appends in place only the books whose IDs are not already in
                            // mCollectionArray. The comparison is by book ID.
                            checkForDuplicate(mCollectionArray, bookResponse);
                            // This second pass removes entries that are equal under IBook's own
                            // equals and hashCode, and LinkedHashSet keeps the first occurrence in
                            // order. The list is replaced, so the adapter must be handed the new
                            // reference below.
                            mCollectionArray = new ArrayList(new LinkedHashSet(mCollectionArray));
                            if (mdownloadAll != null) {
                                mdownloadAll.setClickable(true);
                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                            }
                            // The header shows the server total passed in by the caller, not the
                            // number of books loaded so far.
                            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
                            mInnerBookCollectionAdapter.setData(mCollectionArray);
                            mInnerBookCollectionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        View view = new View(BookCollectionMobilePreviewActivity.this);
                        DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                    }

                }
            }

            @Override
            public void requestErrorOccured(ServiceException error) {
                Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);

                // Only the first invalid-field entry is inspected. Its integer code decides which
                // message or action follows.
                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry;
                    Iterator<Map.Entry<String, Integer>> it = error.getInvalidFields().entrySet().iterator();
                    entry = it.next();
                    // Error code 103 always takes this branch, so the token-refresh branch below,
                    // which also requires 103, is never reached.
                    if (entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && error.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), error.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }

                }
            }
        });
    }
    /**
     * Mutates and returns the first list. Books from the second list are appended in their order
     * unless a book with the same ID is already present. Duplicate IDs within the incoming list
     * are not filtered against each other, because each check looks at the list as it grows, so
     * only the first copy of each ID is added.
     */
    public ArrayList<IBook> checkForDuplicate(ArrayList<IBook> networkListtoBeFetched,ArrayList<IBook> booksListfetchedFromNetwork){
        for(IBook fetchedBook: booksListfetchedFromNetwork){
            if(!hasDuplicate(networkListtoBeFetched,fetchedBook.getBookID())){
                networkListtoBeFetched.add(fetchedBook);
            }
        }
        return networkListtoBeFetched;
    }

    /**
     * This is a linear scan, so each call of checkForDuplicate costs existing size times incoming
     * size comparisons.
     */
    public boolean hasDuplicate(ArrayList<IBook> networkList,long comparedBookId){
        for(IBook book:networkList){
            if(book.getBookID() == comparedBookId){
                return true;
            }
        }
        return  false;
    }

    /**
     * Marks the deleted book as not downloaded and not started in the selected collection, then
     * rebuilds the downloaded list. It does nothing when no collection is selected or the selected
     * one is empty.
     */
    private void filterDeletedDownlodedBooks(UserBookVO bookVO) {

		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
			// mCollectionArray is pointed at the selected book's own collection list, so the state
			// changes below are written straight into that collection.
			mCollectionArray = mCollBookSelected.getBookCollections();
			for (IBook book : mCollectionArray) {
				if (book.getBookID() == bookVO.getBookID()) {
					// This cast assumes every book in a collection is a UserBookVO. Any other
					// IBook implementation throws ClassCastException.
					UserBookVO userBookvo = (UserBookVO) book;
					userBookvo.setBookDownloaded(false);
					userBookvo.setisBookDownloading(false);
					userBookvo.setCurrentState(BookState.NOT_STARTED);
				}
			}
			// The list is cleared first so that filterDownlodedBooks rebuilds it without keeping
			// the deleted book.
			downloadedCollectionList.clear();
			filterDownlodedBooks();

			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

	}



	/**
	 * Applies the body text typeface to the detail and header views. Every view named here must
	 * already be bound, or this throws NullPointerException.
	 */
	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
		mCopyRightYear.setTypeface(customTypeFace);
		mTextISBN.setTypeface(customTypeFace);
		mLanguage.setTypeface(customTypeFace);
		mTextPages.setTypeface(customTypeFace);
		mTextInterestLevel.setTypeface(customTypeFace);
		mTextLexileMeasure.setTypeface(customTypeFace);
		mTextArLevel.setTypeface(customTypeFace);
		mTextDescriptionHeader.setTypeface(customTypeFace);
		mCategoryName.setTypeface(customTypeFace);
	}
    /**
     * Icon glyphs come from the bookshelf icon font, so each of these views needs this typeface
     * before its icon text is set, or the raw characters show instead of icons.
     */
    private void setUpIconFont() {
     typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
    
        mSearchButton.setTypeface(typeFace);
        mSearchButton.setAllCaps(false);
        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        // The "porto" client colours the search icon with the user text colour. Every other client
        // uses the icon colour.
        if (Utils.clientIDCheck(BookCollectionMobilePreviewActivity.this).equals("porto")) {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfUsertxt()));

        } else {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
        }

        mBackToshelf.setTypeface(typeFace);
        mBackToshelf.setAllCaps(false);
        mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));


        mMoreOption.setTypeface(typeFace);
        mMoreOption.setAllCaps(false);
        mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

        mDownloadprogressbaritem.setTypeface(typeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mAnalyticsIcon.setTypeface(typeFace);
        mAnalyticsIcon.setAllCaps(false);
        mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
    }

    private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);


		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// setElevation takes pixels here, not dp.
		getSupportActionBar().setElevation(5);
		/* Disable the home button on actionbar. */
		getSupportActionBar().setHomeButtonEnabled(false);

		/* Enable the custom view for actionbar.*/
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		//Remove the default back button on actionbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		/* Set the background for action bar. */
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));
		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);

		//layout the actionbar.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		toolbar.addView(v, layoutParams);

		// Setting the content insets to zero lets the custom bar fill the toolbar from edge to
		// edge.
		Toolbar parent =(Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0,0);

        /* Set font to back icon on actionbar.*/
		mBackToBookShelf = (TextView) v.findViewById(R.id.arrow_back);
		Typeface tf = Typefaces.get(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(tf);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}
    /**
     * Registers this activity as the handler for all tap targets and search events. The views must
     * already be bound before this runs.
     */
    private void setListner() {
	  
	 mTapGestureDetector = new GestureDetectorCompat(this,
	     new TapGestureListener());

	 mDownloadBookcontainer.setOnClickListener(this);

     mAnalyticsContainer.setOnClickListener(this);
	 
	 mClose.setOnClickListener(this);

     btnColletionClose.setOnClickListener(this);

	 mMoreOption.setOnClickListener(this);

     mBackToshelf.setOnClickListener(this);

     mdownloadAll.setOnClickListener(this);
     mdeleteAll.setOnClickListener(this);
	 // Delete-all starts out non-clickable and is enabled elsewhere once there is something to
	 // delete.
	 mdeleteAll.setClickable(false);
     mSearchBox.setOnEditorActionListener(this);
     mSearchBox.setOnFocusChangeListener(this);
     mSearchBox.setOnClickListener(this);
     mSearchBox.setDrawableClickListener(this);
     mSearchButton.setOnClickListener(this);
     mSearchBox.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

             // Clearing the search box to empty text resets the search, but only while the box is
             // focusable.
             if ( s.length() == 0  && mSearchBox.isFocusable()) {
				 clearSearchBox();
             }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start,
                                       int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
     });

    }

}

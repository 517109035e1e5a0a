package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,IServiceResponseListener,DownloadCompleteListener,
        View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner,AbsHListView.OnScrollListener {

    private LinearLayout mPreviewListContainer;

    private Context mContext;

    private FetchBooksForCollectionResponse responseBookVo;
    private ServiceHandler mServicehandler;
    private RelativeLayout mpreviewLayout;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private TextView mTextCollectioHeader;
    private Button mTextDownLoadAllText;
    private long totalNoOfCollCountForSelectedBook;
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private IBook mCurrBookSelected;

    private TextView mBtnArchive;

    @Override
    public void onScroll(AbsHListView absHListView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
        // onScroll is called before an adapter is attached and for empty lists; both cases return
        // early so the end-of-list test below is never run on 0 >= 0.
        if(absHListView.getAdapter() == null){
            return;
        }
        if(absHListView.getAdapter().getCount() == 0)
        {
            return;
        }
        // Paging trigger: fires once the last visible row reaches the end of the list. The shared
        // preference flag "getBooklistServiceForScrolledCollection" acts as an in-flight guard, so
        // repeated scroll callbacks while a page is loading start no second request. Every path
        // that ends the load must set it back to false, or scrolling never fetches again.
        if ((firstVisiblePosition + visibleItemCount >= totalItemCount)
                && !Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false) && Utils.isOnline(mContext)) {
            // The flag is set before the fetch starts so that scroll events arriving during the
            // database reads and the network call are ignored.
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", true);
            // With no selected book there is nothing to page, and the flag stays true until a
            // later reset clears it.
            if(mCurrBookSelected != null) {
                getAllCollFromServiceOrDBForSelectedBook();
            }
        }

    }

    /**
     * Compares how many books of the selected collection are stored locally with the server total
     * kept in totalNoOfCollCountForSelectedBook. More are fetched only when the local count is
     * smaller; otherwise the in-flight flag is cleared here because no request will clear it.
     */
    private void getAllCollFromServiceOrDBForSelectedBook(){
        ArrayList<IBook>tempCollectionArray=DBController.getInstance(getContext()).getManager().
                getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).
                        getUserVO().getUserID(),mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookCollectionTitle());
        // This second list, which leaves out recently viewed and elastic-search books, sets the
        // start offset of the next page, while tempCollectionArray only decides whether a fetch is
        // needed.
        ArrayList<IBook>shelfCollectionArray=DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).
                getUserVO().getUserID(),mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookCollectionTitle());
        long collCountInBookShelf=tempCollectionArray.size();
        long totalCollCount=  totalNoOfCollCountForSelectedBook;

        // Example: 20 books stored locally and a total of 35 start a fetch; 35 stored and a total
        // of 35 clear the flag and stop.
        if(collCountInBookShelf < totalCollCount) {
            FetchRemainingCollFromServerOnScroll(shelfCollectionArray, totalCollCount);
        }
        else{
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
        }
    }

    /**
     * Requests the next page of books for the selected collection, using the list size as the
     * start index. The page size comes from the string resource
     * noofbooks_tobefetched_within_childcollection. Example: 20 books stored and a page size of 10
     * request indices 20 to 30. An empty resource gives a page size of 0, so from and to are
     * equal.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook>tempCollectionArray, final long totalCollCount){
        // Integer.parseInt below throws NumberFormatException if this resource holds anything
        // other than digits, and no handler catches it here.
        String noofBooks=getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);

        final  String erorString=getResources().getString(R.string.error_in_api_hash1);
        // The final locals are captured by the callbacks so that the retry after a token refresh
        // asks for the same range.
        final int fromBookIndexOfColl=tempCollectionArray.size();
        final int toBookIndexOfColl=tempCollectionArray.size()+Integer.parseInt(noofBooks);

        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());

        mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                        // The flag is cleared first, before any result is handled, so a bad
                        // response or a parse failure never leaves paging blocked.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if(response==null){
                            DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                        }
                        else{
                            // Responses of any other request type are dropped with no alert.
                            if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                responseBookVo = (FetchBooksForCollectionResponse) response;
                                if((response!=null)&&(responseBookVo.getmBookResponse()!=null)){
                                    JSONObject  objectResponse;
                                    ArrayList<IBook> mBooks = null;
                                    try {
                                        objectResponse = new JSONObject(responseBookVo.getmBookResponse());
                                        // A JSONException leaves mBooks null, so nothing is stored
                                        // or shown and no alert is given.
                                        mBooks=getBookListVoFetchBooksForCollectionRequest(objectResponse);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if((mBooks!=null) && (mBooks.size()>0)) {
                                        // The collection title of the first book is used as the
                                        // parent name for the whole page, so all books in one
                                        // response are taken to share one collection.
                                        DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks,mBooks.get(0).getBookCollectionTitle());
                                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).
                                                getUserVO().getUserID(), mBooks, false);

                                        // Merges by book ID into the static mCollectionArray,
                                        // which the adapter shows, so a page that overlaps rows
                                        // already listed adds no repeats.
                                        checkForDuplicate(mCollectionArray,mBooks);
                                        // Only builds where the is_AAO flag is set re-sort the
                                        // merged list; all other builds keep server order after
                                        // the rows already listed.
                                        if(mContext!=null&&mContext.getResources().getBoolean(R.bool.is_AAO)) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollectionArray);
                                        }
                                        if(mTextDownLoadAllText!=null) {
                                            mTextDownLoadAllText.setClickable(true);
                                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        }
                                        // The header shows the server total, not the number of
                                        // rows loaded so far.
                                        mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalCollCount);
                                        mInnerBookCollectionAdapter.notifyDataSetChanged();

                                    }
                                }
                                else{
                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                }
                            }
                        }
                    }
                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

                        if (serviceException != null) {
                            try {
                                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                    Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
                                    // iterator.next() is safe here only because the map was
                                    // checked to be non-empty just above.
                                    Map.Entry<String, Integer> map = iterator.next();

                                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (map.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse iResponse) throws JSONException {
                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iResponse;

                                                // The new token is saved both in the SDK model and
                                                // in the database before the retry. The retry reads
                                                // its token from UserController, which this block
                                                // does not update directly.
                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                // Retry the fetch with the refreshed token
                                                mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                                                        mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                                                Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                                                                if(response==null){
                                                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                                                }
                                                                else{
                                                                    // This retry handler repeats the first response
                                                                    // handling.
                                                                    if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                                                        responseBookVo = (FetchBooksForCollectionResponse) response;
                                                                        if((response!=null)&&(responseBookVo.getmBookResponse()!=null)){
                                                                            JSONObject  objectResponse;
                                                                            ArrayList<IBook> mBooks = null;
                                                                            try {
                                                                                objectResponse = new JSONObject(responseBookVo.getmBookResponse());
                                                                                mBooks=getBookListVoFetchBooksForCollectionRequest(objectResponse);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            if((mBooks!=null)&&(mBooks.size()>0)) {
                                                                                DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks,mBooks.get(0).getBookCollectionTitle());
                                                                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).
                                                                                        getUserVO().getUserID(), mBooks, false);
                                                                                    // The LinkedHashSet below removes only repeats
                                                                                    // inside this one page, using IBook equality, and
                                                                                    // keeps server order. It does not check against rows
                                                                                    // already in mCollectionArray, unlike
                                                                                    // checkForDuplicate in the first handler.
                                                                                    ArrayList<IBook> mCollectionArrayTemp=new ArrayList<IBook>();
                                                                                    mCollectionArrayTemp.addAll(mBooks);

                                                                                    Set<IBook> mUniqueList=new LinkedHashSet<IBook>(mCollectionArrayTemp);

                                                                                mCollectionArray.addAll(mUniqueList);
                                                                                if(mTextDownLoadAllText!=null) {
                                                                                    mTextDownLoadAllText.setClickable(true);
                                                                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                                                                }
                                                                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalCollCount);
                                                                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                        else{
                                                                            DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            @Override
                                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                                Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

                                                                if (serviceException != null) {
                                                                    try {
                                                                        if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                                            Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
                                                                            Map.Entry<String, Integer> map = iterator.next();

                                                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                                                                showSessionExpiredAlert();
                                                                            } else if (map.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                                                                // A second 103 error during the retry refreshes the
                                                                                // token again but issues no further fetch, so at
                                                                                // most one retry is made per scroll.
                                                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                    @Override
                                                                                    public void requestCompleted(IServiceResponse iResponse) throws JSONException {
                                                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iResponse;

                                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                                    }

                                                                                    @Override
                                                                                    public void requestErrorOccured(ServiceException serviceException) {

                                                                                    }
                                                                                });
                                                                            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            } else {
                                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {

                                            }
                                        });
                                    } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Adds each book from ListToAdd whose book ID is not already in mainList. The list is changed
     * in place and also returned. This check costs O(n*m), and repeats inside ListToAdd are
     * dropped too, because each added book is checked against the list as it grows.
     */
    public ArrayList<IBook> checkForDuplicate(ArrayList<IBook>mainList,ArrayList<IBook>ListToAdd ){

        for(IBook book:ListToAdd) {

          boolean status= hasDuplicate(mainList,book.getBookID());
            if(!status){
                mainList.add(book);
            }
        }

        return mainList;
    }
    /**
     * Matches on book ID alone and ignores every other field.
     */
    public boolean hasDuplicate(ArrayList<IBook>mainList,long bookId) {
        for (IBook book :mainList) {
            if((book.getBookID()==bookId)){
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the preview layout and hides the list container.
     */
    public void setLayoutVisibiltyTrue() {
        mpreviewLayout.setVisibility(VISIBLE);
        mPreviewListContainer.setVisibility(View.GONE);

    }

    /**
     * Called when a download started from bookshelf search finishes. It makes that book the
     * current selection. Only encrypted books with encryption type "V2" get a hash row stored for
     * their unzipped folder.
     */
    public void downloadInBookshelfSearchCompleted(IBook book) {
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        mCurrBookSelected = book;
        if(mCurrBookSelected.isBookEncrypt()) {
            // equals is called on the encryption type, so an encrypted book whose type is null
            // would throw here.
            if(mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
                onUnzippedForHashing();
            }
        }
    }


    /**
     * Builds a fingerprint from the name and last-modified time of the file that
     * Utils.getTotalFiles returns for the book folder. It encrypts this with the book ISBN as key
     * and stores it for the current user and book. The method is synchronized because it resets
     * and reads static Utils fields.
     */
    private synchronized boolean insertHashValue(String bookPath) {
        File file = new File(bookPath);
        // Utils.getTotalFiles keeps its walk state in the static fields mCount and
        // lastModifiedFile. They are reset before the call so that an earlier walk does not affect
        // this one, and reset after it so that they are left clean for the next caller.
        Utils.mCount=0;
        Utils.lastModifiedFile=null;
        File filesFromDirectory = Utils.getTotalFiles(file);
        StringBuilder builder = new StringBuilder();
        builder.append(filesFromDirectory.getName().toString());
        builder.append(filesFromDirectory.lastModified());
        Utils.mCount=0;
        Utils.lastModifiedFile=null;
        // The user ID is cast to int. An ID above Integer.MAX_VALUE would wrap around to a
        // different number.
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int)
                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                mCurrBookSelected.getBookID(),
                Utils.encryptBlowfish(builder.toString(), mCurrBookSelected.getBookISBN()));

    }

    /**
     * Hashing is skipped when the book folder has not been unzipped yet.
     */
    private void onUnzippedForHashing() {
        String folderpath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN());
        File file = new File(folderpath);
        if (file.exists()) {
            insertHashValue(folderpath);
        }
    }


}

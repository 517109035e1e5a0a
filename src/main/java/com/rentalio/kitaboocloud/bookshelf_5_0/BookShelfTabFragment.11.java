package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {
    private String RECENTLY_VIEWED_TIMESTAMP;
    private String EPUB_ENCR_TYPE;
    /**
     * Builds one book object per entry of the "bookList" string in the response; every book is
     * marked as recently viewed and not from elastic search. A JSONException on any entry stops
     * the loop and returns the books parsed so far, and a missing "bookList" yields an empty list.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject object){
        ArrayList<IBook> book_List = new ArrayList<IBook>();
        try {
            if (object.has("bookList")){
                // The list is read as a string and parsed again, so it may arrive either as a
                // nested array or as its JSON text.
                String bookListArray = object.getString("bookList");
                JSONArray jsonArray = new JSONArray(bookListArray);
                for(int index = 0; index < jsonArray.length(); index++){
                    UserBookVO bookVO = new UserBookVO();
                    // The timestamp belongs to the whole response, so every book in the list gets
                    // the same value.
                    if(object.has("timestamp"))
                        bookVO.setBookTimestamp(object.getString("timestamp"));
                    JSONObject bucket = jsonArray.getJSONObject(index);
                    // Encryption can be set on the outer entry and again on the inner "book"
                    // object further down; when both exist, the inner value wins because it is
                    // written last.
                    if(bucket.has("encryption"))
                        bookVO.setBookEncrypt(bucket.getBoolean("encryption"));
                    // Each entry must hold a "book" object; without one this throws and ends
                    // parsing.
                    JSONObject book = jsonArray.getJSONObject(index).getJSONObject("book");

                    if(book.has("id"))
                        bookVO.setId(book.getLong("id"));
                    if(book.has("isbn"))
                        bookVO.setBookISBN(book.getString("isbn"));
                    if(book.has("title"))
                        bookVO.setBookTitle(book.getString("title"));
                    if(book.has("thumbURL"))
                        bookVO.setThumbURI(book.getString("thumbURL"));
                    if(book.has("pages"))
                        bookVO.setBookPages(book.getInt("pages"));
                    if (book.has("author")) {
                        bookVO.setAuthorName(book.getString("author"));
                    }
                    if (book.has("archiveDate")) {
                        bookVO.setPublishedDate(book.getString("archiveDate"));
                    }
                    // EPUB_ENCR_TYPE and RECENTLY_VIEWED_TIMESTAMP are keys taken from fields;
                    // has() is given them as they stand.
                    if (book.has(EPUB_ENCR_TYPE)) {
                        bookVO.setEpubEncryptionType(book.getString(EPUB_ENCR_TYPE));
                    }

                    if(book.has("formats")){
                        // Only the first format is used. An empty "formats" array throws here.
                        JSONObject formatObject = book.getJSONArray("formats").getJSONObject(0);
                        if(formatObject.has("name")){
                            // A name of "null" leaves the book type unset rather than DEFAULT. Any
                            // other name must match an EBookType constant exactly, or valueOf
                            // throws an IllegalArgumentException that the JSONException handler
                            // does not catch.
                            if(!formatObject.getString("name").equals("null")) // Skip the literal "null" format name
                                bookVO.setBookType(EBookType.valueOf(formatObject.getString("name")));
                        }
                        else
                            bookVO.setBookType(EBookType.DEFAULT);
                    }
                    else
                        bookVO.setBookType(EBookType.DEFAULT);

                    if (book.has("description"))
                        bookVO.setDescription(book.getString("description"));
                    if (book.has("category"))
                        bookVO.setCategoryName(book.getString("category"));
                    // Both the updated and the previous version start equal, so a fresh entry
                    // reads as up to date.
                    if (book.has("version")) {
                        bookVO.setUpdatedBookVersion(book.getString("version"));
                        bookVO.setPreviousBookVersion(book.getString("version"));
                    }
                    if (book.has("type")) {
                        int type = book.getInt("type");
                        // Type 1 marks a book as not prepacked and type 2 as prepacked; any other
                        // value leaves the flag untouched.
                        if (type == 1) {
                            bookVO.setPrepackedBook(false);
                        } else if (type == 2) {
                            bookVO.setPrepackedBook(true);
                        }
                    }

                    if(book.has("classList")) {
                        // The raw class array is kept as text alongside the parsed class objects.
                        JSONArray jsonArray_objects = book.getJSONArray("classList");
                        bookVO.setClassJsonList(jsonArray_objects.toString());
                        ArrayList<IClass> classVOarray_List = new ArrayList<>();
                        for (int ind = 0; ind < jsonArray_objects.length(); ind++) {
                            UserClassVO classVO = new UserClassVO();
                            if (jsonArray_objects.getJSONObject(ind).has("classID"))
                                classVO.setID(jsonArray_objects.getJSONObject(ind).getString("classID"));
                            if (jsonArray_objects.getJSONObject(ind).has("roleID"))
                                classVO.setRoleID(jsonArray_objects.getJSONObject(ind).getString("roleID"));
                            if (jsonArray_objects.getJSONObject(ind).has("roleName"))
                                classVO.setRoleName(jsonArray_objects.getJSONObject(ind).getString("roleName"));
                            if (jsonArray_objects.getJSONObject(ind).has("suspendData"))
                                classVO.setSuspendData(jsonArray_objects.getJSONObject(ind).getString("suspendData"));
                            classVOarray_List.add(classVO);
                        }
                        // An empty "classList" stores the raw text but leaves the class list
                        // unset.
                        if (classVOarray_List.size() > 0) {
                            bookVO.setClassList(classVOarray_List);
                        }
                    }

                    if(book.has("assetType"))
                        bookVO.setBookAssetType(book.getString("assetType"));
                    if (book.has("collectionType"))
                        bookVO.setBookCollectionType(book.getString("collectionType"));
                    // The fallback relies on setId above having run, and the cast truncates ids
                    // beyond the int range.
                    if (book.has("collectionID"))
                        bookVO.setBookCollectionID(book.getInt("collectionID"));
                    else
                        // Fall back to the book id when no collection ID is given
                        bookVO.setBookCollectionID((int) bookVO.getBookID());

                    if (book.has("collectionTitle"))
                        bookVO.setBookCollectionTitle(book.getString("collectionTitle"));
                    if (book.has("collectionThumbnail"))
                        bookVO.setBookCollectionThumbnail(book.getString("collectionThumbnail"));

                    if (book.has("clientBookMetaData")) {
                        JSONObject clientBookMetaData = book.getJSONObject("clientBookMetaData");
                        if (clientBookMetaData.has("max-highlight"))
                            bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                        if (clientBookMetaData.has("max-selectable-words"))
                            bookVO.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                        if (clientBookMetaData.has("mathkeyboard"))
                            bookVO.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                        if (clientBookMetaData.has("protractor"))
                            bookVO.setProtractorEnable(clientBookMetaData.getString("protractor"));
                        if (clientBookMetaData.has("Copyright-Year"))
                            bookVO.setCopyRightYear(clientBookMetaData.getString("Copyright-Year"));
                        if (clientBookMetaData.has("Series-Title"))
                            bookVO.setSeriesTitle(clientBookMetaData.getString("Series-Title"));
                        if (clientBookMetaData.has("Lexile-Measure"))
                            bookVO.setLexileMeasure(clientBookMetaData.getString("Lexile-Measure"));
                        if (clientBookMetaData.has("Interest-Level"))
                            bookVO.setInterestLevel(clientBookMetaData.getString("Interest-Level"));
                        if (clientBookMetaData.has("Publisher"))
                            bookVO.setPublisherName(clientBookMetaData.getString("Publisher"));
                        if (clientBookMetaData.has("Pages"))
                            bookVO.setMetaDataPages(clientBookMetaData.getString("Pages"));
                        // The lowercase "pages" in the metadata overrides the book's own "pages"
                        // set earlier, while "Pages" is stored separately as metadata text.
                        if (clientBookMetaData.has("pages"))
                            bookVO.setBookPages(clientBookMetaData.getInt("pages"));
                        if (clientBookMetaData.has("subject"))
                            bookVO.setBookSubject(clientBookMetaData.getString("subject"));
                        if (clientBookMetaData.has("direction"))
                            bookVO.setDirection(clientBookMetaData.getString("direction"));
                        if (clientBookMetaData.has("locale"))
                            bookVO.setLanguage(clientBookMetaData.getString("locale"));
                        if (clientBookMetaData.has("AR-Level"))
                            bookVO.setARLevel(clientBookMetaData.getString("AR-Level"));
                        if (clientBookMetaData.has("publication_date"))
                            bookVO.setPublicationDate(clientBookMetaData.getString("publication_date"));
                    }

                    // "classAssociation" is read without a has() check, so an entry lacking it
                    // throws and ends parsing.
                    bookVO.setClassAssociated(jsonArray.getJSONObject(index).getBoolean("classAssociation"));

                    if(book.has("encryption"))
                        bookVO.setBookEncrypt(book.getBoolean("encryption"));
                    if(book.has("bookCode"))
                        bookVO.setBookCode(Long.parseLong(book.getString("bookCode")));
                    if(book.has("ebookID"))
                        bookVO.setEbookID(Long.parseLong(book.getString("ebookID")));
                    if(book.has("hasPreview"))
                        bookVO.setHasPreview(book.getBoolean("hasPreview"));
                    if(book.has("hasPrint"))
                        bookVO.setHasPrint(book.getBoolean("hasPrint"));
                    if(book.has("favourite"))
                        bookVO.setFavourite(book.getString("favourite"));
                    if(book.has("bookActive"))
                        bookVO.setBookActive(book.getBoolean("bookActive"));
                    if(book.has("testMode"))
                        bookVO.setTestMode(book.getString("testMode"));
                    if(book.has("reflow"))
                        bookVO.setReflow(book.getString("reflow"));
                    if(book.has("publisherLogo"))
                        bookVO.setPublisherLogo(book.getString("publisherLogo"));
                    if(book.has("keywords"))
                        bookVO.setKeywords(book.getString("keywords"));
                    if(book.has("assignedOn"))
                        bookVO.setAssignedOn(book.getString("assignedOn"));
                    // Recently viewed time stamp in the book VO
                    if(book.has(RECENTLY_VIEWED_TIMESTAMP))
                        bookVO.setRecentlyViewTimeStamp(book.getString(RECENTLY_VIEWED_TIMESTAMP));
                    bookVO.setIsRecentlyViewed(true);
                    bookVO.setIsFromElasticSearch(false);

                    book_List.add(bookVO);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book_List;
    }
    /**
     * Fetches the user's favourite books, stores them as recently viewed and mapped to the current
     * user, then refreshes the "Favourites" tab if it is registered.
     */
    public void callFetchFavouriteServiceRequest(){
        // Resolved now because the fragment may be detached by the time the callback runs.
        String finalErorString = isAdded() ? getResources().getString(R.string.error_in_api_hash1) : "";
        // The request is sent only while the fragment has an activity.
        if(getActivity()!=null)
        new ServiceHandler(getContext(), getResources().getString(R.string.clientid)).fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // A null response is shown as an API error alert.
                if(response == null){
                    DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                }
                else{

                    FetchFavoriteBookResponse favoriteBookResponse = (FetchFavoriteBookResponse)response;
                    if(favoriteBookResponse != null){
                        ArrayList<IBook> bookList = null;
                        JSONObject object;
                        try {
                            // The books are parsed with getBookListVo, not getBookListVoRecently
                            // above. If the JSON is invalid, bookList stays null and is still
                            // passed to the database and update calls below.
                            object = new JSONObject(favoriteBookResponse.getmBookResponse());

                            bookList = getBookListVo(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookList);
                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(),bookList, false);

                        updateFavoriteData1(bookList);
                        // Refresh the favourites tab adapter once the data is stored
                        BookShelfTabFragment esStateFragment = (BookShelfTabFragment)GlobalDataManager
                                .getInstance().getFragmentInstance("Favourites");

                        if (esStateFragment != null) {
                            esStateFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getFavoriteAndRecentView(true));
                        }
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException fieldException) {
                // The error is ignored when there is no exception or the fragment has no context.
                if(fieldException == null)
                    return;
                if(getContext() == null)
                    return;
                if(fieldException.getInvalidFields() != null && !fieldException.getInvalidFields().isEmpty()) {
                    // Only the first invalid field is acted on.
                    Map.Entry<String, Integer> entry = fieldException.getInvalidFields().entrySet().iterator().next();
                    // With auto log-off on, a session-expiry code opens the session-expired alert
                    // instead of a toast.
                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert();
                    } else {
                        // With auto log-off off, a session-expiry code is silent unless the failed
                        // request was the token refresh.
                        if ((entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) && !fieldException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            return;
                        }
                        DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
                // This runs even after the branch above has shown a toast or alert, so two
                // messages can appear.
                if(fieldException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                else if(fieldException.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST))
                    UserController.getInstance(getContext()).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, fieldException);
                else DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }
    }

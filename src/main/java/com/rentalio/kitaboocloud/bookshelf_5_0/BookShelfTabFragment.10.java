package com.rentalio.kitaboocloud.bookshelf_5_0;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookshelf tab fragment that listens for scrolling, swipe-to-refresh, editor actions, clicks and
 * service responses. The part shown turns per-category book responses into book objects and
 * recovers from expired sessions.
 */
public class BookShelfTabFragment extends BaseViewStubFragment
        implements
        PopUpVisibilityListener,
        DrawableClickListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        SwipeRefreshLayout.OnRefreshListener,
        IServiceResponseListener,
        AbsListView.OnScrollListener {

    private String EPUB_ENCR_TYPE;

    /**
     * Handles a failed per-category book fetch. Only the first invalid-field entry is inspected,
     * and its value is compared with error code 103.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(ServiceException exception) {
        if (exception != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorResponse =
                    (Map.Entry<String, Integer>) exception.getInvalidFields().entrySet().iterator().next();
            // With auto log-off enabled, the session-expired alert is shown first, and the token
            // refresh below still runs.
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorResponse.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // An expired session triggers a token refresh, unless the failed call was the refresh itself
            if (errorResponse.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                        // Success is recognised by the response's request type. Any other response
                        // type is ignored.
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // success
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                            // The refreshed token is written to the SDK model and then persisted,
                            // so later calls and later launches both use it.
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(BookShelfTabFragment.this.getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    // A failed refresh is not reported from this listener.
                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                    }
                });
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // When the refresh call itself failed, only a short toast is shown, so no further
                // refresh is attempted.
                DialogUtils.displayToast(getContext(),getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * This overload does the same handling as the one above for the services-package
     * ServiceException type. Changes to one need to be mirrored in the other.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.services.exception.ServiceException exception) {
        if (exception != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorResponse =
                    (Map.Entry<String, Integer>) exception.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorResponse.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // An expired session triggers a token refresh, unless the failed call was the refresh itself
            if (errorResponse.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                // The failed request type is passed along with the current token when the refresh
                // is started.
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // success
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(BookShelfTabFragment.this.getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                    }
                });
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(getContext(),getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Builds the books of one category from a bookshelf response. It returns an empty list when
     * "category" or "bookList" is missing or the category string is empty. On JSONException it
     * returns the books parsed so far.
     */
    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject responseJsonObject) {
        ArrayList<IBook> allBookList = new ArrayList<IBook>();
        try {
            if (responseJsonObject.has("category")) {
                String categoryString = responseJsonObject.getString("category");
                if (categoryString != null && !categoryString.isEmpty()) {
                    // The "category" value is a string holding JSON, so it is parsed a second time
                    // here, and "bookList" is handled the same way below.
                    JSONObject categoryObject = new JSONObject(categoryString);
                    if (categoryObject.has("bookList")) {
                        String bookListString = categoryObject.getString("bookList");
                        JSONArray bookListArray = new JSONArray(bookListString);

                        for (int index = 0; index < bookListArray.length(); index++) {
                            UserBookVO userBookVo = new UserBookVO();

                            // The response-level timestamp is copied onto every book in this
                            // category.
                            if (responseJsonObject.has("timestamp")) {
                                userBookVo.setBookTimestamp(responseJsonObject.getString("timestamp"));
                            }

                            JSONObject encryptionObject = bookListArray.getJSONObject(index);

                            if (encryptionObject.has("encryption")) {
                                userBookVo.setBookEncrypt(encryptionObject.getBoolean("encryption"));
                            }
                            JSONObject bookObject = bookListArray.getJSONObject(index).getJSONObject("book");
                            if (bookObject.has("id")) {
                                userBookVo.setId(bookObject.getLong("id"));
                            }
                            if (bookObject.has("isbn")) {
                                userBookVo.setBookISBN(bookObject.getString("isbn"));
                            }
                            if (bookObject.has("title")) {
                                userBookVo.setBookTitle(bookObject.getString("title"));
                            }
                            if (bookObject.has("thumbURL")) {
                                userBookVo.setThumbURI(bookObject.getString("thumbURL"));
                            }
                            if (bookObject.has("pages")) {
                                userBookVo.setBookPages(bookObject.getInt("pages"));
                            }
                            if (bookObject.has("author")) {
                                userBookVo.setAuthorName(bookObject.getString("author"));
                            }
                            if (bookObject.has("archiveDate")) {
                                userBookVo.setPublishedDate(bookObject.getString("archiveDate"));
                            }
                            if (bookObject.has(EPUB_ENCR_TYPE)) {
                                userBookVo.setEpubEncryptionType(bookObject.getString(EPUB_ENCR_TYPE));
                            }
                            if (bookObject.has("formats")) {
                                // Only the first format is used, and an empty "formats" array
                                // throws JSONException, which ends parsing of the remaining books.
                                JSONObject formatObject = bookObject.getJSONArray("formats")
                                        .getJSONObject(0);
                                if (formatObject.has("name")) {
                                    // A literal "null" name leaves the book type unset, while a
                                    // missing name or missing formats falls back to DEFAULT.
                                    if (!formatObject.getString("name").equals("null")) {
                                        // EBookType.valueOf throws IllegalArgumentException for a
                                        // name with no matching constant, and the catch below
                                        // handles only JSONException, so that exception leaves
                                        // this method.
                                        userBookVo.setBookType(EBookType.valueOf(formatObject
                                                .getString("name")));
                                    }
                                } else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }
                            if (bookObject.has("description")) {
                                userBookVo.setDescription(bookObject
                                        .getString("description"));
                            }
                            if (bookObject.has("category")) {
                                userBookVo.setCategoryName(bookObject
                                        .getString("category"));
                            }

                            if (bookObject.has("version")) {
                                // Updated and previous version are both set to the same server
                                // value, so a freshly parsed book never shows a pending version
                                // change.
                                userBookVo.setUpdatedBookVersion(bookObject
                                        .getString("version"));
                                userBookVo.setPreviousBookVersion(bookObject
                                        .getString("version"));
                            }

                            if (bookObject.has("type")) {
                                int PrePackedBookValue = bookObject.getInt("type");
                                // Only type 1 or 2 changes the prepacked flag. Any other value
                                // leaves the setter uncalled.
                                if (PrePackedBookValue == 1) {
                                    userBookVo.setPrepackedBook(false);
                                } else if (PrePackedBookValue == 2) {
                                    userBookVo.setPrepackedBook(true);
                                }
                            }

                            if (bookObject.has("classList")) {
                                JSONArray classListArray = bookObject.getJSONArray("classList");
                                // The raw class list JSON is stored even when it is empty, but
                                // setClassList is called only when at least one entry exists.
                                userBookVo.setClassJsonList(classListArray.toString());
                                ArrayList<IClass> classList = new ArrayList<IClass>();
                                for (int i = 0; i < classListArray.length(); i++) {
                                    UserClassVO userClassVO = new UserClassVO();
                                    if (classListArray.getJSONObject(i).has("classID")) {
                                        userClassVO.setID(classListArray.getJSONObject(i).getString("classID"));
                                    }
                                    if (classListArray.getJSONObject(i).has("roleID")) {
                                        userClassVO.setRoleID(classListArray.getJSONObject(i).getString("roleID"));
                                    }
                                    if (classListArray.getJSONObject(i).has("roleName")) {
                                        userClassVO.setRoleName(classListArray.getJSONObject(i).getString("roleName"));
                                    }
                                    if (classListArray.getJSONObject(i).has("suspendData")) {
                                        userClassVO.setSuspendData(classListArray.getJSONObject(i).getString("suspendData"));
                                    }
                                    classList.add(userClassVO);
                                }
                                if (classList.size() > 0) {
                                    userBookVo.setClassList(classList);
                                }
                            }

                            if (bookObject.has("assetType")) {
                                userBookVo.setBookAssetType(bookObject.getString("assetType"));
                            }
                            if (bookObject.has("collectionType")) {
                                userBookVo.setBookCollectionType(bookObject.getString("collectionType"));
                            }
                            if (bookObject.has("collectionID")) {
                                userBookVo.setBookCollectionID(bookObject.getInt("collectionID"));
                            } else {
                                // Without a collectionID, the book's own ID becomes its collection
                                // ID, which groups each book as a one-book collection. The long ID
                                // is cast to int, so only its low 32 bits are kept.
                                userBookVo.setBookCollectionID((int) userBookVo.getBookID());
                            }
                            if (bookObject.has("collectionTitle")) {
                                userBookVo.setBookCollectionTitle(bookObject.getString("collectionTitle"));
                            }
                            if (bookObject.has("collectionThumbnail")) {
                                userBookVo.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
                            }
                            //metadata
                            if (bookObject.has("clientBookMetaData")) {
                                JSONObject clientBookObjectMetaData = bookObject.getJSONObject("clientBookMetaData");
                                if (clientBookObjectMetaData.has("max-highlight")) {
                                    // The metadata limits come as strings and go through
                                    // Integer.parseInt, so a non-numeric value throws
                                    // NumberFormatException, which is not caught here.
                                    userBookVo.setMaxHighlight(Integer.parseInt(clientBookObjectMetaData.getString("max-highlight")));
                                }
                                if (clientBookObjectMetaData.has("max-selectable-words")) {
                                    userBookVo.setMaxWords(Integer.parseInt(clientBookObjectMetaData.getString("max-selectable-words")));
                                }
                                if (clientBookObjectMetaData.has("mathkeyboard")) {

                                    userBookVo.setMathkeyboardEnable(clientBookObjectMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookObjectMetaData.has("protractor")) {
                                    userBookVo.setProtractorEnable(clientBookObjectMetaData.getString("protractor"));
                                }
                                if (clientBookObjectMetaData.has("Copyright-Year")) {
                                    userBookVo.setCopyRightYear(clientBookObjectMetaData.getString("Copyright-Year"));
                                }
                                if (clientBookObjectMetaData.has("Series-Title")) {
                                    userBookVo.setSeriesTitle(clientBookObjectMetaData.getString("Series-Title"));
                                }
                                if (clientBookObjectMetaData.has("Lexile-Measure")) {
                                    userBookVo.setLexileMeasure(clientBookObjectMetaData.getString("Lexile-Measure"));
                                }
                                if (clientBookObjectMetaData.has("Interest-Level")) {
                                    userBookVo.setInterestLevel(clientBookObjectMetaData.getString("Interest-Level"));
                                }
                                if (clientBookObjectMetaData.has("Publisher")) {
                                    userBookVo.setPublisherName(clientBookObjectMetaData.getString("Publisher"));
                                }
                                if (clientBookObjectMetaData.has("Pages")) {
                                    userBookVo.setMetaDataPages(clientBookObjectMetaData.getString("Pages"));
                                }
                                // Metadata "pages" is read after the book's own "pages", so when
                                // both are present the metadata value wins.
                                if (clientBookObjectMetaData.has("pages")) {
                                    userBookVo.setBookPages(clientBookObjectMetaData.getInt("pages"));
                                }
                                if (clientBookObjectMetaData.has("subject")) {
                                    userBookVo.setBookSubject(clientBookObjectMetaData.getString("subject"));
                                }
                                //Book Language and Book Direction
                                if (clientBookObjectMetaData.has("direction")) {
                                    userBookVo.setDirection(clientBookObjectMetaData.getString("direction"));
                                }
                                if (clientBookObjectMetaData.has("locale")) {
                                    userBookVo.setLanguage(clientBookObjectMetaData.getString("locale"));
                                }

                                if (clientBookObjectMetaData.has("AR-Level")) {
                                    userBookVo.setARLevel(clientBookObjectMetaData.getString("AR-Level"));
                                }

                                if (clientBookObjectMetaData.has("publication_date")) {
                                    userBookVo.setPublicationDate(clientBookObjectMetaData.getString("publication_date"));
                                }


                            }
                            // The entry-level "classAssociation" flag is read without a has()
                            // check, so an entry missing it throws JSONException, which ends the
                            // whole loop; only the books added before that entry are returned.
                            userBookVo.setClassAssociated(bookListArray.getJSONObject(index).getBoolean("classAssociation"));
                            // This runs after the entry-level "encryption" read above, so a
                            // book-level value, when present, overrides it.
                            if (bookObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookObject.getBoolean("encryption"));
                            }
                            if (bookObject.has("bookCode")) {
                                // bookCode and ebookID are also parsed from strings with
                                // Long.parseLong, so the same uncaught NumberFormatException
                                // applies to them.
                                userBookVo.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
                            }
                            if (bookObject.has("ebookID")) {
                                userBookVo.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
                            }

                            if (bookObject.has("hasPreview")) {
                                userBookVo.setHasPreview(bookObject.getBoolean("hasPreview"));
                            }

                            if (bookObject.has("hasPrint")) {
                                userBookVo.setHasPrint(bookObject.getBoolean("hasPrint"));
                            }

                            if (bookObject.has("favourite")) {
                                userBookVo.setFavourite(bookObject.getString("favourite"));
                            }

                            if (bookObject.has("bookActive")) {
                                userBookVo.setBookActive(bookObject.getBoolean("bookActive"));
                            }
                            // Like count and like status default to an empty string rather than
                            // being left unset.
                            if (bookObject.has("bookLikeCount")) {
                                userBookVo.setBookLikeCount(bookObject.getString("bookLikeCount"));
                            } else {
                                userBookVo.setBookLikeCount("");
                            }
                            if (bookObject.has("like")) {
                                userBookVo.setBookLike(bookObject.getString("like"));
                            } else {
                                userBookVo.setBookLike("");
                            }

                            if (bookObject.has("testMode")) {
                                userBookVo.setTestMode(bookObject.getString("testMode"));
                            }

                            if (bookObject.has("reflow")) {
                                userBookVo.setReflow(bookObject.getString("reflow"));
                            }


                            if (bookObject.has("publisherLogo")) {
                                userBookVo.setPublisherLogo(bookObject.getString("publisherLogo"));
                            }
                            if (bookObject.has("keywords")) {
                                userBookVo.setKeywords(bookObject.getString("keywords"));
                            }

                            if (bookObject.has("assignedOn")) {
                                userBookVo.setAssignedOn(bookObject.getString("assignedOn"));
                            }
                            // Every parsed book starts as NOT_STARTED, not recently viewed and not
                            // from elastic search. Any saved progress has to be applied elsewhere.
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);

                            // map the book to its default category
                            long catID = DBController.getInstance(getContext())
                                    .getManager()
                                    .getDefaultCategoryID(userBookVo.getCategoryName().trim(),
                                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                                            UserController.getInstance(getContext()).getUserVO().getClientUserType()
                                    );
                            DBController.getInstance(getContext()).getManager()
                                    .insertCategoryBookMapping(catID, userBookVo.getBookID());

                            // The book is added only after its category mapping is written, so a
                            // failure in the DB calls keeps it out of the list.
                            allBookList.add(userBookVo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allBookList;
    }
}

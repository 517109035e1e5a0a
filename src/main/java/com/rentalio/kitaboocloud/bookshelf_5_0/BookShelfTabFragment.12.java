package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment
		implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	private String EPUB_ENCR_TYPE;
	private ServiceHandler mServicehandler;
	private ExpandableListView mExpandedList;
	private static int currentTabosition = 0;
	private HashMap<String, Object> bookMap;
	private int catRequestHitCount = 0;
	private ViewGroup footerView;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;

	/**
	 * Turns a book-list response into book objects. A JSONException stops parsing and returns only
	 * the books built before it; a missing "bookList" key gives an empty list.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject obj_jsonObject) {

		ArrayList<IBook> bookListColl = new ArrayList<IBook>();

		try {

			if (obj_jsonObject.has("bookList")) {

				String str_bookList = obj_jsonObject.getString("bookList");
				// "bookList" is read as a string and parsed again, so it may arrive either as a
				// JSON array or as a string that holds one.
				JSONArray jsonArray_bookList = new JSONArray(str_bookList);



				for (int I_COUNT = 0; I_COUNT < jsonArray_bookList.length(); I_COUNT++) {
					UserBookVO userBookVOObj = new UserBookVO();

					// The timestamp comes from the outer response object, so every book in one
					// response gets the same value.
					if (obj_jsonObject.has("timestamp")) {
						userBookVOObj.setBookTimestamp(obj_jsonObject.getString("timestamp"));
					}

					
					JSONObject jsonObject = jsonArray_bookList.getJSONObject(I_COUNT);
					
					// This entry-level flag can be overwritten later by a book-level "encryption"
					// key.
					if(jsonObject.has("encryption")) {
						userBookVOObj.setBookEncrypt(jsonObject.getBoolean("encryption"));
					}

					// A list entry without a "book" object throws here, which ends parsing for
					// this and all later entries.
					JSONObject obj_bookListJsonObj = jsonArray_bookList.getJSONObject(I_COUNT).getJSONObject("book");

					if (obj_bookListJsonObj.has("id")) {
						userBookVOObj.setId(obj_bookListJsonObj.getLong("id"));
					}
					if (obj_bookListJsonObj.has("isbn")) {
						userBookVOObj.setBookISBN(obj_bookListJsonObj.getString("isbn"));
					}
					if (obj_bookListJsonObj.has("title")) {
						userBookVOObj.setBookTitle(obj_bookListJsonObj.getString("title"));
					}
					if (obj_bookListJsonObj.has("thumbURL")) {
						userBookVOObj.setThumbURI(obj_bookListJsonObj.getString("thumbURL"));
					}
					if (obj_bookListJsonObj.has("pages")) {
						userBookVOObj.setBookPages(obj_bookListJsonObj.getInt("pages"));
					}
					if (obj_bookListJsonObj.has("author")) {
						userBookVOObj.setAuthorName(obj_bookListJsonObj.getString("author"));
					}
					if (obj_bookListJsonObj.has("archiveDate")) {
						userBookVOObj.setPublishedDate(obj_bookListJsonObj.getString("archiveDate"));
					}
					if (obj_bookListJsonObj.has(EPUB_ENCR_TYPE)) {
						userBookVOObj
								.setEpubEncryptionType(obj_bookListJsonObj.getString(EPUB_ENCR_TYPE));
					}
					// Only the first format is used. An empty "formats" array throws and ends
					// parsing. A name that is not an EBookType constant throws
					// IllegalArgumentException, which the JSONException handler does not catch.
					if (obj_bookListJsonObj.has("formats")) {

						JSONArray jsonArr = obj_bookListJsonObj.getJSONArray("formats");
						JSONObject jsonObj = jsonArr.getJSONObject(0);

						if (jsonObj.has("name")) {
							// The literal string "null" leaves the book type unset instead of
							// setting DEFAULT.
							if (!jsonObj.getString("name").equals("null")) {
								userBookVOObj.setBookType(EBookType.valueOf(jsonObj.getString("name")));
							}
						} else {
							userBookVOObj.setBookType(EBookType.DEFAULT);
						}
					} else {
						userBookVOObj.setBookType(EBookType.DEFAULT);
					}
					if (obj_bookListJsonObj.has("description")) {
						userBookVOObj.setDescription(obj_bookListJsonObj.getString("description"));
					}
					if (obj_bookListJsonObj.has("category")) {
						userBookVOObj.setCategoryName(obj_bookListJsonObj.getString("category"));
					}
					// Both versions start equal, so a freshly parsed book never shows as having a
					// newer version.
					if (obj_bookListJsonObj.has("version")) {
						userBookVOObj.setUpdatedBookVersion(obj_bookListJsonObj.getString("version"));
						userBookVOObj.setPreviousBookVersion(obj_bookListJsonObj.getString("version"));
					}
					if (obj_bookListJsonObj.has("type")) {

						// Only 1 (not prepacked) and 2 (prepacked) are mapped; any other value
						// leaves the prepacked flag untouched.
						int bookTypeInt = obj_bookListJsonObj.getInt("type");
						if (bookTypeInt == 1) {
							userBookVOObj.setPrepackedBook(false);
						} else if (bookTypeInt == 2) {
							userBookVOObj.setPrepackedBook(true);
						}
					}

					if (obj_bookListJsonObj.has("classList")) {

						JSONArray classListJsonArray = obj_bookListJsonObj.getJSONArray("classList");

						userBookVOObj.setClassJsonList(classListJsonArray.toString());

						ArrayList<IClass> classObj_collection = new ArrayList<IClass>();

						for (int J_COUNT = 0; J_COUNT < classListJsonArray.length(); J_COUNT++) {

							UserClassVO userclass_Obj = new UserClassVO();

							if (classListJsonArray.getJSONObject(J_COUNT).has("classID")) {

								userclass_Obj.setID(classListJsonArray.getJSONObject(J_COUNT).getString("classID"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("roleID")) {

								userclass_Obj.setRoleID(classListJsonArray.getJSONObject(J_COUNT).getString("roleID"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("roleName")) {

								userclass_Obj
										.setRoleName(classListJsonArray.getJSONObject(J_COUNT).getString("roleName"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("suspendData")) {

								userclass_Obj.setSuspendData(
										classListJsonArray.getJSONObject(J_COUNT).getString("suspendData"));
							}

							classObj_collection.add(userclass_Obj);
						}

						// An empty "classList" still stores its JSON text but leaves the class
						// list unset.
						if (classObj_collection.size() > 0)
							userBookVOObj.setClassList(classObj_collection);
					}

					if (obj_bookListJsonObj.has("assetType")) {
						userBookVOObj.setBookAssetType(obj_bookListJsonObj.getString("assetType"));
					}

					if (obj_bookListJsonObj.has("collectionType")) {
						userBookVOObj.setBookCollectionType(obj_bookListJsonObj.getString("collectionType"));
					}

					// Without a collection ID, the book is its own collection. The long ID is cast
					// to int, so IDs above Integer.MAX_VALUE wrap around.
					if (obj_bookListJsonObj.has("collectionID")) {
						userBookVOObj.setBookCollectionID(obj_bookListJsonObj.getInt("collectionID"));
					} else {
						userBookVOObj.setBookCollectionID((int) userBookVOObj.getBookID());
					}

					if (obj_bookListJsonObj.has("collectionTitle")) {
						userBookVOObj.setBookCollectionTitle(obj_bookListJsonObj.getString("collectionTitle"));
					}

					if (obj_bookListJsonObj.has("collectionThumbnail")) {
						userBookVOObj.setBookCollectionThumbnail(obj_bookListJsonObj.getString("collectionThumbnail"));
					}

					if (obj_bookListJsonObj.has("clientBookMetaData")) {
						JSONObject bookMetaData = obj_bookListJsonObj.getJSONObject("clientBookMetaData");
						if (bookMetaData.has("max-highlight")) {
							// These values are numeric strings. A non-numeric value throws
							// NumberFormatException, which is not caught here.
							userBookVOObj.setMaxHighlight(Integer.parseInt(bookMetaData.getString("max-highlight")));
						}
						if (bookMetaData.has("max-selectable-words")) {
							userBookVOObj.setMaxWords(Integer.parseInt(bookMetaData.getString("max-selectable-words")));
						}
						if (bookMetaData.has("mathkeyboard")) {
							userBookVOObj.setMathkeyboardEnable(bookMetaData.getString("mathkeyboard"));
						}
						if (bookMetaData.has("protractor")) {
							userBookVOObj.setProtractorEnable(bookMetaData.getString("protractor"));
						}
						if (bookMetaData.has("Copyright-Year")) {
							userBookVOObj.setCopyRightYear(bookMetaData.getString("Copyright-Year"));
						}
						if (bookMetaData.has("Series-Title")) {
							userBookVOObj.setSeriesTitle(bookMetaData.getString("Series-Title"));
						}
						if (bookMetaData.has("Lexile-Measure")) {
							userBookVOObj.setLexileMeasure(bookMetaData.getString("Lexile-Measure"));
						}
						if (bookMetaData.has("Interest-Level")) {
							userBookVOObj.setInterestLevel(bookMetaData.getString("Interest-Level"));
						}
						if (bookMetaData.has("Publisher")) {
							userBookVOObj.setPublisherName(bookMetaData.getString("Publisher"));
						}
						if (bookMetaData.has("Pages")) {
							userBookVOObj.setMetaDataPages(bookMetaData.getString("Pages"));
						}

						// Lower-case "pages" in the metadata overrides the top-level "pages" read
						// above. "Pages" with a capital P is kept separately as text.
						if (bookMetaData.has("pages")) {
							userBookVOObj.setBookPages(bookMetaData.getInt("pages"));
						}
						if (bookMetaData.has("subject")) {
							userBookVOObj.setBookSubject(bookMetaData.getString("subject"));
						}
						if (bookMetaData.has("direction")) {
							userBookVOObj.setDirection(bookMetaData.getString("direction"));
						}

						if (bookMetaData.has("locale")) {
							userBookVOObj.setLanguage(bookMetaData.getString("locale"));
						}

						if (bookMetaData.has("AR-Level")) {
							userBookVOObj.setARLevel(bookMetaData.getString("AR-Level"));
						}

						if (bookMetaData.has("publication_date")) {
							userBookVOObj.setPublicationDate(bookMetaData.getString("publication_date"));
						}

					}

					// "classAssociation" is required: getBoolean throws when it is missing, and
					// parsing stops at this entry.
					userBookVOObj.setClassAssociated(jsonArray_bookList.getJSONObject(I_COUNT).getBoolean("classAssociation"));

						// A book-level encryption flag wins over the entry-level one read earlier.
						if (obj_bookListJsonObj.has("encryption")) {
						userBookVOObj.setBookEncrypt(obj_bookListJsonObj.getBoolean("encryption"));
					}

					if (obj_bookListJsonObj.has("bookCode")) {
						// The book code and ebook ID arrive as strings. A non-numeric value throws
						// NumberFormatException.
						userBookVOObj.setBookCode(Long.parseLong(obj_bookListJsonObj.getString("bookCode")));
					}

					if (obj_bookListJsonObj.has("ebookID")) {
						userBookVOObj.setEbookID(Long.parseLong(obj_bookListJsonObj.getString("ebookID")));
					}

					if (obj_bookListJsonObj.has("hasPreview")) {
						userBookVOObj.setHasPreview(obj_bookListJsonObj.getBoolean("hasPreview"));
					}

					if (obj_bookListJsonObj.has("hasPrint")) {
						userBookVOObj.setHasPrint(obj_bookListJsonObj.getBoolean("hasPrint"));
					}

					if (obj_bookListJsonObj.has("favourite")) {
						userBookVOObj.setFavourite(obj_bookListJsonObj.getString("favourite"));
					}

					if (obj_bookListJsonObj.has("bookActive")) {
						userBookVOObj.setBookActive(obj_bookListJsonObj.getBoolean("bookActive"));
					}

					if (obj_bookListJsonObj.has("testMode")) {
						userBookVOObj.setTestMode(obj_bookListJsonObj.getString("testMode"));
					}

					if (obj_bookListJsonObj.has("reflow")) {
						userBookVOObj.setReflow(obj_bookListJsonObj.getString("reflow"));
					}

					if (obj_bookListJsonObj.has("publisherLogo")) {
						userBookVOObj.setPublisherLogo(obj_bookListJsonObj.getString("publisherLogo"));
					}

					if (obj_bookListJsonObj.has("keywords")) {
						userBookVOObj.setKeywords(obj_bookListJsonObj.getString("keywords"));
					}

					if (obj_bookListJsonObj.has("assignedOn")) {
						userBookVOObj.setAssignedOn(obj_bookListJsonObj.getString("assignedOn"));
					}

					// These defaults apply to every parsed book. Setting favourite to "1" here
					// always replaces any "favourite" value read above.
					userBookVOObj.setCurrentState(BookState.NOT_STARTED);
					userBookVOObj.setIsRecentlyViewed(false);
					userBookVOObj.setIsFromElasticSearch(false);
					userBookVOObj.setFavourite("1");

					bookListColl.add(userBookVOObj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bookListColl;
	}


	private void addAndCheckRecentView(ArrayList<IBook> list) {
	}

	/**
	 * Builds a map of downloaded books keyed by category name. When several books share a
	 * category, the last one returned replaces the earlier ones.
	 */
	private void chechBookforDataAfterForEpub() {
		if (bookMap == null)
			bookMap = new HashMap<String, Object>();

		ArrayList<IBook> DownloadedBooks = DBController.getInstance(getContext()).getManager()
				.getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		if (DownloadedBooks != null && DownloadedBooks.size() > 0) {
			for (IBook book : DownloadedBooks) {
				IBook userBook = (IBook) book;
				bookMap.put(userBook.getCategoryName() , userBook);
			}
		}
	}


	/**
	 * Fetches books for categories in the range [from, to) that have fewer books stored than
	 * expected. catRequestHitCount starts at from and advances once per category, either right
	 * away or when the request returns.
	 */
	private void startFetchingBooksPerCategorySericeAfteraccesscode(ArrayList<IUserCategory> categoryLIst, int from, int to) {
		catRequestHitCount = from;
		String fragmentTag = getResources().getString(R.string.error_in_api_hash1);
		for (int i = from; i < to; i++) {
			// Running past the end of the list, or hitting a null entry, removes the progress
			// footer and returns. In that case the access-code flag reset below is skipped.
			if (i < categoryLIst.size() && categoryLIst.get(i) != null) { // Null safe
				String catName = categoryLIst.get(i).getCatagoryName().trim();

				ArrayList<IBook> currentAvailBooksInDBForCategoryList = (ArrayList<IBook>) DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), catName, UserController.getInstance(getContext()).getUserVO().getClientUserType());
				int totalNoOfBooksShouldBe = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), catName);
				Log.d("flow", "currentAvailBooksInDBForCategoryList" + currentAvailBooksInDBForCategoryList);
				Log.d("flow", "totalNoOfBooksShouldBe" + totalNoOfBooksShouldBe);

				// Categories that are already complete make no network call.
				if (currentAvailBooksInDBForCategoryList.size() < totalNoOfBooksShouldBe) {

					// The footer is added only while the first category of the range is being
					// handled, and only once while footerView stays set.
					if (i == from && footerView == null && mExpandedList != null) {
						LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						footerView = (ViewGroup)vi.inflate(R.layout.footer_progressbar, mExpandedList, false);
						mExpandedList.addFooterView(footerView);
					}


					// An empty configured page size counts as 0. The request always starts at
					// offset 0 and asks for the configured count plus the books already stored.
					// For example, a count of 10 with 4 stored books requests 14.
					String nofBooksFetchedforOnEachCat = getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0" : getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
					int nofBooksFetchedinApiCall = Integer.parseInt(nofBooksFetchedforOnEachCat) + currentAvailBooksInDBForCategoryList.size();
					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), catName, 0, nofBooksFetchedinApiCall, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException serexception) {
							// Only the first invalid field is read. An empty map makes next()
							// throw NoSuchElementException.
							Map.Entry<String, Integer> entry = (Map.Entry) serexception.getInvalidFields().entrySet().iterator().next();
							// When the session-error preference is already set, only a toast is
							// shown instead of the full error handling.
							if (!Utils.getSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false))
								requestErrorOccuredWhileFetchingBooksPerCategory(serexception);
							else
								DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
							// This passes the counter without incrementing it, unlike the success
							// path.
							setFisrtBunchBookServiceDone(catRequestHitCount, to);
						}

						@Override
						public void requestCompleted(IServiceResponse response) {

							// The per-user preference stores the counter before the increment.
							// getBooksAfterAccessCode resumes from this stored value plus one.
							Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
							// Responses are asynchronous, so this increment can happen after the
							// loop has finished. The count then follows completion order, not
							// category order.
							catRequestHitCount++;
							setFisrtBunchBookServiceDone(catRequestHitCount, to);
							if (response == null) {
								DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), fragmentTag, null);
							} else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
								BooklistPerCategoryResponse arrayListResponse = (BooklistPerCategoryResponse) response;
								if (arrayListResponse != null && arrayListResponse.getmBookResponse() != null) {
									ArrayList<IBook> userBooks = null;
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(arrayListResponse.getmBookResponse());
										userBooks = getBookListVoBooklistAsPerCategory(jsonObject);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (userBooks != null && userBooks.size() > 0) {
										// All books are stored under the category of the first
										// book in the response.
										String categpryNameBook = userBooks.get(0).getCategoryName();
										DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(userBooks, categpryNameBook);
										DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), userBooks, false);
										// The category adapter is rebuilt from the database only
										// when tab 0 is current and the category list already
										// exists.
										if (currentTabosition == 0 && mUsercategoriesColl!=null) {
											ArrayList<IBook> bookcolleexBasedOnCategoryID = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
											mUsercategoriesColl = (ArrayList<UserCategoryVO>) DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(categoryLIst,bookcolleexBasedOnCategoryID);
											getCuttrentFragment().refreshCategoryAdapter(mUsercategoriesColl);
										}
									}

								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), fragmentTag, null);
								}
							}
						}
					});
				} else {
					// Skipped categories record progress the same way a successful request does,
					// so the resume point stays consistent.
					Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
					catRequestHitCount++;
					setFisrtBunchBookServiceDone(catRequestHitCount, to);
				}
			} else {
				if (footerView != null) {
					System.out.println("footer view removed 1");
					mExpandedList.removeFooterView(footerView);
					footerView = null;
				}
				return;
			}
		}
		// Reset the access-code flag once every requested category has been handled
		if(Utils.getSharedPreferenceBooleanValue(getContext(),Constants.FROM_ACCESS_CODE,false)){
			Utils.insertSharedPreferenceBooleanValue(getContext(),Constants.FROM_ACCESS_CODE,false);
		}
	}

	/**
	 * Resumes category fetching after an access code is applied, using the per-user progress
	 * stored in preferences.
	 */
	private void getBooksAfterAccessCode() {
		int lastCatRequstSuccessCount = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
		// A stored 0 is treated as "nothing done". Any other value resumes at the next category,
		// so with a stored value of 3 the check below uses 4.
		int catRequestHitCount = lastCatRequstSuccessCount==0? 0 :lastCatRequstSuccessCount+1;
		int to = 0;
		int pagCount = Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)) + catRequestHitCount;
		// Both branches set the end of the range to the whole category list.
		if(usercategoryListWitoutCustomTab.size()<Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
			to = usercategoryListWitoutCustomTab.size();
		}
		else
			to = usercategoryListWitoutCustomTab.size();
		// A fetch starts only when categories are left after the resume point. Even then, the
		// range passed still starts at 0, and categories that are already complete are skipped
		// inside.
		if(catRequestHitCount<usercategoryListWitoutCustomTab.size()) {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
			startFetchingBooksPerCategorySericeAfteraccesscode(usercategoryListWitoutCustomTab, 0, to);
		}
	}
}

package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTabFragment extends BaseViewStubFragment
		implements PopUpVisibilityListener, DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener  {

	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;

	private BookShelfViewHelper mShelfmodel;

	private static String currentCategoryName = "All";

	private ArrayList<IBook> mUpdateOperatedBooks;

	private ArrayList<RefreshCollectionVo> collectionObjList, mDeletedCollectionList, mUpdatedCollectionList;

	private ArrayList<IBook> totalBookList, userBookVO,mDeleteOperatedBooks;


	private RefreshBookListResponse responseBookVo;

	private ServiceHandler mServicehandler;

	@Override
	public void onRefresh() {

		// A refresh can delete book files from storage and clear downloaded flags. It is therefore
		// refused while the download manager is running, and the spinner is stopped before the
		// alert so it does not keep spinning.
		if (DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
			mSwipeRefreshLayout.setRefreshing(false);
			DialogUtils.showOKAlert(new View(getContext()), 1, getContext(),
					getResources().getString(R.string.api_error_hash),
					getContext().getResources().getString(R.string.alert_downloading_progress), null);
			return;
		}

		// The image cache is cleared before the book list is refreshed, so thumbnails are loaded
		// again after the refresh.
		new LrImageLoader(getContext()).removeCache();

		// A feature flag in resources decides whether categories are fetched as well. That call
		// reports back to this fragment as its IServiceResponseListener, separately from the
		// book-list callbacks below.
		if(getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)) {
			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(getContext()).getUserVO().getToken(),this);
		}

		String erorString = getResources().getString(R.string.error_in_api_hash1);

		// Which database query runs depends on the name of the current tab, matched without regard
		// to case against localized resource strings. Several strings all select the favourites
		// list. Any name that is not a fixed tab is treated as a category name.
		ArrayList<IBook> currentList = new ArrayList<>();
		if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.all_tab))) {
			currentList = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		} else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites_book_tab))
				|| currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites))
				|| currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favorites))
				|| currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))) {
			currentList = DBController.getInstance(getContext()).getManager().getAllFavouriteBookList(UserController.getInstance(getContext()).getUserVO().getUserID());
		} else if (currentCategoryName != null && currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.downloaded_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		} else if (currentCategoryName != null && currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		} else if (!currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites_book_tab))
				&& !currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.downloaded_tab))
				&& !currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),
							currentCategoryName, UserController.getInstance(getContext()).getUserVO().getClientUserType());
		}

		// An empty tab stops the spinner and sends no request. Without this return, the loop below
		// would run zero times and the refresh indicator would never be cleared.
		if (currentList.size() == 0) {
			setPageRefreshing(false);
			return;
		}
		// The result starts with every book in the current tab. Books inside group collections are
		// then appended, so collection members are also checked for updates and deletions.
		ArrayList<IBook> allbooks = new ArrayList<>();
		allbooks.addAll(currentList);
		for (IBook book : currentList) {
			// Only books whose collection type is GROUP_COLLECTION are expanded. Their member
			// books are looked up by the book's category name and collection title, not by its id.
			if (book.getBookCollectionType()
					.equalsIgnoreCase("GROUP_COLLECTION")) {
				ArrayList<IBook> tempBooks = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(
						UserController.getInstance(getContext()).getUserVO().getUserID(),
						book.getCategoryName(), book.getBookCollectionTitle());
				if (tempBooks.size() > 0) {
					allbooks.addAll(tempBooks);
				}
			}
		}

		if (allbooks.size() == 0) {
			setPageRefreshing(false);
			return;
		}
		// The refresh request asks the server for both DELETE and UPDATE operations. The same
		// array is shared by every batch, so it must not be changed after the loop starts.
		JSONArray operationArray = new JSONArray();
		operationArray.put("DELETE");
		operationArray.put("UPDATE");
		// Each pass takes the half-open range [i, i + 99) and clamps the end to the list size, so
		// 250 books go out as three requests of 99, 99 and 52 books. Every batch is a separate
		// network call with its own callback, and the callbacks may finish in any order.
		int to;
		// Books are refreshed in batches of at most 99 per request
		for (int i = 0; i < allbooks.size(); i = to) {
			int from = i, size = allbooks.size();
			to = i + 99;
			// subList is a view backed by allbooks, not a copy. allbooks must not change in size
			// while a batch is being read, or iterating the view throws a
			// ConcurrentModificationException.
			List subArray = allbooks.subList(from, Math.min(size, to));
			if (subArray.size() > 0) {
				final ArrayList<Date> refreshBooklistDateArray = new ArrayList<>();
				final ArrayList<Long> bookIds = new ArrayList<>();
				for (IBook book : (List<IBook>) subArray) {
					bookIds.add(book.getBookID());
					if (book.getBookTimestampInDate() != null) {
						refreshBooklistDateArray.add(book.getBookTimestampInDate());
					}
				}
				// Timestamps are sorted ascending before they are sent. Books with no timestamp
				// add no date, so this list can be shorter than bookIds. The two lists are not
				// matched index by index.
				Collections.sort(refreshBooklistDateArray);
				mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
				final JSONArray operationDeleteArray = operationArray;
				mServicehandler.refreshBookListRequest(getContext().getString(R.string.clientid),
						refreshBooklistDateArray, bookIds, operationDeleteArray,
						UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {

							@Override
							public void requestCompleted(IServiceResponse serviceResponse) {

								if (serviceResponse == null) {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(),
											getResources().getString(R.string.api_error_hash), erorString, null);

								} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
									responseBookVo = (RefreshBookListResponse) serviceResponse;
									if (serviceResponse != null) {
										try {
											try {
												JSONObject responseData = new JSONObject(
														responseBookVo.getmBookResponse());
												Log.e("TAG", "responseData : " + responseData);

												// Success is decided only by the responseCode field
												// in the response body being "200", and the result
												// is stored on the response object. A JSON error
												// while parsing marks the response as failed.
												if (responseData.getString("responseCode").equalsIgnoreCase("200")) {
													responseBookVo.setSuccess(true);
												} else {
													responseBookVo.setSuccess(false);
												}
												if (responseBookVo.isSuccess()) {
													// Parsing also fills the fragment fields that hold
													// the books to update or delete and the collections
													// to update or delete. Every batch callback writes
													// the same fields, so one batch's results replace
													// the last batch's.
													totalBookList = getBookListVo(responseData);
													userBookVO = totalBookList;
													collectionObjList = getCollectionListVo(responseData);
												}
											} catch (JSONException e) {
												responseBookVo.setSuccess(false);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

										if (serviceResponse != null && totalBookList != null) {

											boolean isValueUpdated = false;

											if (totalBookList != null && userBookVO != null && userBookVO.size() > 0) {

												if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {

													for (IBook book : mUpdateOperatedBooks) {

														final UserBookVO tempVO = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(
																UserController.getInstance(getContext()).getUserVO().getUserID(),
																book.getBookID());

														// An update is skipped when the stored previous
														// version already equals the version sent by the
														// server, with case ignored. Only books with a
														// changed version lose their downloaded flag and
														// their stored files.
														if (tempVO.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
															continue;
														}
														isValueUpdated = true;

														// The downloaded flag is cleared before the files
														// are deleted, so the shelf no longer treats the
														// book as available offline.
														if (tempVO.isBookDownloaded()) {
															DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
																	false);
														}

														if (mShelfmodel != null) {
															mShelfmodel.deleteBookFromStorage(book, null);
														}
													}
													// Updated books are written back both as recently
													// viewed entries and as user-to-book mappings,
													// whether or not their version changed.
													DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
													DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mUpdateOperatedBooks, false);
												}

												if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
													for (IBook book : mDeleteOperatedBooks) {
														// A book's files are removed only when at most one
														// mapping refers to it. If other mappings still
														// exist, the files are kept and only this user's
														// mapping is removed below.
														int count1 = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
														if (count1 <= 1 && mShelfmodel != null) {
															mShelfmodel.deleteBookFromStorage(book, null);
														}
													}
													isValueUpdated = true;
													DBController.getInstance(getContext()).getManager().removeUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mDeleteOperatedBooks);
												}
											}

											if (collectionObjList != null && collectionObjList.size() > 0) {
												if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
													DBController.getInstance(getContext()).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(getContext()).getUserVO().getUserID());
												}

												if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {

													boolean isSuccess = DBController.getInstance(getContext()).getManager().deleteCollectionBook(mDeletedCollectionList,
															UserController.getInstance(getContext()).getUserVO().getUserID());

													// A category is removed only after its collection
													// books were deleted successfully. The tabs are
													// rebuilt only if that category removal also
													// succeeds.
													if (isSuccess) {
														isSuccess = DBController.getInstance(getContext()).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
																UserController.getInstance(getContext()).getUserVO().getUserID(),
																UserController.getInstance(getContext()).getUserVO().getClientUserType());

														if (isSuccess) {
															((BookShelfActivity) getActivity()).refreshTabs();
														}
													}
												}
											}

											// && binds tighter than ||. The category adapter is
											// refreshed when books changed, or when any collection
											// was updated, or when any collection was deleted.
											if (userBookVO.size() > 0 && isValueUpdated
													|| mUpdatedCollectionList.size() > 0
													|| mDeletedCollectionList.size() > 0) {
												ArrayList<UserCategoryVO> tempList = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
												if (tempList.size() > 0) {
													refreshCategoryAdapter(tempList);
												}
											}
										}
									}
								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(),
											getResources().getString(R.string.api_error_hash), erorString, null);
								}
								// The spinner is stopped on every completion path, including
								// failed responses.
								setPageRefreshing(false);

							}

							// Collections are sorted by their operation field. "NON" goes to the
							// update list and "DELETE" goes to the delete list. Every collection,
							// whatever its operation, is also returned in the full list.
							private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject responseData) {

								ArrayList<RefreshCollectionVo> refreshCollVo = new ArrayList<>();
								ArrayList<RefreshCollectionVo> muCollections = new ArrayList<>();
								ArrayList<RefreshCollectionVo> mdCollections = new ArrayList<>();

								if (responseData.has("collectionList")) {
									try {
										String collectionObjVO = responseData.getString("collectionList");
										JSONArray jsonArray = new JSONArray(collectionObjVO);
										for (int i = 0; i < jsonArray.length(); i++) {

											JSONObject jsonObjVO = jsonArray.getJSONObject(i);
											final RefreshCollectionVo vo = new RefreshCollectionVo();
											String responseValue = "";

											if (jsonObjVO.has("totalBooks")) {
												vo.setTotalbooks(jsonObjVO.getString("totalBooks") != null
														? jsonObjVO.getString("totalBooks") : "");
											}

											if (jsonObjVO.has("collectionID")) {
												vo.setCollectionID(jsonObjVO.getString("collectionID") != null
														? jsonObjVO.getString("collectionID") : "");
											}
											if (jsonObjVO.has("collectionTitle")) {
												vo.setCollectionTitle(jsonObjVO.getString("collectionTitle") != null
														? jsonObjVO.getString("collectionTitle") : "");
											}
											if (jsonObjVO.has("collectionThumbnail")) {
												vo.setCollectionThumbnail(jsonObjVO.getString("collectionThumbnail") != null
														? jsonObjVO.getString("collectionThumbnail") : "");
											}

											if (jsonObjVO.has("operation")) {
												if (jsonObjVO.getString("operation") != null) {
													responseValue = jsonObjVO.getString("operation");
												}
												vo.setOperation(responseValue);

												if (jsonObjVO.getString("operation").equals("NON")) {
													muCollections.add(vo);
												} else if (jsonObjVO.getString("operation").equals("DELETE")) {
													mdCollections.add(vo);
												}
											}
											refreshCollVo.add(vo);
										}

										// The fragment's collection lists are replaced only when
										// collectionList parsed fully. A JSON error leaves the
										// previous lists in place.
										mUpdatedCollectionList = muCollections;

										mDeletedCollectionList = mdCollections;

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return refreshCollVo;
							}

							// Builds one UserBookVO from the "book" object of each bookList entry.
							// Missing keys leave defaults in place. Books whose operation is
							// "UPDATE" or "DELETE" are also put into the update or delete list.
							private ArrayList<IBook> getBookListVo(JSONObject responseData) {

								ArrayList<IBook> userBookList = new ArrayList<IBook>();
								ArrayList<IBook> mUpdated = new ArrayList<>();
								ArrayList<IBook> mDeleted = new ArrayList<>();

								try {
									if (responseData.has("bookList")) {
										String bookobj = responseData.getString("bookList");
										JSONArray jsonArray = new JSONArray(bookobj);
										for (int i = 0; i < jsonArray.length(); i++) {
											final UserBookVO vo = new UserBookVO();
											final JSONObject jsonObjVO = jsonArray.getJSONObject(i)
													.getJSONObject("book");
											if (jsonObjVO.has("timestamp")) {
												vo.setBookTimestamp(jsonObjVO.getString("timestamp"));
											}
											if (jsonObjVO.has("id")) {

												vo.setId(jsonObjVO.getLong("id"));

											}
											if (jsonObjVO.has("isbn")) {
												vo.setBookISBN(jsonObjVO.getString("isbn"));
											}
											if (jsonObjVO.has("title")) {
												vo.setBookTitle(jsonObjVO.getString("title"));
											}

											if (jsonObjVO.has("thumbURL")) {
												vo.setThumbURI((jsonObjVO.getString("thumbURL")));
											}

											if (jsonObjVO.has("pages")) {
												vo.setBookPages(jsonObjVO.getInt("pages"));
											}

											if (jsonObjVO.has("author")) {
												vo.setAuthorName(jsonObjVO.getString("author"));
											}

											if (jsonObjVO.has("archiveDate")) {
												vo.setPublishedDate(jsonObjVO.getString("archiveDate"));
											}

											if (jsonObjVO.has("formats")) {
												final JSONArray formatJsonArray = jsonObjVO.getJSONArray("formats");
												// Only the first entry in formats sets the book
												// type. The name is passed to EBookType.valueOf, so
												// a name that is not an enum constant throws
												// IllegalArgumentException. A literal "null" name
												// leaves the type unset.
												final JSONObject jsonObjFormat = formatJsonArray.getJSONObject(0);

												if (jsonObjFormat.has("name")) {
													if (!jsonObjFormat.getString("name").equals("null")) {
														vo.setBookType(EBookType.valueOf(jsonObjFormat.getString("name")));
													}
												} else {
													vo.setBookType(EBookType.DEFAULT);
												}

											} else {
												vo.setBookType(EBookType.DEFAULT);
											}

											if (jsonObjVO.has("description")) {
												vo.setDescription(jsonObjVO.getString("description"));
											}
											if (jsonObjVO.has("category")) {
												vo.setCategoryName(jsonObjVO.getString("category"));
											}

											if (jsonObjVO.has("version")) {
												vo.setUpdatedBookVersion(jsonObjVO.getString("version"));
											}

											if (jsonObjVO.has("type")) {
												int bookType = jsonObjVO.getInt("type");
												// Type 1 marks a book as not prepacked and type 2
												// marks it as prepacked. Any other value leaves the
												// flag unchanged.
												if (bookType == 1) {
													vo.setPrepackedBook(false);
												} else if (bookType == 2) {
													vo.setPrepackedBook(true);
												}
											}

											if (jsonObjVO.has("classList")) {
												JSONArray classJsonArray = jsonObjVO.getJSONArray("classList");
												vo.setClassJsonList(classJsonArray.toString());
												ArrayList<IClass> classList = new ArrayList<IClass>();
												for (int j = 0; j < classJsonArray.length(); j++) {
													UserClassVO userClassVo = new UserClassVO();
													if (classJsonArray.getJSONObject(j).has("classID")) {
														userClassVo.setID(classJsonArray.getJSONObject(j).getString("classID"));
													}
													if (classJsonArray.getJSONObject(j).has("roleID")) {
														userClassVo.setRoleID(classJsonArray.getJSONObject(j).getString("roleID"));
													}
													if (classJsonArray.getJSONObject(j).has("roleName")) {
														userClassVo.setRoleName(
																classJsonArray.getJSONObject(j).getString("roleName"));
													}
													if (classJsonArray.getJSONObject(j).has("suspendData")) {
														userClassVo.setSuspendData(classJsonArray.getJSONObject(j)
																.getString("suspendData"));
													}
													classList.add(userClassVo);
												}
												if (classList.size() > 0) {
													vo.setClassList(classList);
												}
											}
											if (jsonObjVO.has("assetType")) {
												vo.setBookAssetType(jsonObjVO.getString("assetType"));
											}

											if (jsonObjVO.has("collectionType")) {
												vo.setBookCollectionType(jsonObjVO.getString("collectionType"));
											}
											// With no collectionID, the book's own id is narrowed
											// to an int and used as its collection id. For
											// example, an id of 4294967297 becomes 1.
											if (jsonObjVO.has("collectionID")) {
												vo.setBookCollectionID(jsonObjVO.getInt("collectionID"));
											} else {
												vo.setBookCollectionID((int) vo.getBookID());
											}
											if (jsonObjVO.has("collectionTitle")) {
												vo.setBookCollectionTitle(jsonObjVO.getString("collectionTitle"));
											}

											if (jsonObjVO.has("collectionThumbnail")) {
												vo.setBookCollectionThumbnail(jsonObjVO.getString("collectionThumbnail"));
											}

											if (jsonObjVO.has("clientBookMetaData")) {
												JSONObject clientBookObj = jsonObjVO.getJSONObject("clientBookMetaData");
												if (clientBookObj.has("max-highlight")) {
													// The metadata limits arrive as strings and are
													// parsed with Integer.parseInt. A non-numeric value
													// throws NumberFormatException, which the
													// JSONException catch does not handle.
													int maxHighlight = Integer
															.parseInt(clientBookObj.getString("max-highlight"));
													vo.setMaxHighlight(maxHighlight);
												}
												if (clientBookObj.has("max-selectable-words")) {
													int maxWords = Integer
															.parseInt(clientBookObj.getString("max-selectable-words"));
													vo.setMaxWords(maxWords);
												}
												if (clientBookObj.has("mathkeyboard")) {
													vo.setMathkeyboardEnable(clientBookObj.getString("mathkeyboard"));
												}
												if (clientBookObj.has("protractor")) {
													vo.setProtractorEnable(clientBookObj.getString("protractor"));
												}
												if (clientBookObj.has("publication_date")) {
													vo.setPublicationDate(clientBookObj.getString("publication_date"));
												}
											}
											if (jsonObjVO.has("classAssociation")) {
												vo.setClassAssociated(jsonObjVO.getBoolean("classAssociation"));
											}
											if (jsonObjVO.has("encryption")) {
												vo.setBookEncrypt(jsonObjVO.getBoolean("encryption"));
											}

											if (jsonObjVO.has("bookCode")) {
												vo.setBookCode(Long.parseLong(jsonObjVO.getString("bookCode")));
											}

											if (jsonObjVO.has("ebookID")) {
												vo.setEbookID(Long.parseLong(jsonObjVO.getString("ebookID")));
											}
											if (jsonObjVO.has("hasPreview")) {
												vo.setHasPreview(jsonObjVO.getBoolean("hasPreview"));
											}

											if (jsonObjVO.has("hasPrint")) {
												vo.setHasPrint(jsonObjVO.getBoolean("hasPrint"));
											}

											if (jsonObjVO.has("favourite")) {
												vo.setFavourite(jsonObjVO.getString("favourite"));
											}

											if (jsonObjVO.has("bookActive")) {
												vo.setBookActive(jsonObjVO.getBoolean("bookActive"));
											}

											if (jsonObjVO.has("testMode")) {
												vo.setTestMode(jsonObjVO.getString("testMode"));
											}

											if (jsonObjVO.has("reflow")) {
												vo.setReflow(jsonObjVO.getString("reflow"));
											}

											if (jsonObjVO.has("publisherLogo")) {
												vo.setPublisherLogo(jsonObjVO.getString("publisherLogo"));
											}

											if (jsonObjVO.has("keywords")) {
												vo.setKeywords(jsonObjVO.getString("keywords"));
											}

											if (jsonObjVO.has("assignedOn")) {
												vo.setAssignedOn(jsonObjVO.getString("assignedOn"));
											}

											if (jsonObjVO.has("operation") && jsonObjVO.getString("operation") != null) {

												vo.setOperation(jsonObjVO.getString("operation") != null
														? jsonObjVO.getString("operation") : "");

												if (jsonObjVO.getString("operation").equals("UPDATE")) {
													mUpdated.add(vo);
												} else if (jsonObjVO.getString("operation").equals("DELETE")) {
													mDeleted.add(vo);
												}
											}

											// Books from a refresh are always marked as neither
											// recently viewed nor from an elastic search.
											vo.setIsRecentlyViewed(false);
											vo.setIsFromElasticSearch(false);
											userBookList.add(vo);
										}
										// The operation lists are only published after the whole
										// bookList has parsed. A JSON error keeps the previous
										// lists but still returns the books parsed so far.
										mUpdateOperatedBooks = mUpdated;
										mDeleteOperatedBooks = mDeleted;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return userBookList;
							}

							/**
							 * Called when the refresh request fails.
							 *
							 * @param exceptionObj The {@link ServiceException} that occurred.
							 */
							@Override
							public void requestErrorOccured(ServiceException exceptionObj) {
								// The spinner is stopped before any error handling, so it also
								// stops when the exception carries no invalid fields.
								setPageRefreshing(false);

								if (exceptionObj == null || exceptionObj.getInvalidFields() == null || exceptionObj.getInvalidFields().isEmpty()) {
									return;
								}

								// Only the first invalid-field entry is looked at. Its integer
								// value is the error code used to choose the message.
								final Map.Entry<String, Integer> entry = exceptionObj.getInvalidFields().entrySet().iterator().next();

								// Code 103 shows the session-expired alert.
								if (entry.getValue() == 103) {
									showSessionExpiredAlert();
								} else if (entry.getValue() == 103
										&& !exceptionObj.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
									// This branch sends the same batch again with the same dates,
									// ids and operations and the user's current token. Its results
									// are handled the same way as the first response.
									mServicehandler.refreshBookListRequest(getContext().getString(R.string.clientid),
											refreshBooklistDateArray, bookIds, operationDeleteArray,
											UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
												@Override
												public void requestCompleted(IServiceResponse serviceResponse) {

													if (serviceResponse == null) {
														DialogUtils.showAlert(new View(getContext()), 1, getContext(),
																getResources().getString(R.string.api_error_hash), erorString, null);
													} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
														responseBookVo = (RefreshBookListResponse) serviceResponse;
														if (serviceResponse != null) {
															try {
																try {
																	JSONObject responseData = new JSONObject(
																			responseBookVo.getmBookResponse());

																	if (responseData.getString("responseCode").equalsIgnoreCase("200")) {
																		responseBookVo.setSuccess(true);
																	} else {
																		responseBookVo.setSuccess(false);
																	}
																	if (responseBookVo.isSuccess()) {
																		totalBookList = getBookListVo(responseData);
																		userBookVO = totalBookList;
																		getCollectionListVo(responseData);
																	}
																} catch (JSONException e) {
																	responseBookVo.setSuccess(false);
																}

															} catch (Exception e) {
																e.printStackTrace();
															}

															if (serviceResponse != null && totalBookList != null) {

																boolean isValueUpdated = false;

																if (totalBookList != null && userBookVO != null && userBookVO.size() > 0) {

																	if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {

																		for (IBook book : mUpdateOperatedBooks) {

																			final UserBookVO tempVO = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					book.getBookID());

																			if (tempVO.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
																				continue;
																			}
																			isValueUpdated = true;

																			if (tempVO.isBookDownloaded()) {
																				DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
																						false);
																			}

																			if (mShelfmodel != null) {
																				mShelfmodel.deleteBookFromStorage(book, null);
																			}
																		}
																		DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
																		DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mUpdateOperatedBooks, false);
																	}

																	if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
																		for (IBook book : mDeleteOperatedBooks) {
																			int count1 = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
																			if (count1 <= 1 && mShelfmodel != null) {
																				mShelfmodel.deleteBookFromStorage(book, null);
																			}
																		}
																		isValueUpdated = true;
																		DBController.getInstance(getContext()).getManager().removeUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mDeleteOperatedBooks);
																	}
																}

																if (collectionObjList != null && collectionObjList.size() > 0) {
																	if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
																		DBController.getInstance(getContext()).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(getContext()).getUserVO().getUserID());
																	}

																	if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {

																		boolean isSuccess = DBController.getInstance(getContext()).getManager().deleteCollectionBook(mDeletedCollectionList,
																				UserController.getInstance(getContext()).getUserVO().getUserID());

																		if (isSuccess) {
																			isSuccess = DBController.getInstance(getContext()).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					UserController.getInstance(getContext()).getUserVO().getClientUserType());

																			if (isSuccess) {
																				((BookShelfActivity) getActivity()).refreshTabs();
																			}
																		}
																	}
																}

																if (userBookVO.size() > 0 && isValueUpdated
																		|| mDeletedCollectionList.size() > 0
																		|| mDeletedCollectionList.size() > 0) {
																	ArrayList<UserCategoryVO> tempList = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
																	if (tempList.size() > 0) {
																		refreshCategoryAdapter(tempList);
																	}
																}
															}
														}
													} else {
														DialogUtils.showAlert(new View(getContext()), 1, getContext(),
																getResources().getString(R.string.api_error_hash), erorString, null);
													}
													setPageRefreshing(false);
												}

												@Override
												public void requestErrorOccured(ServiceException exceptionObj) {
													setPageRefreshing(false);

													final Map.Entry<String, Integer> entry = exceptionObj.getInvalidFields().entrySet().iterator().next();

													if (exceptionObj.getInvalidFields().isEmpty()) {
														return;
													}

													if (entry.getValue() == 103) {
														showSessionExpiredAlert();
													} else if (exceptionObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
																0, Gravity.CENTER);
													} else {
														DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
													}
												}
											});
								} else if (exceptionObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
											0, Gravity.CENTER);
								} else {
									// Other error codes are turned into a user message by
									// Utils.getMessageForError and shown as a toast.
									DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
								}
							}
						});
				}
			}
	}
}

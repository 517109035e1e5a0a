package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import java.util.ArrayList;
import java.util.Collections;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback
		, AddSenseCallBack {

	private ClearableEditText mTabSearchEditText;
	private int searchPageWiseIterationPosition;
	private ArrayList<SearchItemVO> mSeachdata;
	private CustomSearchAdapter mSearchAdapter;
	private String mSearchQuery;
	private String mLastSearchedtext;
	private ArrayList<SearchItemVO> mSearchArrayList;
	private ArrayList<SearchItemVO> mSearchArrayListPageWise;
	private LinearLayout mSearchEmptyView;
	private ListView mTabSearchList;
	private boolean mIsElasticSearch;
	private EBookType mReaderType;

	/**
	 * Runs the page-text search off the UI thread. Results are filtered per page in the
	 * background, then split into per-word snippets on the UI thread.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

		@Override protected void onPreExecute() {

			super.onPreExecute();
			// Clearing here runs on the UI thread before the background scan, so the
			// adapter-backed list is never changed from the worker thread.
			mSearchArrayList.clear();
			if(mIsElasticSearch){
				mTabSearchList.setVisibility(View.INVISIBLE);

			}
			else{
				mTabSearchList.setVisibility(View.INVISIBLE);
			}

		}

		@Override protected ArrayList<SearchItemVO> doInBackground(String... strings) {

			ArrayList<SearchItemVO> searchItemList = new ArrayList<>();
			String searchText = "";
			try {
				searchText = strings[0];
				// An empty query yields null, and onPostExecute then leaves every view as it is,
				// so the list stays invisible.
				if (searchText.isEmpty()) {
					return null;
				}

				if(isCancelled()){
					return null;
				}
				for (final SearchItemVO searchData : mSeachdata) {
					// This is a case-insensitive substring match on the whole page text; the
					// word-level match comes later in onPostExecute.
					if (searchData.get_pageTextData().toLowerCase().contains(searchText.toLowerCase())) {
						final SearchItemVO tempSearchItemVO = new SearchItemVO();
						tempSearchItemVO.set_pageTextData(searchData.get_pageTextData());
						// Fixed-layout books look up the chapter name from the page number; other
						// types keep the name stored on the page item.
						if (mReaderType == EBookType.FIXEDKITABOO) {
							tempSearchItemVO.setChapterName(getChapterName(searchData.get_pageNumber()));
						} else {
							tempSearchItemVO.setChapterName(searchData.getChapterName());
						}
						tempSearchItemVO.set_displayNumber(searchData.get_displayNumber());
						tempSearchItemVO.set_pageNumber(searchData.get_pageNumber());
						tempSearchItemVO.setChapterTitleEpub(searchData.getChapterTitleEpub());
						tempSearchItemVO.setChapterIdEpub(searchData.getChapterIdEpub());
						searchItemList.add(tempSearchItemVO);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchItemList;
		}

		@Override protected void onCancelled() {

			super.onCancelled();
		}

		@Override protected void onPostExecute(final ArrayList<SearchItemVO> searchItemList) {

			if(searchItemList == null){
				return;
			}
			if(isCancelled()){
				return;
			}
			// When no page matched, the list is removed and the empty-state view is shown in its
			// place.
			if (searchItemList.size() == 0) {
				mTabSearchList.setVisibility(View.GONE);
				mSearchEmptyView.setVisibility(View.VISIBLE);
			} else {
				mSearchEmptyView.setVisibility(View.GONE);
				final ArrayList<SearchItemVO> slipeObject = new ArrayList<>();

				for (int d = 0; d < searchItemList.size(); d++) {
					final ArrayList<String> temp = countWord(searchItemList.get(d).get_pageTextData());
					for (int a = 0; a < temp.size(); a++) {
						// Words are compared with mLastSearchedtext, not the task argument, so
						// both must hold the same query.
						if (temp.get(a).toLowerCase().contains(mLastSearchedtext.toLowerCase())) {
							SearchItemVO tempSearchItemVO = new SearchItemVO();

							if (mReaderType == com.rentalio.commons.Constants.EBookType.FIXEDKITABOO) {
								tempSearchItemVO.setChapterName(getChapterName(searchItemList.get(d).get_pageNumber()));
							} else {
								tempSearchItemVO.setChapterName(searchItemList.get(d).getChapterName());
							}
							tempSearchItemVO.set_displayNumber(searchItemList.get(d).get_displayNumber());
							tempSearchItemVO.set_pageNumber(searchItemList.get(d).get_pageNumber());
							tempSearchItemVO.setChapterTitleEpub(searchItemList.get(d).getChapterTitleEpub());
							tempSearchItemVO.setChapterIdEpub(searchItemList.get(d).getChapterIdEpub());
							// The search index is the matched word's position in this page's word
							// list.
							tempSearchItemVO.setSearchIndex(a);
							// Build a snippet of up to ten words before and after the matched word
							if (a > 10) {
								String s = "";
								for (int i = a - 10; i <= a; i++) {
									if (i >= 0 || i <= a) {
										s = s.trim() + temp.get(i).toString();
									}
									if (i == a) {
										if (temp.size() > i + 10) {
											for (int b = i + 1; b <= i + 10; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == i + 10) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										} else if (a == temp.size() - 1) {
											tempSearchItemVO.set_pageTextData(s);
											slipeObject.add(tempSearchItemVO);
										} else {
											for (int b = a; b <= temp.size() - 1; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == temp.size() - 1) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										}
									}
								}
							} else {
								String s = "";
								for (int i = 0; i <= a; i++) {
									if (i >= 0 || i <= a) {
										s = s.trim() + temp.get(i).toString();
									}
									if (i == a) {
										if (temp.size() > a + 10) {
											for (int b = a + 1; b <= a + 10; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == a + 10) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										} else {
											for (int b = a + 1; b <= temp.size() - 1; b++) {
												s = s.trim() + temp.get(b).toString();
												if (b == temp.size() - 1) {
													tempSearchItemVO.set_pageTextData(s);
													slipeObject.add(tempSearchItemVO);
												}
											}
										}
									}
								}
							}
						}
					}
				}

				for (int i = 0; i < searchItemList.size(); i++) {
					mSearchArrayListPageWise.addAll(searchItemList);
					searchItemList.clear();
				}
				for (int i = 0; i < slipeObject.size()-1; i++) {
					searchItemList.add(slipeObject.get(i));
				}
				if (searchItemList != null && searchItemList.size() > 0) {
					Collections.sort(searchItemList, new AlphanumComparator() {
						@Override public int compare(Object item2, Object item3) {
							String item1 = ((SearchItemVO) item2).get_displayNumber();
							String item21 = ((SearchItemVO) item3).get_displayNumber();
							return super.compare(item1, item21);
						}
					});
				}
				mSearchArrayList.addAll(mSearchArrayListPageWise);
				mSearchAdapter.notifyDataSetChanged();

				// The list slides up from its own height to its resting place over 500 ms.
				final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
						mTabSearchList.getHeight(), 0);
				objectAnimator.setDuration(500);

				objectAnimator.addListener(new Animator.AnimatorListener() {
					@Override public void onAnimationStart(final Animator animation) {

					}

					@Override public void onAnimationEnd(final Animator animation) {

						// Elastic search keeps the list hidden and opens the result at
						// searchPageWiseIterationPosition directly. That position must be within
						// mSearchArrayList.
						if (mIsElasticSearch) {
							mTabSearchList.setVisibility(View.INVISIBLE);

							// The size check avoids get() on an empty list.
							if (mSearchArrayList.size() != 0) {
								com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(LTPMPlayerActivity.this, mTabSearchEditText);
								com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);
								onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch, false, false);
							}
						} else {
							mTabSearchList.setVisibility(View.VISIBLE);
						}
					}

					@Override public void onAnimationCancel(final Animator animation) {

					}

					@Override public void onAnimationRepeat(final Animator animation) {

					}
				});

				objectAnimator.start();
			}
		}
	}
}

package com.rentalio.kitaboocloud.ltpmSDKRenderer;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.HexValidator;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

	private TextView mTextChapterTitle;

	private TextView tvPageNumber;

	HighlightActionView actionView;

	private Renderer renderView;
	private boolean isThumbnailVisible;
	private boolean colorWithHash = false;

	private CustomKitabooActionbar topActionbar, bottomActionbar;
	private CustomNoteView mStickyNotePopup;
	private int currentviewpagerindex;
	private int currentviewpagerindexl1;
	private int currentviewpagerindexl2;
	private IPage[] mLastPage;

	private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;

	private String mHighlightedText;

	private int mCurrentMPOPosition;
	private long mCurrentMPOLinkId;
	private boolean mIsMPOButtonClicked;
	private boolean isNextMPOClicked;
	private boolean isPrevMPOClicked;

	private boolean isActionBarVisible;
	private HashMap<String, Integer> mHighlightColorCollection;
	private ArrayList<Integer> mHighlightIdCollection;

	private long bookId;
	private long userID;
	boolean isMobile;

	private ArrayList<UserChapterVO> mTorData;

	private ArrayList<TableOfContentVO> mTocdata;


	private ArrayList<ThumbnailVO> mThumbnailColl;

	private ArrayList<ThumbnailVO> gotopagecollection;

	private ArrayList<SearchItemVO> mSeachdata;

	private EBookType mReaderType;
	private ArrayList<? extends IPage> mTotalPage;

	private Snackbar snackbar;
	private LinkVO torlink;

	private String currentFoliId;

	private IPage mCurrentPageData;

	private DialogFragment mDialog;

	private boolean isPentoolBarOpen;
	private KeyboardHeightProvider keyboardHeightProvider;

	private KitabooSearchView mSearchview;
	private boolean mIsElasticSearch;
	private String mSearchQuery;

	private IPage mCurrentPageDataPrev;
	private String currentFoliIdPrev;

	private int pagecollsize;

	private PageDetailsSeekBarHint seekBar;
	private ThemeUserSettingVo themeUserSettingVo;



	@Override
	public void onPageChanged(final int viewPagerIndex, IPage[] lastpage) {
		// Restores the position of the previously selected MPO by matching its link id on the new
		// page.
		if (SDKManager.getInstance().getCurrentPageMpoList() != null && SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
            for (int j = 0 ;j<SDKManager.getInstance().getCurrentPageMpoList().size();j++){
				if (((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(j)).getLinkID() == mCurrentMPOLinkId) {
					mCurrentMPOPosition = j;
					break;
				}
			}
        }
		// Runs after this callback returns, so it sees the new page's MPO list; moving backward
		// selects that page's last MPO.
		if(isPrevMPOClicked){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIsMPOButtonClicked = false;
					mCurrentMPOPosition = SDKManager.getInstance().getCurrentPageMpoList().size() - 1;
					disableAllMPOIcon();
					enableCurrentMPOIcon();
					// An empty MPO list leaves the position at -1, so nothing is played.
					if(mCurrentMPOPosition>=0) {
						playMPOData((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(mCurrentMPOPosition));
					}
					isPrevMPOClicked = false;
				}
			});
		}
		// Moving forward starts at the first MPO of the new page.
		if(isNextMPOClicked) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIsMPOButtonClicked = false;
					if (SDKManager.getInstance().getCurrentPageMpoList() != null
							&& SDKManager.getInstance().getCurrentPageMpoList().size() > 0) {
						mCurrentMPOPosition = 0;
						playMPOData((LinkVO) SDKManager.getInstance().getCurrentPageMpoList().get(0));
						enableCurrentMPOIcon();
					}
					isNextMPOClicked = false;
				}
			});
		}
		// Fixed layout shows one or two pages; both are cast to PDFPage and become the activated
		// page list.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			ArrayList<PDFPage> currentConfvoList = new ArrayList<PDFPage>();
			currentConfvoList.add((PDFPage) lastpage[0]);
			if (lastpage.length > 1) {
				currentConfvoList.add((PDFPage) lastpage[1]);
			}
			SDKManager.getInstance().setCurrentActivatedPageList(currentConfvoList);
		}

		// Time on the outgoing pages is tracked before mLastPage is replaced; reversing these
		// steps would lose it.
		if (lastpage != null){
			if (mLastPage != null) {
				savePageTrackingData(mLastPage);
			}
			mLastPage = lastpage;

			// Pen markups are cleared unless the SDK is in review mode
			if(!SDKManager.getInstance().isReviewMode()) {
				SDKManager.getInstance().clearPenMarkerVO();
			}

			// With two pages shown, the second entry becomes the current page and the first is
			// kept as the previous one, e.g. a spread [12, 13] gives currentFoliId "13" and
			// currentFoliIdPrev "12".
			IPage currentLeftPage = lastpage[0];
			if (lastpage.length > 1) {
				currentLeftPage = lastpage[1];
			}
			currentFoliIdPrev = lastpage[0].getFolioID();
			currentFoliId = currentLeftPage.getFolioID();
			mCurrentPageData = currentLeftPage;
			if (mReaderType == EBookType.FIXEDKITABOO) {

				if(mCurrentPageData!= null)
				mTextChapterTitle.setText(mCurrentPageData.getChapterName());
			} else{
				if(mCurrentPageData != null)
				mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
			}
			mCurrentPageDataPrev = lastpage[0];
		}
		this.currentviewpagerindex = viewPagerIndex;
		if(seekBar!=null)
		seekBar.setProgress(viewPagerIndex);
		// The device type is copied into SDKManager on every page change.
		if(isMobile)
		{
			SDKManager.getInstance().setIsmobile(true);
		}else{
			SDKManager.getInstance().setIsmobile(false);
		}

		if (mThumbnailColl != null && isMobile) {
			// The view pager index must be valid in the thumbnail collection.
			if (mThumbnailColl.get(this.currentviewpagerindex).getPageID() != 0) {

				if (mReaderType == EBookType.FIXEDKITABOO) {
					mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
				}
			}

			// Clearing the flag skips exactly one history entry; it is re-armed here so the next
			// page change is recorded again.
			if(SDKManager.getInstance().isHistoryNavigationRecordRequired())
			{
				SDKManager.getInstance().updatePageHistory(viewPagerIndex);
			}else
			{
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}


		}
		else {
			if (mThumbnailColl != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mReaderType == EBookType.FIXEDKITABOO) {
					// Landscape fixed-layout maps a spread index to two page indices, e.g. index 3
					// gives 6 and 7; index 0 only advances the first index by one.
					if (this.currentviewpagerindex == 0) {
						this.currentviewpagerindexl1 = this.currentviewpagerindexl1 + 1;
					} else {
						this.currentviewpagerindexl1 = this.currentviewpagerindex * 2;
						this.currentviewpagerindexl2 = this.currentviewpagerindexl1 + 1;
					}
				}
			}
			if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					SDKManager.getInstance().setPagehistoryorientation(0);
				} else {
					SDKManager.getInstance().setPagehistoryorientation(1);
				}
				// A pending configuration change consumes one page change without a history entry
				// and is then reset.
				if (SDKManager.getInstance().isConfigchanged()) {
					SDKManager.getInstance().setConfigchanged(false);
				} else {
					SDKManager.getInstance().updatePageHistory(viewPagerIndex);
				}
			} else {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}
		}

		hideFragment();
		hideDialog();
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(LTPMPlayerActivity.this);

		if(topActionbar != null){
		}
		if((InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null )){
			if (InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper()!=null){
				InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
			}
		}
		

		if (torlink!=null){
			playClickedMarkUpByResourceId(torlink);
		}
		if(snackbar!=null){
		snackbar.dismiss();
		}
		// The current folio id is published only after all other page-change handling.
		SDKManager.getInstance().setCurrentFolioId(currentFoliId);

	}

	/*******
	 * This will save the time spend on pages
	 * **********/
	private void savePageTrackingData(IPage[] mLastViewedPage) {
		// Pages with an empty folio id are never tracked.
		for (IPage mLastViewedPageData : mLastViewedPage) {
			if (!mLastViewedPageData.getFolioID().isEmpty()) {
				// The seconds are truncated to int, and only visits longer than 2 seconds are
				// reported.
				int timespend = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(mLastViewedPageData.getOpenTimeStamp(),
						com.rentalio.epubreader.Utility.Utils.getDateTime());
				if (timespend > 2) {
					JSONObject jsonobjectpagevalue = new JSONObject();
					try {
						jsonobjectpagevalue.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
						jsonobjectpagevalue.put("timeSpent", timespend);
						jsonobjectpagevalue.put("chapterID", mLastViewedPageData.getChapterID());
						jsonobjectpagevalue.put("chapterName", mLastViewedPageData.getChapterName());
						jsonobjectpagevalue.put("bookId", bookId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Each event gets a random id, so repeated visits to a page are logged as
					// separate events.
					UUID uniqueValue = UUID.randomUUID();
					AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), uniqueValue.toString(),
							mLastViewedPageData.getFolioID(), jsonobjectpagevalue.toString());
				}
			}
		}
	}

	/***
	 * This will update the page no details on top layout, if it is there
	 **/

	private void setPageNo() {
		if (tvPageNumber != null && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
			// Mobile and reflowable books always show a single page number.
			if(isMobile || mReaderType == EBookType.REFLOWEPUB)
			{
				tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
						 + " " + mTotalPage.size());
			}
			else{
				String currentFoliIdPrev = getPrevFoliId(currentFoliId);
				// Tablet landscape shows a range such as "12 - 13" when a previous folio exists.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !currentFoliIdPrev.isEmpty()) {

					tvPageNumber.setText(getResources().getString(R.string.reader_page) + " " + currentFoliIdPrev + " - " + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
							+ " " + mTotalPage.size());
				} else {
					tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of)
							+ " " + mTotalPage.size());
				}

				}


		}
	}

	/**
	 * Matching ignores case; the first page never has a previous folio, and a missing match or
	 * null folio gives "".
	 */
	private String getPrevFoliId(String currentFoliId2) {
		if(mTotalPage != null){			
		
		for (int i = 0; i < mTotalPage.size(); i++) {
			String value = mTotalPage.get(i).getFolioID();
			if(i > 0 && currentFoliId2.equalsIgnoreCase(value)){
				String prevFolioId = mTotalPage.get(i-1).getFolioID();
				return prevFolioId != null ? prevFolioId  : "";
			}
		}
		}
		return "";
	}

	@Override
	public void onPageTextSelected(Rect coordinate, String SelectedText) {
		hideActionBar();

		if (actionView != null) {
			actionView.disableHighlightItem(1004);
		}

		// No color is shown as selected for a new text selection.
		setDefaultBackgroundOfHighlightColors();
		mHighlightedText = SelectedText;

	}

	/**
	 * Requires mHighlightIdCollection and actionView to be set; every color loses its selection
	 * border.
	 */
	private void setDefaultBackgroundOfHighlightColors() {
		for (int i = 0; i < mHighlightIdCollection.size(); i++) {
			actionView.setSelectedBackground(mHighlightIdCollection.get(i), null);
		}
	}

	@Override
	public void onNoteClick(HighlightVO highlight) {
		String colorcode = highlight.getColor();

		// Notes do not open while the pen toolbar is open.
		if (!isPentoolBarOpen) {
			initStickynote(highlight,false);
			mStickyNotePopup.setNoteData(highlight.getNoteData());
			mStickyNotePopup.setBackgroundColor(colorcode);
			mStickyNotePopup.show();
		}

	}

	@Override
	public void onStickynoteLongpress(View v) {
		renderView.startDragView(v);
	}

	@Override
	public void onHighlightDrawComplete(HighlightVO highLightVO) {
		if (highLightVO != null) {

			renderView.isHighlightActive(false);

			// code to save highlight
			saveHighlight(highLightVO);
			// Reloads all Notes as Per Page
			getHighlightFromDB(highLightVO.getFolioID());


			// Only fixed-layout books reload the highlight asset for the page.
			if (mReaderType == EBookType.FIXEDKITABOO) {
				renderView.loadAsset(AssetType.HighlightNote, highLightVO.getFolioID());
			}

		}

	}

	private void saveAnalytics(HighlightVO highLightVO, String eventName) {

		// With no event name given, note text takes precedence over the important flag.
		if (eventName.isEmpty()) {
			eventName = EventName.HIGHLIGHT_CREATED.toString();
			if (!highLightVO.getNoteData().isEmpty()) {
				eventName = EventName.NOTE_CREATED.toString();
			} else if (highLightVO.isImportant()) {
				eventName = EventName.IMP_HIGHLIGHT_CREATED.toString();
			}
		}

		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("createdOn", highLightVO.getDateTime());
			jsonobject.put("startX", highLightVO.getX());
			jsonobject.put("startY", highLightVO.getY());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AnalyticsManager.getInstance(this).TrackEvent(eventName, "" + highLightVO.getLocalID(), "" + highLightVO.getFolioID(), jsonobject.toString());

	}

	@Override
	public void onHighlightTaped(HighlightVO highlight) {

		// Marks the tapped highlight's color; edit actions are enabled only for its creator

		if (!isPentoolBarOpen) {

			GradientDrawable border = new GradientDrawable();
			border.setShape(GradientDrawable.OVAL);
			// Color.parseColor throws if the theme color string cannot be parsed.
			border.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

			String colorcode = highlight.getColor();
			// An invalid color code leaves the current selection untouched.
			if (!new HexValidator().validate(colorcode)) {
				return;
			}
			// The color is looked up upper-case first, then lower-case; the upper-case branch
			// toggles only item 1004, the lower-case branch toggles six items.
			if (mHighlightColorCollection.get(colorcode.toUpperCase()) != null) {
				int colorId = mHighlightColorCollection.get(colorcode.toUpperCase());

				setDefaultBackgroundOfHighlightColors();
				actionView.setSelectedBackground(colorId, border);

				boolean islocaluser = false;

				// A highlight with no creator is treated as belonging to another user, so its edit
				// items are disabled.
				if (highlight != null && highlight.getCreatedByUserVO() != null) {
					long userIdofinstence = highlight.getCreatedByUserVO().getUserID();
					if (userIdofinstence == userID) {
						islocaluser = true;
					} else {
						islocaluser = false;
					}
				}

				if (!islocaluser) {
					actionView.disableHighlightItem(1004);
				} else {
					actionView.enableHighlightItem(1004);
				}

			} else if (mHighlightColorCollection.get(colorcode.toLowerCase()) != null) {
				int colorId = mHighlightColorCollection.get(colorcode.toLowerCase());
				setDefaultBackgroundOfHighlightColors();
				actionView.setSelectedBackground(colorId, border);
				boolean islocaluser = false;

				if (highlight != null && highlight.getCreatedByUserVO() != null) {
					long userIdofinstence = highlight.getCreatedByUserVO().getUserID();
					if (userIdofinstence == userID) {
						islocaluser = true;
					} else {
						islocaluser = false;
					}
				}

				if (!islocaluser) {
					actionView.disableHighlightItem(1008);
					actionView.disableHighlightItem(1007);
					actionView.disableHighlightItem(1005);
					actionView.disableHighlightItem(1001);
					actionView.disableHighlightItem(1002);
					actionView.disableHighlightItem(1004);
				} else {
					actionView.enableHighlightItem(1008);
					actionView.enableHighlightItem(1007);
					actionView.enableHighlightItem(1005);
					actionView.enableHighlightItem(1001);
					actionView.enableHighlightItem(1002);
					actionView.enableHighlightItem(1004);
				}

			}

		}

	}

	@Override
	public void onBookmarkSave(BookMarkVO bookMarkVO) {

		if (bookMarkVO.getMode() == "N") {
			// The generated local id is stored on the bookmark, and the page's bookmarks are
			// re-read so the renderer shows the stored set.
			bookMarkVO.setLocalID(DatabaseManager.getInstance(this).insertBookMark(bookMarkVO, userID, bookId));
			ArrayList<BookMarkVO> bookMarks = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, bookMarkVO.getFolioID(), bookId);
			if (renderView != null) {
				renderView.setBookmarkData(bookMarks);
			}

		}

		else if (bookMarkVO.getMode() == "M") {
			DatabaseManager.getInstance(this).updateBookMark(bookMarkVO, userID, bookId);
		}

		else {
			DatabaseManager.getInstance(this).deleteUGCData(bookMarkVO);
			// A deleted bookmark's page id is reset to 0.
			bookMarkVO.setBookmarkPageID(0);
		}
	}

	@Override
	public void onBookmarkTap(View view) {
		renderView.isHighlightActive(false);
	}

	@Override
	public void onBookLoaded(IBook pagerData) {
		mTocdata = pagerData.getTocdata();
		mTorData = pagerData.getBookTorUserVoList();
		mSeachdata = pagerData.getSearchlist();
		mReaderType = pagerData.getReaderType();
		mTotalPage = pagerData.getAllPageColl();
		if (mReaderType == EBookType.FIXEDKITABOO) {
			// Fixed layout always uses the mobile thumbnail list for the seek bar, page count and
			// go-to-page; only the thumbnail panel chooses by device.
			mPageDetailsSeekBarColl = pagerData.getmThumbnailCollformobile();
			pagecollsize=pagerData.getmThumbnailCollformobile().size();
			SDKManager.getInstance().setPagecollsize(pagecollsize);
			gotopagecollection = pagerData.getmThumbnailCollformobile();
			if (isMobile) {
				mThumbnailColl = pagerData.getmThumbnailCollformobile();
			}else{
				mThumbnailColl = pagerData.getmThumbnailColl();
			}
		}
		// Old items are removed before the action bars are rebuilt, so reloading a book adds no
		// duplicates.
		if(topActionbar!=null)
			topActionbar.removeAllActionBarItem();
		setTopActionbarItem();
		if(bottomActionbar!=null)
			bottomActionbar.removeAllActionBarItem();
		setUpBottomBar();
		renderView.loadLastVisitedPage(getLastVisitedPageID());

		drawImage();

		// An elastic search opened with the book enters search mode and submits the stored query
		// once the book is loaded.
		if (mReaderType == EBookType.FIXEDKITABOO && mIsElasticSearch) {
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);
			hideThumbanilPanel();
			if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
				hideDialog();
			}
			// Keyboard height tracking starts before the query is submitted.
			keyboardHeightProvider.start();
			mSearchview.setQuery(mSearchQuery, true);
		}

	}

	@Override
	public void onTapofBookRenderer() {


		hideDialog();
		// Thumbnails are always hidden; the action bar toggles.
		if (isThumbnailVisible) {
			hideThumbanilPanel();
		}
		if (isActionBarVisible) {

			hideActionBar();
			if (isThumbnailVisible) {
				hideThumbanilPanel();
			}

		} else {
			showActionBar();
		}

	}




	@Override
	public void onPenDrawCompleted(PentoolVO penItem) {

		// Pen marks are never stored in review mode.
		if(!SDKManager.getInstance().isReviewMode()) {
			// A local id of -1 marks a mark that is not yet stored; the returned id is truncated
			// to int.
			if (penItem != null && penItem.getLocalID() == -1) {
				long localID = DatabaseManager.getInstance(this).addPenMarkers(penItem, bookId, userID, colorWithHash);
				penItem.setLocalID((int) localID);
			} else {
				penItem.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
				// Updated marks are flagged unsynced; mode "M" is set only for marks with a
				// positive local id.
				penItem.setSyncStatus(false);
				if(penItem.getLocalID()>0)
					penItem.setMode("M");
				DatabaseManager.getInstance(this).updatePenMarkers(penItem, userID, bookId, colorWithHash);
			}
		}
	}

	@Override
	public void onPenUndoCompleted(PentoolVO penItem) {
		renderView.loadAsset(AssetType.HighlightNote, penItem.getFolioID());
	}

}

package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomStickyNoteShareScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the book renderer and receives its toolbar, search, annotation, settings and read-aloud
 * callbacks. On back it returns the tracking data and book id as its result.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		android.widget.AdapterView.OnItemClickListener, CustomISharingSettingListner
														, AssesmentControlListener, AddFixedEpubStickyNoteCallback
														, OnDialogOkActionListner, IServiceResponseListener
														,OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
														IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
														ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
														DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,StudentListFragment.IStudentReviewActionsListner ,AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,ISliderChangeListner
														,ServiceCompletedListener{

	private LinkAudioView mAudioManager;
	private boolean audioIsPause;
	private long bookId;
	private long userID;
	private String kitabooanalytic;
	private PopupWindow mPopupWindow;
	private CustomStickyNoteShareScreen _stickyNoteShareDialog;
	private ReaderThemeSettingVo readerThemeSettingVo;
	/**
	 * Set to 1 for non-elastic search, otherwise to the clicked item's index.
	 */
	private int mCurrentClickSearchIndex;
	private String mClassId;
	private RelativeLayout mainview;
	private boolean isPentoolBarOpen;
	private boolean mIsSearchOpen;
	private boolean mIsElasticSearch;
	private String currentFoliId;
	private ArrayList<String> mCFIDArrayList;
	
	private KitabooFixedBook.ReadAloudType readAloudType;

	/**
	 * Zero means no other book was chosen to open on return.
	 */
	private long bookIdForJumpToBook;
	boolean isMobile;
	private KitabooFixedBook.ReadAloudType currentreadAloudType;
	private Intent htmlIntent;
	private CustomNoteView mStickyNotePopup;
	private HighlightVO highlightVo;
	private boolean isFromBackpressed;
	private TOCBottomDialogFrag mBottomBookmarkFragment;
	private DialogFragment mDialog;
	private IPage[] mLastPage;
	private IPage mLastReflowPage;
	private EBookType mReaderType;
	private TextView mTabSearchCancelButton;
	private Renderer renderView;
	private CustomTocView toc;
	private boolean isThumbnailVisible;
	private IPage mCurrentPageData;

	@Override
	public void onBackPressed() {
		// Review state is cleared first so the mode and pen marks are reset before search and
		// navigation state are touched.
		cleanAllReviewData();
		SDKManager.getInstance().setLastVisitedSuccess(false);
		//To set the date when user's reading time is changed
		DatabaseManager.getInstance(this).updateCFIDReadingTime(bookId,userID, com.rentalio.epubreader.Utility.Utils.getDateTime());
		// To set current student's network response time to zero.
		SDKManager.getInstance().setAverageTimeFromServer(0L);
		SDKManager.getInstance().setMathkeyboardenable("No");
		SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
		SDKManager.getInstance().setElasticSearchActive(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(false);
		renderView.isElasticSearchActive(false);

		// To save readBook state globally
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
		if (mReaderType == EBookType.REFLOWEPUB) {
			renderView.clearAllElasticSearchData();
		}
		// An empty word with a null item clears any search highlight.
		renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		onSearchCancelClick();
		customSearchPanel(mIsElasticSearch);

		// This can only be true if onSearchCancelClick or customSearchPanel moved the mode back to
		// SEARCH or ELASTIC after it was set to NAVIGATION just above. In that case the highlight
		// is cleared and the mode is reset again.
		if ((mIsElasticSearch && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH)
				|| com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.ELASTIC){
			renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}

		// Reset font to default size for the sparkCapital client
		if(getResources().getBoolean(R.bool.is_sparkCapital_client)){
			com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this,"fontPrefs", "font_size","xSmallFont");
		}

		// A note left open in the popup is discarded: the share dialog is cancelled first, then
		// the note text is emptied.
		if (highlightVo != null) {
			if (mStickyNotePopup != null && mStickyNotePopup.isShowing()) {
				if(_stickyNoteShareDialog != null &&  _stickyNoteShareDialog.isShown()) {
					_stickyNoteShareDialog.cancelClicked();
				}
				highlightVo.setNoteData("");
			}

		}

		// Only one branch runs per back press. Page tracking is saved, dialogs are dismissed and
		// audio is closed only when no search, pen tool or sticky note panel is open.
		// super.onBackPressed still runs at the end in every case.
		if (mIsSearchOpen)
		{
			// Clicking the cancel button runs the same cleanup as a user tap on it.
			mTabSearchCancelButton.callOnClick();
		}
		else if(isPentoolBarOpen)
		{

			isPentoolBarOpen = false;

			onPentoolClosed();
		}
		else if(findViewById(R.id.stickynotelayout).isShown())
		{
			findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
		}
		else
		{
			Log.d("PlayerActivity", "onBackPressed called");
			// Reflow books save through the CFI list when it has entries and fall back to the
			// single-page overload when it is null or empty. Fixed books save through mLastPage
			// below.
			if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB) {
				mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
				isFromBackpressed = true;
				if (mCFIDArrayList!=null && mCFIDArrayList.size()>0)
					savePageTrackingDataForReflow(mLastReflowPage,mCFIDArrayList, isFromBackpressed);
				else
					savePageTrackingDataForReflow(mLastReflowPage);
			}
			if (mLastPage != null &&  mReaderType != EBookType.REFLOWEPUB) {
				savePageTrackingData(mLastPage);
			}

			// Both last-page references are nulled after saving so the same pages are not tracked
			// again.
			mLastPage = null;
			mLastReflowPage = null;
			if (mDialog != null) {
				mDialog.dismiss();
				// toc is dropped together with the dialog that hosts it.
				mDialog = null;
				toc = null;
			}
			if(mBottomBookmarkFragment!=null){
				mBottomBookmarkFragment.dismiss();
			}

			if (mAudioManager != null) {
				mAudioManager.close();
				mAudioManager = null;
			}

			// The service is stopped only when it is running and this activity holds the intent
			// that started it.
			if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this)) {
				if (htmlIntent != null) {
					stopService(htmlIntent);
				}

			}
			isThumbnailVisible = false;
		}
		SDKManager.getInstance().setReadAloudPlaying(false);
		audioIsPause = true;
		if (readAloudType != null) {
			readAloudType = null;
		}
		currentreadAloudType = null;
		// The track is read after the close-down steps above and stored locally before the
		// analytics payload is built.
		String track = AnalyticsManager.getInstance(PlayerActivity.this).getTrack();

		// Insert track data when exiting without sync
		DatabaseManager.getInstance(this).saveAnalyticsData( bookId, userID, track);

		if (mReaderType == EBookType.REFLOWEPUB)

		{
			//{"chapterid":, "positionIdentifier":,  "page":, "pageCFI":}
			JSONObject kitabooAnalyticsJsonObject= new JSONObject();


			if (mCFIDArrayList!=null && mCFIDArrayList.size()>0)
			{
				try {
					kitabooAnalyticsJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
					kitabooAnalyticsJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
					kitabooAnalyticsJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
					// pageCFI is the last entry of the CFI list. For example, ["a", "b", "c"]
					// gives "c".
					kitabooAnalyticsJsonObject.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size()-1));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId, kitabooAnalyticsJsonObject.toString(), PlayerActivity.this);


			} else {
				try {
					if(SDKManager.getInstance()!=null) {
						kitabooAnalyticsJsonObject.put("chapterid", SDKManager.getInstance().getChapterID());
						kitabooAnalyticsJsonObject.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
						kitabooAnalyticsJsonObject.put("page", SDKManager.getInstance().getmBookMarkPath());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId,kitabooAnalyticsJsonObject.toString(), PlayerActivity.this);

			}
		}
		else
		{
			// Fixed-layout books pass the current folio id here instead of a position JSON.
			kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(track, mClassId, currentFoliId, this);
		}


		// The book id is appended directly to the app data folder path, followed by a separator.
		// For example, bookId 42 gives "<appDataFolder>42/lastvisited_page.png".
		DrawableFromView draw = new DrawableFromView( mainview, com.rentalio.kitaboo.constants.utils.Utils.getAppDataFolder(this) + bookId + File.separator, "lastvisited_page.png");

		Intent iData = new Intent();

		iData.putExtra("Trackingdata", kitabooanalytic);
		iData.putExtra("bookID", bookId);
		// A value of 0 means no jump was requested, so the extra is left out and the caller sees
		// it as absent.
		if(bookIdForJumpToBook != 0){
			iData.putExtra("bookIdForJumpToBook", bookIdForJumpToBook);
		}
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// never receives these extras.
		setResult(RESULT_OK, iData);
		super.onBackPressed();
	}

	/**
	 * Clears review mode and pen-marker data in place. The shared collections are null-checked
	 * because the getters may return null.
	 */
	private void cleanAllReviewData()
	{
		// To clear Review Navigation Mode on back pressed or Exiting App
		SDKManager.getInstance().clearPenMarkerVO();
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);
		com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

		if (SDKManager.getInstance().getActiveLandscapePages() != null) {
			SDKManager.getInstance().getActiveLandscapePages().clear();
		}

		// Clear pen marker response data collection.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks() != null) {
			com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
		}
	}

	/**
	 * A highlight with a positive UGC id is kept as a "D" record with sync status false instead of
	 * being removed. One with id 0 or less is deleted outright. In both cases the folio's
	 * highlights are reloaded afterwards.
	 */
	public void deleteHighlight(HighlightVO highlightVO) {
		if (highlightVO.getUGCID() > 0) {
			highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
			highlightVO.setSyncStatus(false);
			highlightVO.setMode("D");
			DatabaseManager.getInstance(this).updateHighlight(highlightVO, userID);
		} else
			DatabaseManager.getInstance(this).deleteUGCData(highlightVO);

		getHighlightFromDB(highlightVO.getFolioID());
	}

	@Override
	public void onDialogBackpressed() {
		hideDialog();
	}

	@Override
	public void onSearchItemClick(String searchWord, SearchItemVO searchItemVO, Boolean isElasticSearchActive,Boolean isAudioAutoPlay,Boolean isQuizAutoplay)
	{
		// The item's index is used only for elastic search; otherwise the click always starts from
		// index 1.
		if (isElasticSearchActive)
		{
			mCurrentClickSearchIndex = searchItemVO.getSearchIndex();
		}
		else
		{
			mCurrentClickSearchIndex = 1;
		}

		// The history record is requested before navigating so that the jump to the result is
		// recorded.
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		hideDialog();
		renderView.highlightSearchText(searchWord, searchItemVO, isElasticSearchActive,isAudioAutoPlay,isQuizAutoplay);

		//disable search view and enable search popup
		replaceCustomBarwithActionBar();
		playAudioAfterNavigation();
	}

	/**
	 * Only when read-aloud is playing, this flags it to resume after the page change and sets the
	 * state to NAVIGATION.
	 */
	private void playAudioAfterNavigation()
	{
		if(SDKManager.getInstance().isReadAloudPlaying()){
			SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
			SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
		}
	}

	@Override
	public void onClearSearchText() {
		renderView.highlightSearchText("", null, mIsElasticSearch,false, false);
	}

	/**
	 * readerThemeSettingVo must already be set. The night tab background is taken from the
	 * day-mode font settings branch.
	 */
	@Override
	public void onNightmodePressed(Boolean isCheck) {

		//according to Mode the back ground of the tab change
		renderView.onSettingPanelNightSwitchClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getNight().getTabBg());
	}

	/**
	 * Used to enable and disable sepia mode
	 *
	 * @param isCheck is true if sepia mode enabled and false if disabled
	 */
	@Override
	public void onSepiaModeClicked(boolean isCheck) {
		//according to Mode the back ground of the tab change
		renderView.onSettingPanelSepiaModeClicked(isCheck, readerThemeSettingVo.getReader().getDayMode().getFontSettings().getOther().getMode().getSepia().getTabBg());
	}

	@Override
	public void setPageTextAlignment(String textAlignment) {
		renderView.setPageTextAlignment(textAlignment);
	}

	@Override
	public void setFontFamily(String fontFamily) {
		renderView.setFontFamily(fontFamily);
	}

	@Override
	public void setPageFontFamily(String pageFontFamily) {
		renderView.setPageFontFamily(pageFontFamily);
	}

	@Override
	public void setPageMargin(String pageMargin) {

		renderView.setPageMargin(pageMargin);
	}

	@Override
	public void setPageLineSpacing(String pageLineSpacing) {

		renderView.setPageLineSpacing(pageLineSpacing);
	}

	@Override
	public void setPageScrollMode(Boolean isTrue) {
		renderView.onSettingPanelScrollSwitchClicked(isTrue);

	}

	@Override
	public void fontSeekBarSize(int fontSize) {
		renderView.onSettingPanelSeekBarClicked(fontSize);

	}

	/**
	 * The window is kept so the popup can be reached after it is shown.
	 */
	@Override
	public void onSettingPanelPopup(PopupWindow window) {
		mPopupWindow = window;

	}



	/**
	 * Only a name equal to the font_setting string gives the font tab. Any other name, including
	 * an unknown one, gives the reader tab. Both tabs report to this activity, not to the listener
	 * passed in.
	 */
	@Override
	public View returnSettingPanelView(String name, IEpubSettingPanelListner mIEpubSettingPanelListner) {
		View view;
		LayoutInflater layoutInflater	= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if(name.equals(getResources().getString(R.string.font_setting))) {
			view = new FontSettingTab(this ,this, readerThemeSettingVo, isMobile);
		}else {
			view = new ReaderSettingTab(this ,this, readerThemeSettingVo, isMobile);
		}

		return view;
	}
}

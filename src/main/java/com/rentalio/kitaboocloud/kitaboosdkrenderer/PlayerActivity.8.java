package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives the reader's callbacks. onPageChanged below drives the per-page
 * bookkeeping: time tracking, title, seek bar, navigation history, bookmarks and read-aloud
 * restarts.
 */
public class PlayerActivity extends AppCompatActivity
		implements
		OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
		CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
		CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener,
		IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners,ProfilePicStatus
		,FIBCallbackListener, KeyboardHeightObserver,TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick
		,AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner
		,AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,ISliderChangeListner,
		ServiceCompletedListener
		 {

	private TOCBottomDialogFrag mBottomBookmarkFragment;
	boolean isMobile;
	private TextView mTextChapterTitle;
	private IPage mLastPage[], mcurrentPageData[];
	private IPage mLastReflowPage;
	private long bookId;
	private long userID;
	private LinkVO torlink;
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private EBookType mReaderType;
	private PageDetailsSeekBarHint seekBar;
	private CustomKitabooActionbar topActionbar;
	private int currentviewpagerindex;
	private int currentviewpagerindexl1;
	private int currentviewpagerindexl2;
	private String currentFoliId;
	private String currentFoliIdPrev;
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;
	private Snackbar snackbar;
	private ArrayList<IPage> mListOfLoadedPage;
	private LinkAudioView mAudioManager;
	private KitabooFixedBook.ReadAloudType readAloudType;
	private boolean isReadAloudRequired;
	private ArrayList<String> mCFIDArrayList;
	private boolean isOrientationChanged;
	private String bookModeIsLand;
	private boolean orientantionChangeForReadAloud;

	/**
	 * Steps run in a set order. The time spent on the page being left is reported before the
	 * last-page fields are overwritten. Media from the old page is closed before any read-aloud
	 * restart is scheduled.
	 */
	@Override
	public void onPageChanged(final int currentPage, IPage[] pageData) {
		if (mBottomBookmarkFragment != null)
			mBottomBookmarkFragment.dismiss();

		// A null pageData keeps the previous array, which the read-aloud branches below still
		// index.
		if (pageData != null) {
			mcurrentPageData = pageData;
		}
		if (mReaderType == EBookType.FIXEDKITABOO) {
			// A fixed book reports one page, or two for a spread, as the activated list. In review
			// modes they are also appended to mListOfLoadedPage with no duplicate check, so
			// revisiting a page adds it again.
			ArrayList<PDFPage> pages = new ArrayList<>();
			pages.add((PDFPage) pageData[0]);
			if(pageData.length > 1){
				pages.add((PDFPage) pageData[1]);
			}
			if(SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()){
				mListOfLoadedPage.addAll(pages);
			}
			SDKManager.getInstance().setCurrentActivatedPageList(pages);
		}

		// Reflow time tracking per page only runs while no CFI ids are collected. The previous
		// reflow page is reported before it is replaced. Its open timestamp is then reset so the
		// next report measures from now.
		if(mCFIDArrayList.size() == 0) {
			mCurrentPageData = SDKManager.getInstance().getCurrentReflowablePageVO();
			if(mCurrentPageData != null) {
				if (mLastReflowPage != null && mReaderType == EBookType.REFLOWEPUB)
					savePageTrackingDataForReflow(mLastReflowPage);
				mLastReflowPage = SDKManager.getInstance().getCurrentReflowablePageVO();
				mLastReflowPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
			}
		}

		if (pageData != null) {
			// mLastPage must be reported before line 155 replaces it. Its open timestamp gives the
			// seconds spent.
			if (mLastPage != null && (mReaderType != EBookType.REFLOWEPUB))
				savePageTrackingData(mLastPage);
			mLastPage = pageData;
			// Pen marker data is kept in review mode and cleared on every other page change.
			if(!SDKManager.getInstance().isReviewMode())
			SDKManager.getInstance().clearPenMarkerVO();

			// In a two-page spread, index 1 supplies the current folio id, page data and title,
			// and index 0 becomes the "Prev" values. For example, spread [p4, p5] gives
			// currentFoliId p5 and currentFoliIdPrev p4.
			IPage page = null;
			if (pageData.length > 1)
				page = pageData[1];
			else {
				page = pageData[0];
			}
			if (page != null) {
				currentFoliIdPrev = pageData[0].getFolioID();
				currentFoliId = page.getFolioID();
				mCurrentPageData = page;
			}
			if (mReaderType == EBookType.FIXEDKITABOO) {
				mTextChapterTitle.setText(mCurrentPageData.getChapterName());
			} else if (mTextChapterTitle != null && mCurrentPageData != null)
				mTextChapterTitle.setText(mCurrentPageData.getChaptertittle()
						.trim());
			mCurrentPageDataPrev = pageData[0];


		}
		currentviewpagerindex = currentPage;
		if (seekBar != null)
			seekBar.setProgress(currentPage);

		if (isMobile) {
			SDKManager.getInstance().setIsmobile(true);
		} else {
			SDKManager.getInstance().setIsmobile(false);
		}

		if (mThumbnailColl != null && isMobile) {
			if (mThumbnailColl.get(currentviewpagerindex).getPageID() != 0 && mReaderType == EBookType.FIXEDKITABOO)
			mThumbnailColl.get(0).setBookpath(((getIntent().getStringExtra("media_path"))));

			// When the history flag is false, this page change is not recorded and the flag is
			// re-armed. Exactly one change is skipped each time the flag is cleared beforehand.
			if(SDKManager.getInstance().isHistoryNavigationRecordRequired())
			SDKManager.getInstance().updatePageHistory(currentPage);
			else
			SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		} else {
			// Landscape fixed book whose mode differs from bookModeIsLand: the spread index is
			// mapped to single-page indices. For example, spread 3 gives l1 = 6 and l2 = 7. At
			// spread 0, l1 is incremented on every call instead.
			if(this.mThumbnailColl != null)
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)
						&& mReaderType == EBookType.FIXEDKITABOO) {
					if(currentviewpagerindex == 0) {
						currentviewpagerindexl1++;
					}else{
						currentviewpagerindexl1 = currentviewpagerindex * 2;
						currentviewpagerindexl2 = currentviewpagerindexl1 + 1;
					}
				}

			if(SDKManager.getInstance().isHistoryNavigationRecordRequired()) {
				// History orientation is stored as 0 for portrait and 1 for landscape.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					SDKManager.getInstance().setPagehistoryorientation(0);
				} else {
					SDKManager.getInstance().setPagehistoryorientation(1);
				}

				// A page change caused by a configuration change is not recorded. The flag is
				// consumed here, so the next change is recorded.
				if(SDKManager.getInstance().isConfigchanged())
					SDKManager.getInstance().setConfigchanged(false);
				else
					SDKManager.getInstance().updatePageHistory(currentPage);
			}else{
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
			}
		}
		hideFragment();
		hideDialog();

		/*
		 * Code to hide keyboard
		 */
		com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);

		// Any inline video player is closed on every page change.
		if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null
				&& InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
			InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
		}
		// Non-Vimeo, non-inline links play at once, while Vimeo or inline links wait 2 s. The
		// runnable reads torlink when it fires, so a link replaced within those 2 s plays the new
		// one.
		if (torlink != null) {
			if (!torlink.getType().toString()
					.equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())
					&& !torlink.isInline()) {
				playClickedMarkUpByResourceId(torlink);
			} else {
				Handler handler = new Handler();
				Runnable workRunnable = new Runnable() {
					public void run() {
						playClickedMarkUpByResourceId(torlink);
					}
				};
				handler.postDelayed(workRunnable, 2000);
			}
		}
		if (snackbar != null) {
			snackbar.dismiss();
		}

		SDKManager.getInstance().setCurrentFolioId(currentFoliId);
		// Reflow bookmarks are cached per folio id. currentFoliId only changes when pageData is
		// non-null, so otherwise the previous folio's bookmarks are reloaded.
		if(mReaderType == EBookType.REFLOWEPUB){
			// Get the bookmark list from the database for the current folio id and store it
			ArrayList<BookMarkVO> bookMarkList  = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, currentFoliId, bookId);
			SDKManager.getInstance().setBookmarkByFolioid(currentFoliId, bookMarkList);
		}
		// Only the first matching branch runs. The restart delays are 100 ms, 100 or 1000 ms, 1000
		// ms, 200 ms and 200 ms. Each delayed runnable reads the fields when it fires, not when it
		// is posted.
		if (SDKManager.getInstance().isReadAloudPlaying() != false
				&& mAudioManager == null &&readAloudType == null) {
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 100);

		} else if (SDKManager.getInstance().isReadAloudPlaying() != false
				&& mAudioManager == null && readAloudType != null) {
			// The wait is raised to 1000 ms when the condition below holds. The runnable also
			// checks isReadAloudModeReqOnNavigation again when it fires, so turning that off
			// within the wait cancels playback.
			long readAloudTime = 100;
			if (mcurrentPageData[0] != null) {
				if (mcurrentPageData[0].getMarkupsList() != null
						|| ((PDFPage) mcurrentPageData[0]).getLinkCollection() == null
						|| ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0))
						.getLinkView() == null) {
					readAloudTime = 1000;
				}
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					if(SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
						playReadAloudAudio();
					}
				}
			};
			readAloukHandler.postDelayed(workRunnable, readAloudTime);

		}else if(!isReadAloudRequired && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()) {
			if (mAudioManager != null) {
				mAudioManager.close();
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 1000);
		}else if(readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()) {
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					playReadAloudAudio();
				}
			};
			readAloukHandler.postDelayed(workRunnable, 200);
		} else if (SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged
				&& mAudioManager != null && mAudioManager.getMediaPlayer().isPlaying() && readAloudType != null && (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)
				|| readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))
				&& SDKManager.getInstance().isReadAloudModeReqOnNavigation()){
			if (mAudioManager != null) {
				mAudioManager.close();
			}
			Handler readAloukHandler = new Handler();
			Runnable workRunnable = new Runnable() {
				@Override
				public void run() {
					if(readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
						if (orientantionChangeForReadAloud) {
							playReadAloudAudio();
							orientantionChangeForReadAloud = false;
						}
					} else if(readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)){
						playReadAloudAudio();
					}
				}
			};
			readAloukHandler.postDelayed(workRunnable, 200);
		}else {
			if(readAloudType != null) {
				if((SDKManager.getInstance().isReadAloudPlaying() && isOrientationChanged && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) ||  readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
					if (mAudioManager != null  && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged){
						isOrientationChanged = false;
					}
					isReadAloudRequired = true;
					if(readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))
						orientantionChangeForReadAloud = true;
				}
			}else if(!SDKManager.getInstance().isReadAloudPlaying() && readAloudType == null){
				if(mAudioManager != null) {
					if (mAudioManager != null) {
						mAudioManager.close();
					}
					if (topActionbar != null) {
						topActionbar.removeAllActionBarItem();
					}
					setTopActionbarItem();
				}
			}else if(SDKManager.getInstance().isReadAloudPlaying()){
				isReadAloudRequired = true;
			}
		}
		// Final guard: whenever read-aloud is not playing, the audio view is closed, whichever
		// branch ran above.
		if(!SDKManager.getInstance().isReadAloudPlaying() && mAudioManager != null){
			mAudioManager.close();
		}
	}

	/**
	 * Sends one TIMESPENTON_PAGE event per non-null page with a non-empty folio id. The time is
	 * the seconds from the page's open timestamp to now, cast to int. Each event gets a fresh
	 * random UUID. A JSONException is only logged, and the event is still sent with whatever
	 * fields were set.
	 */
	private void savePageTrackingData(IPage[] pageData) {
		if (pageData != null)
			for (IPage page : pageData) {
				if (page != null) {
					if (!page.getFolioID().isEmpty()) {
						int time = (int)com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
						JSONObject timeSpentOnPage = new JSONObject();
						try {
							timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
							timeSpentOnPage.put("timeSpent", time);
							timeSpentOnPage.put("chapterID", page.getChapterID());
							timeSpentOnPage.put("chapterName", page.getChapterID());
							timeSpentOnPage.put("bookId", bookId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String erID = UUID.randomUUID().toString();
						AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
								page.getFolioID(), timeSpentOnPage.toString());
					}
				}
			}
	}

	/**
	 * Reverses the caller's cfiList in place, so the caller sees the reversed order afterwards.
	 * Sends one event per CFI, keyed by the CFI rather than the folio id. isQuestionAttempt picks
	 * which stored database total is reported. Nothing is sent when the page's folio id is empty.
	 */
	private void savePageTrackingDataForReflow(final IPage page, ArrayList<String> cfiList, boolean isQuestionAttempt) {

		Collections.reverse(cfiList);
		for (int i = 0; i < cfiList.size(); i++) {
				if (!page.getFolioID().isEmpty()) {
					int cfiTime = isQuestionAttempt ? DatabaseManager.getInstance(this).getTotalTimeSpentOfCFID(bookId, userID,cfiList.get(i)) : DatabaseManager.getInstance(this).getCFIDTotalTime(bookId, userID,cfiList.get(i)) ;
					JSONObject timeSpentOnPage = new JSONObject();
					try {
						timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
						timeSpentOnPage.put("timeSpent", cfiTime);
						timeSpentOnPage.put("chapterID", page.getChapterID());
						// The chapter title is preferred when it is non-empty and the book is
						// fixed or reflow. Otherwise the chapter name is used.
						if (mReaderType != null && page.getChaptertittle() != null
								&& !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
							timeSpentOnPage.put("chapterName", page.getChaptertittle());
						} else {
							timeSpentOnPage.put("chapterName", page.getChapterName());
						}
						timeSpentOnPage.put("bookId",bookId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String erID = UUID.randomUUID().toString();
					AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
							cfiList.get(i), timeSpentOnPage.toString());
				}
		}
	}

	/**
	 * Single-page reflow variant: the time is measured from the page's open timestamp to now and
	 * keyed by folio id.
	 */
	private void savePageTrackingDataForReflow(final IPage page) {
		if (!page.getFolioID().isEmpty()) {
			int time = (int)com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(page.getOpenTimeStamp(), com.rentalio.epubreader.Utility.Utils.getDateTime());
			JSONObject timeSpentOnPage = new JSONObject();
			try {
				timeSpentOnPage.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
				timeSpentOnPage.put("timeSpent", time);
				timeSpentOnPage.put("chapterID", page.getChapterID());
				if (mReaderType != null && page.getChaptertittle() != null
						&& !page.getChaptertittle().isEmpty() && (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)) {
					timeSpentOnPage.put("chapterName", page.getChaptertittle());
				} else {
					timeSpentOnPage.put("chapterName", page.getChapterName());
				}
				timeSpentOnPage.put("bookId", bookId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String erID = UUID.randomUUID().toString();
			AnalyticsManager.getInstance(this).TrackEvent(EventName.TIMESPENTON_PAGE.toString(), erID,
					page.getFolioID(), timeSpentOnPage.toString());
		}
	}
 }

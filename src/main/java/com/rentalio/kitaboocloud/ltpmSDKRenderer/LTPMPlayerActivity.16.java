package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import java.util.ArrayList;
import java.util.Map;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback,AddSenseCallBack
{

	private Dialog mProgressDialog;

	private KitabooSearchView mSearchview;
	private TextView mTabSearchCancelButton;
	private LinearLayout mSearchEmptyView;
	private String mLastSearchedtext;
	private LinearLayout mTabSearchLayout;
	private ListView mTabSearchList;
	private LTPMPlayerActivity.SearchAsyncTask mSearchAsync;
	private ArrayList<SearchItemVO> mSearchArrayList;
	private ArrayList<? extends IPage> mTotalPage;
	private CustomSearchAdapter mSearchAdapter;
	private boolean mIsElasticSearch;

	private Point point;
	private Renderer renderView;
	private long userID;
	private long bookId;

	private ArrayList<BookMarkVO> mListOfCurrentBookmark;
	private IPage mCurrentPageData;
	private IPage mCurrentPageDataPrev;
	private String currentFoliId;
	private String currentFoliIdPrev;
	private CustomColorPickerDialogDash colorcalendar;
	private int[] colors;
	boolean isMobile;
	private ThemeUserSettingVo themeUserSettingVo;
	private DialogFragment mDialog;
	private ReaderThemeSettingVo readerThemeSettingVo;

	private void initProcessDilog() {
		mProgressDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// requestWindowFeature must come before setContentView, or Android throws.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(com.rentalio.epubreader.R.layout.progress_dialog);
		TextView progressMessageTV = (TextView) mProgressDialog
				.findViewById(com.rentalio.epubreader.R.id.txtprogressmsg);
		// themeUserSettingVo must be set before this runs.
		progressMessageTV.setTextColor(Color.parseColor(themeUserSettingVo
				.getmKitabooMainColor()));
		progressMessageTV.setText(getResources().getString(R.string.syncing));
	}

	@Override
	public void onSearchDialogCancel() {
		// Submitting an empty query clears the search. Elastic search is turned off and the panel
		// is rebuilt for a normal search. mTabSearchList and mSearchEmptyView are used even when
		// mSearchview is null.
		if (mSearchview != null) {
			mSearchview.setQuery("", true);
			if(mIsElasticSearch){
				mIsElasticSearch=false;
				customSearchPanel(mIsElasticSearch);
			}
		}

		mLastSearchedtext="";
		mTabSearchList.setVisibility(View.GONE);
		mSearchEmptyView.setVisibility(View.GONE);

	}
	@Override
	public void onSearchTextClick() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	/**
	 * Nothing happens when isSave is false. In review mode only matching links in the pen marks
	 * are updated, and no database write happens.
	 */
	@Override
	public void onSavingTheUserAnswer(final LinkVO selLinkVO,
			final String userAnswer, boolean isSave) {

		if (GlobalDataManager.getInstance().isReviewMode() && isSave) {
			for (int i = 0; i < GlobalDataManager.getInstance()
					.getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArrayList = ((UserPageVO) GlobalDataManager
						.getInstance().getAssessmentPenMarks().get(i))
						.getLinkCollection();

				for (int j = 0; j < linkVoArrayList.size(); j++) {
					if (linkVoArrayList.get(j).getLinkID() == selLinkVO
							.getLinkID()) {
						linkVoArrayList.get(j).setDateTime(Utils.getDateTime());
						linkVoArrayList.get(j).setSyncStatus(false);
						linkVoArrayList.get(j).setMode(
								getFIBMode(selLinkVO, userAnswer));
						linkVoArrayList.get(j).setUserAnswer(userAnswer);
						linkVoArrayList.get(j).setType(
								LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					}

				}
			}
		} else if (isSave) {
			selLinkVO.setDateTime(Utils.getDateTime());
			selLinkVO.setSyncStatus(false);
			selLinkVO.setMode(getFIBMode(selLinkVO, userAnswer));
			// A wrong instant-feedback answer marks the book as not correct. Nothing in this
			// method sets it back to true.
			if (selLinkVO.IsInstantFeedbackValidate()) {
				if (!checkAnswer(selLinkVO, userAnswer)) {
					GlobalDataManager.getInstance().getLocalBookData()
							.setCorrectAnswer(false);
				}
			}
			selLinkVO.setUserAnswer(userAnswer);
			DatabaseManager.getInstance(this).manupulateFIBToDB(selLinkVO,
					KitabooSDKModel.getInstance().getUserID(),
					GlobalDataManager.getInstance().getLocalBookData()
							.getBookID());
			Utils.hideKeyboard(this);
		}
	}

	/**
	 * position indexes mFIBAnswer and must be within its bounds.
	 */
	@Override
	public void setOnDropDownItemSelected(int position, long id,
			LinkVO selLinkVO, String[] mFIBAnswer) {
		if (GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < GlobalDataManager.getInstance()
					.getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArrayList = ((UserPageVO) GlobalDataManager
						.getInstance().getAssessmentPenMarks().get(i))
						.getLinkCollection();
				for (int j = 0; j < linkVoArrayList.size(); j++) {
					if (linkVoArrayList.get(j).getLinkID() == selLinkVO
							.getLinkID()) {

						linkVoArrayList.get(j).setDateTime(Utils.getDateTime());
						linkVoArrayList.get(j).setSyncStatus(false);
						linkVoArrayList.get(j).setUserAnswer(
								mFIBAnswer[position]);
						linkVoArrayList.get(j).setType(
								LinkVO.LinkType.ACTIVITY_INJECTION.toString());

					}
				}
			}

		} else {
			selLinkVO.setUserAnswer(mFIBAnswer[position]);
			selLinkVO.setDateTime(Utils.getDateTime());
			selLinkVO.setSyncStatus(false);
		}

		// In review mode with the pen enabled the answer is shown, and neither the mode nor the
		// database is updated.
		if (GlobalDataManager.getInstance().isReviewMode()
				&& GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();
		} else {
			if (position != 0) {
				if (selLinkVO.getUGCID() == 0) {
					selLinkVO.setMode("N");
				} else {
					selLinkVO.setMode("M");
				}
			} else {
				if (selLinkVO.getUGCID() == 0) {
					selLinkVO.setMode("");
					if (position == 0) {
						selLinkVO.setMode("N");
					}
				} else {
					selLinkVO.setMode("D");
				}
			}
			if (!selLinkVO.getMode().equals("")) {
				DatabaseManager.getInstance(this).manupulateFIBToDB(selLinkVO,
						KitabooSDKModel.getInstance().getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
			}
		}
		if (!GlobalDataManager.getInstance().getLocalBookData()
				.getPentoolBarOpen()) {
			GlobalDataManager.getInstance().getLocalBookData()
					.isToolbarOpen();
		}
	}

	/**
	 * An empty answer gives "D", a non-empty answer with a UGC ID gives "M", and any other
	 * non-empty answer gives "N".
	 */
	private String getFIBMode(LinkVO selLinkVO, String userAnswer) {
		if (!userAnswer.isEmpty() && selLinkVO.getUGCID() != 0) {
			return "M";
		} else if (userAnswer.isEmpty()) {
			return "D";
		} else {
			return "N";
		}
	}

	/**
	 * Case sensitivity is decided per link.
	 */
	@Override
	public boolean checkAnswer(LinkVO selLinkVO, String userAnswer) {

		if (selLinkVO.IsCaseSensitive()) {
			return userAnswer.equals((selLinkVO.getUserCorrectAnswer()));
		} else {
			return userAnswer
					.equalsIgnoreCase((selLinkVO.getUserCorrectAnswer()));

		}
	}

	@Override
	public void getListOfCurrentBookMarkData() {
		mListOfCurrentBookmark = DatabaseManager.getInstance(this)
				.getBookMarkOnPage(userID, mCurrentPageData.getFolioID(),
						bookId);
		// In landscape, bookmarks of the previous page are added as well, so mCurrentPageDataPrev
		// must be set. The mobile and book-mode checks used for annotations are not applied here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ArrayList<BookMarkVO> listOfCurrentPrevBookmark = DatabaseManager
					.getInstance(this).getBookMarkOnPage(userID,
							mCurrentPageDataPrev.getFolioID(), bookId);
			mListOfCurrentBookmark.addAll(listOfCurrentPrevBookmark);
		}
	}

	@Override
	public void profilePicUploadStatus(boolean isDefaultImage,
			Map.Entry<String, Integer> uploadProfilePicResponseTds) {

		NewProfileSetting.toggleStatus = true;

		// A default image deletes the current picture. Otherwise the deleted picture is replaced
		// by the previous one, then the image is redrawn.
		if (isDefaultImage) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
		} else {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
			if (uploadProfilePicResponseTds != null) {
				uploadProfilePicResponseTds.getValue();
			}

		}
		getBitmap();
		drawImage();
	}

	@Override
	public void showAddSenseScreen() {
		loadWebview();
	}

	/**
	 * The lookahead splits before each space and keeps the space on the next word, so "a b c"
	 * gives "a", " b", " c".
	 */
	private ArrayList countWord(String searchString) {

		// split before each space
		String[] words = searchString.split("(?= )");
		ArrayList<String> arrayWordList = new ArrayList<String>();
		for (String word : words) {
			System.out.println(word);
			arrayWordList.add(word);
		}
		return arrayWordList;
	}

	/**
	 * The last page whose ID matches wins; no match gives "". A non-numeric pageID throws
	 * NumberFormatException.
	 */
	private String getChapterName(String pageID) {
		String chapterName = "";
		for (IPage ipage : mTotalPage) {
			if (ipage.getPageID() == Integer.parseInt(pageID)) {
				chapterName = ipage.getChapterName();
			}
		}
		return chapterName;
	}

	/**
	 * Trims only when data is longer than maxLength, keeping up to length characters on each side
	 * of the first match. Example with length 4 and data "The quick brown fox jumps": "brown"
	 * starts at 10, so the prefix is substring(6, 10) = "ick ", the suffix is " fox", and the
	 * result is "ick brown fox".
	 */
	private String getTrimmedData(String data, String searchString, int length,
			int maxLength) {
		/*
		 * Trim the data to the search string with at most the given length of
		 * text on each side of it
		 */
		if (data.length() > maxLength) {
			// The match is found case-insensitively, but the text appended afterwards is
			// searchString in its own casing, not the casing used in data.
			int i = data.toLowerCase().indexOf(searchString.toLowerCase());
			String newString = "";
			if (i != -1) {
				if (i > length) {
					newString = data.substring(data.toLowerCase().indexOf(
							searchString.toLowerCase())
							- length, i);
				} else {
					newString = data.substring(0, i);
					// A match at index 0 leaves no prefix, so a single space stands in for it.
					if (newString.equals("")) {
						newString = " ";
					}
				}
			}

			newString += searchString;

			String remainingString = data.substring(data.toLowerCase().indexOf(
					searchString.toLowerCase())
					+ searchString.length());
			if (remainingString.length() > length) {
				remainingString = remainingString.substring(0, length);
			}

			newString += remainingString;

			if (newString.contains("")) {
				newString = newString.substring(newString.indexOf("  ") + 1,
						newString.length());
			}

			return newString;
		}
		return data;
	}

	// Search item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The page is navigated to before the item is reported, and the cancel button then resets
		// the search UI.
		renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()),"","",isMobile,false);
		onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position),mIsElasticSearch, false, false);
		mTabSearchList.setVisibility(View.GONE);
		mTabSearchCancelButton.callOnClick();
	}

	private void startTextSearch() {
		// Searches run only for 3 to 100 characters inclusive; anything else is ignored without
		// feedback.
		if (mLastSearchedtext != null && mLastSearchedtext.length() >= 3
				&& mLastSearchedtext.length() <= 100) {
			callAsync(mLastSearchedtext);
		}
	}

	/**
	 * A running search is cancelled first, so results from an older query cannot land after a
	 * newer one. The thread-pool executor keeps this task from queuing behind other AsyncTasks on
	 * the default serial executor.
	 */
	private void callAsync(String searchString) {
		if (mSearchAsync != null
				&& mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchAsync.cancel(true);
		}

		/*
		 * Highlight the searched text in the results
		 */
		mSearchAdapter.setHighlightText(mLastSearchedtext);
		mSearchAsync = new LTPMPlayerActivity.SearchAsyncTask();
		mSearchAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				searchString.trim());
	}

	/**
	 * Takes the second path segment, drops its first four characters and keeps the part before
	 * ".xhtml". For example, "OPS/page12.xhtml" gives "12". A href without "/" throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPageNumber(String href) {
		String[] arr = href.split("/");
		String filename = arr[1];
		filename = filename.substring(4);
		String[] arraay = filename.split(".xhtml");
		return arraay[0];
	}

	@Override
	public void openColorPopup(View v, FragmentManager fragManager,
			final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colorArray,
			int displayCount) {

		try {
			colors = colorArray;
			int colorCount = 0;

			// A displayCount of 0 means every color in colorArray is shown.
			if (displayCount == 0) {
				colorCount = colors.length;
			} else {
				colorCount = displayCount;
			}

			colorcalendar = CustomColorPickerDialogDash.newInstance(this,
					com.rentalio.epubreader.R.string.color_picker_default_title, colors,
					getCurrPenColorInt(), colorCount, readerThemeSettingVo);

			colorcalendar
					.setOnColorSelectedListener(new CustomColorPickerDialogDash.OnColorSelectedListener() {
						@Override
						public void onColorSelected(int color) {

							String.format("%06X", (0xFFFFFF & color));

							listener.onColorSelected(color);
						}

						@Override
						public void onDismiss() {
							listener.onDismiss();
						}
					});
			colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onDismiss();
				}
			});

			// Positioning errors are caught here so the listeners set above remain attached. All
			// exceptions in this method are only printed.
			try {
				int x = 0;
				int x1 = 0;
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				x = location[0];
				// Centers the popup over the anchor. Example: anchor at x=300, anchor width 40,
				// popup width 200 gives 300 - (100 - 20) = 220.
				int newX = x
						- (((int) getResources().getDimension(
								com.rentalio.epubreader.R.dimen.color_popup_width) / 2) - v
								.getWidth() / 2);
				Display display = getWindowManager().getDefaultDisplay();

				final int screenWidth = display.getWidth();
				int finalWidth = newX;
				finalWidth += (int) getResources().getDimension(
						com.rentalio.epubreader.R.dimen.pop_width);
				/*
				 * Callibrate position when point is in right side
				 */
				if (finalWidth > screenWidth) {
					int extraWidth = screenWidth - finalWidth;
					x1 = extraWidth;

					colorcalendar
							.showAsDropDown(
									v,
									x1,
									(int) getResources().getDimension(
											com.rentalio.epubreader.R.dimen.pop_offset));
				} else if (newX < 0) {
					colorcalendar.showAsDropDown(v, 10, (int) getResources()
							.getDimension(com.rentalio.epubreader.R.dimen.pop_offset));
				}

				else {
					colorcalendar
							.showAsDropDown(
									v,
									-(((int) getResources()
											.getDimension(com.rentalio.epubreader.R.dimen.color_popup_width) / 2) - v
											.getWidth() / 2),
									(int) getResources().getDimension(
											com.rentalio.epubreader.R.dimen.pop_offset));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the first palette color when no pen color is stored. The stored color is
	 * accepted with or without a leading "#". With no palette this returns 0, even if a pen color
	 * is stored.
	 */
	@Override
	public int getCurrPenColorInt() {
		if (colors != null && colors.length > 0) {
			int pencolor = colors[0];

			String currPenCOlorString = GlobalDataManager.getInstance()
					.getPenColor();
			if (currPenCOlorString != null && !currPenCOlorString.isEmpty()) {
				if (currPenCOlorString.contains("#")) {
					pencolor = Color.parseColor(currPenCOlorString);
				} else {
					pencolor = Color.parseColor("#" + currPenCOlorString);
				}
			}

			return pencolor;
		} else {
			return 0;
		}
	}

	@Override
	public void onKeyboardHeightChanged(int left, int top, int right,
			int bottom) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTabSearchLayout
				.getLayoutParams();
		// The bottom margin follows the left argument, and 0 resets it.
		if (left != 0) {
			param.bottomMargin = left;
		} else {
			param.bottomMargin = 0;
		}

		mTabSearchLayout.setLayoutParams(param);
	}

	@Override
	public void drawAnnotationView() {
		ScalableEditText currentAnnotationView = renderView
				.isTouchPointValid(point);

		if (currentAnnotationView != null) {
			SDKManager.getInstance().setActivatedAnnotationVO(null);

			// New annotation box: width is the page width minus 100, height is a third of the page
			// height, both divided by the current scale. Example: width 1100 at scale 2 gives 500.
			currentAnnotationView
					.setCustomWidth((SDKManager.getInstance().getPdfPageWidth() - 100)
							/ SDKManager.getInstance().getCurrentScale());
			currentAnnotationView
					.setCustomHeight((SDKManager.getInstance()
							.getPdfPageHeight() / 3)
							/ SDKManager.getInstance().getCurrentScale());
			renderView.drawTextAnnotation(currentAnnotationView);
			// Adding a random value gives repeated drawings on the same folio distinct keys.
			// onAnnotationDrawCompleted stores the view under this key.
			currentAnnotationView.setViewKey(currentAnnotationView.getFolioID()
					+ Math.random());
			SDKManager.getInstance()
					.setActivatedAnnotationVO(currentAnnotationView);
		}
	}
	@Override
	public void onAnnotationDrawCompleted(ScalableEditText aScalaleEditText) {
		SDKManager.getInstance().setAnnotionInList(
				aScalaleEditText.getViewKey(), aScalaleEditText);

	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {

		drawAnnotationView();
	}
	/**
	 * Assumes an activated annotation exists; a null one throws at getUpdatedRect.
	 */
	@Override
	public void refreshPageAfterDragAnnotaion() {
		ScalableEditText activatedAnnotationVO = SDKManager.getInstance()
				.getActivatedAnnotationVO();

		SDKManager.getInstance().getAnnotationList()
				.remove(activatedAnnotationVO);

		/*
		 * Change width and height in case of updated rect is not null else
		 * saved the custom height and width
		 */
		float mCustomWidth = 0;
		float mCustomHeight = 0;
		if (activatedAnnotationVO.getUpdatedRect() != null) {

			mCustomWidth = (activatedAnnotationVO.getUpdatedRect().width() / SDKManager
					.getInstance().getCurrentScale());
			mCustomHeight = (activatedAnnotationVO.getUpdatedRect().height() / SDKManager
					.getInstance().getCurrentScale());

		} else {
			mCustomWidth = activatedAnnotationVO.getCustomWidth();
			mCustomHeight = activatedAnnotationVO.getCustomHeight();
		}

		activatedAnnotationVO.setCustomHeight(mCustomHeight);
		activatedAnnotationVO.setCustomWidth(mCustomWidth);

		// Update the coordinates and update annotation in DB
		activatedAnnotationVO.setAnnotationFrame(
				getJSONAnnotationFrame(activatedAnnotationVO.getX1(),
						activatedAnnotationVO.getY1(), mCustomWidth,
						mCustomHeight));

		// Clearing the rect makes the next refresh fall back to the stored custom size.
		activatedAnnotationVO.setUpdatedRect(null);

		// Insert a new annotation or update the saved one
		if (activatedAnnotationVO.getLocalID() == 0)
			DatabaseManager.getInstance(this).insertTextAnnotation(
					activatedAnnotationVO, bookId, userID);
		else
			DatabaseManager.getInstance(this).updateTextAnnotationData(
					activatedAnnotationVO, userID);

		emptyListAndAddData();
		SDKManager.getInstance().refreshHighLightOnPage();
		// Editing is re-enabled on the main thread one second after the refresh.
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {

				enableTextAnnotation();
			}
		}, 1000);

	}

	/**
	 * Empty the previos list and add new one
	 */
	private void emptyListAndAddData() {
		SDKManager.getInstance().getAnnotationVOByFolioID().clear();
		getTextAnnotationFromDBByFolioId(currentFoliId);
		// The previous folio is shown, and so handled, only in two-page landscape on a non-mobile
		// device outside "landscape_one_page" mode. The same rule is used in enableAnnotationViews
		// and removeEmptyAnnotationView.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {

			getTextAnnotationFromDBByFolioId(currentFoliIdPrev);

		}
	}

	/**
	 * Enable the all Enitity and Hide the layout which add the annotation
	 */

	private void enableTextAnnotation() {

		renderView.isTextAnnotationActive(true);
		hideActionBar();
		enableAnnotationViews();
		hideBottomBar();
		replaceBottomBarWithAnnotationBar();
	}

	/**
	 * Enable the annotation views of the shown pages
	 */
	private void enableAnnotationViews() {
		// Enable drawn views
		enableSavedView(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {
			enableSavedView(currentFoliIdPrev);
		}
	}
	/**
	 * Enable the saved views
	 * 
	 * @param folioId
	 */
	private void enableSavedView(String folioId) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
			ArrayList<ScalableEditText> eachPageAnnotations = (ArrayList<ScalableEditText>) (ArrayList) SDKManager
					.getInstance().getAnnotationVOByFolioID().get(folioId);
			if (eachPageAnnotations != null && eachPageAnnotations.size() > 0) {
				for (ScalableEditText mScalableEditText : eachPageAnnotations) {
					mScalableEditText.setEnabled(true);
				}
			}

		}
	}

	@Override
	public void onAnnotationLongPressed(ScalableEditText annotaionItem) {
		renderView.startDragAnnotation(annotaionItem);

	}

	/**
	 * Remove the Empty Annotation View
	 */
	private void removeEmptyAnnotationView() {
		// Check for current and prev folio id annotation
		removeAnnotation(currentFoliId);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)
				&& !SDKManager.getInstance().getBookMode()
						.equalsIgnoreCase("landscape_one_page")) {
			removeAnnotation(currentFoliIdPrev);
		}

	}

	/**
	 * Remove the empty annotation views of the given folio
	 * 
	 * @param folioId
	 */
	private void removeAnnotation(String folioId) {
		if (SDKManager.getInstance().getAnnotationVOByFolioID().get(folioId) != null) {
			ArrayList<ScalableEditText> eachPageAnnotations = (ArrayList<ScalableEditText>) (ArrayList) SDKManager
					.getInstance().getAnnotationVOByFolioID().get(folioId);
			if (eachPageAnnotations != null && eachPageAnnotations.size() > 0) {
				for (ScalableEditText mScalableEditText : eachPageAnnotations) {
					// remove annotations with empty text
					if (mScalableEditText.getmEnteredText().isEmpty()) {
						renderView.removeAnnotationView(mScalableEditText, true);
					}

				}
			}

		}
	}

	/**
	 * The center of the updated rect, divided by scale, becomes x1/y1. Example: left 100, width
	 * 200, scale 2 gives cx 200 and x1 100.
	 */
	private ScalableEditText getUpdatedView(ScalableEditText annotaionItem) {

		final float cx = (annotaionItem.getUpdatedRect().left + annotaionItem
				.getUpdatedRect().width() / 2f);
		final float cy = annotaionItem.getUpdatedRect().top + annotaionItem
				.getUpdatedRect().height() / 2f;

		final float x1 = cx / SDKManager.getInstance().getCurrentScale();
		annotaionItem.setX1(x1);
		final float y1 = cy / SDKManager.getInstance().getCurrentScale();
		annotaionItem.setY1(y1);
		final float mCustomWidth = (annotaionItem.getUpdatedRect().width() / SDKManager
				.getInstance().getCurrentScale());
		final float mCustomHeight = (annotaionItem.getUpdatedRect().height() / SDKManager
				.getInstance().getCurrentScale());

		annotaionItem.setCustomHeight(mCustomHeight);
		annotaionItem.setCustomWidth(mCustomWidth);

		annotaionItem.setAnnotationFrame(getJSONAnnotationFrame(x1, y1,
				mCustomWidth, mCustomHeight));

		annotaionItem.setUpdatedRect(null);

		return annotaionItem;
	}
}

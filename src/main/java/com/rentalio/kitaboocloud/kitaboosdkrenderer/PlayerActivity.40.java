package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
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
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
		OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
		AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
		KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
		AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
		AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

	private boolean autoplayReq;
	private String currentFoliId, currentFoliIdPrev;
	private IPage mCurrentPageDataPrev;
	private IPage mCurrentPageData;
	private IPage[] mcurrentPageData;
	private DialogFragment mDialog;
	private ArrayList<BookMarkVO> mListOfCurrentBookmark;
	private KitabooActionItemView mClearAllImage;
	private ReadAloudDialog mReadAloudDialog;
	private KitabooFixedBook.ReadAloudType readAloudType;
	private ArrayList<LinkVO> readAloudMarkups;
	private boolean playNextAudio;
	private KitabooFixedBook.ReadAloudType currentreadAloudType;
	private long bookId;
	private long userID;
	private String bookModeIsLand;
	boolean isMobile;

	@Override
	public void onSearchTextClick() {
		// Dismisses whatever dialog mDialog currently holds; the method does nothing when none is
		// held.
		if (mDialog != null) {
			mDialog.dismiss();
		}

	}

	@Override
	public void onSavingTheUserAnswer(LinkVO linkVo, String userAnswer, boolean isCheckedcorrectAnswer) {
		// In review mode the answer goes into the matching link inside the assessment pen marks,
		// not into linkVo. A match needs both the folio ID and the link ID to be equal. Only the
		// first match on each page is changed.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && isCheckedcorrectAnswer) {
			for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				if (((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID()
						.equals(linkVo.getFolioID())) {
					ArrayList<LinkVO> linkVoArray = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance()
							.getAssessmentPenMarks().get(i)).getLinkCollection();
					for (int j = 0; j < linkVoArray.size(); j++) {
						if (linkVoArray.get(j).getLinkID() == linkVo.getLinkID()
								&& linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
							linkVoArray.get(j).setDateTime(Utils.getDateTime());
							linkVoArray.get(j).setSyncStatus(false);
							linkVoArray.get(j).setSubmitted(false);
							linkVoArray.get(j).setSubmitReviewedData(true);
							String mode = getFIBMode(linkVo, userAnswer);
							linkVoArray.get(j).setMode(mode);
							linkVoArray.get(j).setUserAnswer(userAnswer);
							linkVoArray.get(j).setSubmitted(true);
							if (linkVo.ismIsMathView()) {
								linkVoArray.get(j).setmIsMathView(true);
							} else {
								linkVoArray.get(j).setmIsMathView(false);
							}
							linkVoArray.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
							break;
						} else if (linkVo.getLinkID() != 0) {
							if (linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
								continue;
							}
						}
					}
				}
			}

		} else {
			// Outside review mode, the answer is stored only when isCheckedcorrectAnswer is true;
			// otherwise the call has no effect.
			if (isCheckedcorrectAnswer) {
				linkVo.setDateTime(Utils.getDateTime());
				linkVo.setSyncStatus(false);
				String mode = getFIBMode(linkVo, userAnswer);
				linkVo.setMode(mode);
				// Instant feedback can only clear the book's correct-answer flag. A right answer
				// never sets the flag back to true here.
				if (linkVo.IsInstantFeedbackValidate()) {
					if (!checkAnswer(linkVo, userAnswer)) {
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
					}

				}
				linkVo.setUserAnswer(userAnswer);
				// The answer is persisted under the SDK user ID and the current book ID, and the
				// keyboard is hidden after saving.
				DatabaseManager.getInstance(this).manupulateFIBToDB(linkVo, KitabooSDKModel.getInstance().getUserID(),
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
				Utils.hideKeyboard(this);
			}
		}

	}

	@Override
	public void setOnDropDownItemSelected(int pos, long id, LinkVO linkVo, String[] options) {

		// The clear-all action becomes visible as soon as any dropdown choice is made, before the
		// mode decides whether anything is stored.
		mClearAllImage.setVisibility(View.VISIBLE);
		// In review mode every pen-mark link with the same link ID is updated, on any page,
		// because the folio ID is not compared here. The answer recorded is options[pos], so pos
		// must be a valid index into options.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
			for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
				ArrayList<LinkVO> linkVoArray = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance()
						.getAssessmentPenMarks().get(i)).getLinkCollection();

				for (int j = 0; j < linkVoArray.size(); j++) {
					if (linkVoArray.get(j).getLinkID() == linkVo.getLinkID()) {
						linkVoArray.get(j).setDateTime(Utils.getDateTime());
						linkVoArray.get(j).setSyncStatus(false);
						linkVoArray.get(j).setSubmitReviewedData(true);
						linkVoArray.get(j).setUserAnswer(options[pos]);
						linkVoArray.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
					} else if (linkVoArray.get(j).getLinkID() != 0) {
						if (linkVo.getFolioID().equals(linkVoArray.get(j).getFolioID())) {
							continue;
						}
					}
				}

			}
		} else {
			linkVo.setUserAnswer(options[pos]);
			linkVo.setDateTime(Utils.getDateTime());
			linkVo.setSyncStatus(false);
		}

		// In review mode with the pen enabled, the answer is shown and nothing is written to the
		// database from here. Otherwise the mode is derived and the answer is persisted.
		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && com.rentalio.commons.notifier.GlobalDataManager.getInstance()
				.getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE) {
			showAnswer();

		} else {
			// Choosing a dropdown option gives "N" when the UGC ID is 0 and "M" otherwise. Option
			// 0 gives "N" with no UGC ID and "D" with one, so a stored answer reset to the first
			// option is recorded as "D".
			if (pos != 0) {
				if (linkVo.getUGCID() == 0) {
					linkVo.setMode("N");
				} else {
					linkVo.setMode("M");
				}
			} else {
				if (linkVo.getUGCID() == 0) {
					linkVo.setMode("");
					if (pos == 0) {
						linkVo.setMode("N");
					}
				} else {
					linkVo.setMode("D");
				}
			}

			if (!linkVo.getMode().equals("")) {
				// db operation to store the answer
				DatabaseManager.getInstance(this).manupulateFIBToDB(linkVo,
						KitabooSDKModel.getInstance().getUserID(),
						com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
			}

		}

		if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
		} else {
			if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
			} else {
			}
		}
	}

	/**
	 * Maps a fill-in answer to its stored mode. An empty answer gives "D" whether or not a UGC ID
	 * exists. A non-empty answer gives "N" when the UGC ID is 0 and "M" otherwise. For example,
	 * "42" with UGC ID 0 gives "N", and "42" with UGC ID 7 gives "M".
	 */
	private String getFIBMode(LinkVO vo, String userAnswer) {

		String mode = "";
		if (userAnswer.isEmpty() || vo.getUGCID() == 0) {
			if (userAnswer.isEmpty()) {

				mode = "D";
			} else {

				mode = "N";
			}
		} else {

			mode = "M";
		}

		return mode;
	}

	/**
	 * Compares the answer exactly when the link is case-sensitive and ignoring case otherwise. For
	 * example, "Paris" matches "paris" only when the link is case-insensitive. answers must be
	 * non-null; a null correct answer yields false.
	 */
	public boolean checkAnswer(LinkVO linkVo, String answers) {
		String correctUserAnswer = linkVo.getUserCorrectAnswer();
		boolean flag = false;

		if (linkVo.IsCaseSensitive()) {
			if (answers.equals(correctUserAnswer)) {
				flag = true;
			}
		} else {
			if (answers.equalsIgnoreCase(correctUserAnswer)) {
				flag = true;
			}
		}

		return flag;
	}

	public void getListOfCurrentBookMarkData() {
		ArrayList<BookMarkVO> bookMarkOnPage;
		if (mCurrentPageData != null) {
			bookMarkOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(
					this.userID, mCurrentPageData.getFolioID(), bookId);
			mListOfCurrentBookmark = bookMarkOnPage;
		}

		// In landscape the previous folio's bookmarks are appended to the list loaded for the
		// current folio, so both visible pages are covered. The list must already hold the current
		// page's result before this append.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mCurrentPageDataPrev != null) {
				bookMarkOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(this.userID,
						mCurrentPageDataPrev.getFolioID(), bookId);
				mListOfCurrentBookmark.addAll(bookMarkOnPage);
			}
		}
	}

	@Override
	public void profilePicUploadStatus(boolean isUsingLatest, Map.Entry<String, Integer> stringIntegerEntry) {
		// This flag is set before any file work, so it is raised even if the restore path runs.
		NewProfileSetting.toggleStatus = true;
		// When the latest picture is in use it is deleted with the flag true. Otherwise the
		// picture is deleted with false and the previous one is restored. In both cases the bitmap
		// is reloaded and redrawn afterwards.
		if (isUsingLatest) {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
		} else {
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
			com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
			if (stringIntegerEntry != null) {
				stringIntegerEntry.getValue();
				Integer sessionExpireErrorCode = Constants.SESSION_EXPIRE_ERRORCODE;
			}
		}
		getBitmap();
		drawImage();
	}

	@Override
	public void letMeReadClicked(KitabooFixedBook.ReadAloudType readAloudType) {
		this.readAloudType = readAloudType;
		// The audio-sync list is fetched only once and then reused. A later call does not refresh
		// it after the page changes.
		if (readAloudMarkups == null) {
			readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
		}
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		// "Let me read" records the mode but marks read-aloud as not playing. Nothing is started
		// here.
		SDKManager.getInstance().setReadAloudPlaying(false);
		currentreadAloudType = readAloudType;
	}

	@Override
	public void autoPlayClicked(KitabooFixedBook.ReadAloudType autoPlay) {
		this.readAloudType = autoPlay;
		this.currentreadAloudType = autoPlay;
		// This differs from readToMeClicked only in that it sets playNextAudio, which that method
		// leaves unchanged.
		playNextAudio = true;
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		SDKManager.getInstance().setReadAloudPlaying(true);
		// Only the link collection of mcurrentPageData[0] is scanned, so that entry must be a
		// non-null PDFPage. The first AUDIO_SYNC or AUDIO link found decides what happens, and the
		// loop stops after it.
		if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
			for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
				if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||
						((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO)) {
					// On a landscape non-mobile screen whose book mode differs from
					// bookModeIsLand, the audio link is checked against the previous folio ID. In
					// every other layout it is checked against the current folio ID.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
						if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
								&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {

							playReadAloudAudio();
						} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
							LinkVO linkVO = null;
							// The cached markups are sorted in place by folio ID using
							// AlphanumComparator. The overridden compare swaps each LinkVO for its
							// folio ID before delegating.
							Collections.sort(readAloudMarkups,
									new AlphanumComparator() {
										@Override
										public int compare(Object obj1,
														   Object obj2) {
											obj1 = ((LinkVO) obj1).getFolioID();
											obj2 = ((LinkVO) obj2).getFolioID();
											return super.compare(obj1, obj2);
										}
									});
							// Both branches take the first sorted entry, so navigation always
							// targets the lowest-ordered folio that has read-aloud markup.
							if (readAloudMarkups.size() > 0) {
								if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
									linkVO = readAloudMarkups.get(0);
								} else linkVO = readAloudMarkups.get(0);

							}

							// autoplayReq and the navigation flag are set before navigating, so
							// the read-aloud request stays pending while the page changes. The
							// page index passed is 0.
							autoplayReq = true;
							SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
							navigatePageByFolioId(linkVO.getFolioID(), 0);
						}

					}else if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
							&& (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO))
							&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliId)) {
						playReadAloudAudio();
					} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
						LinkVO linkVO = null;
						Collections.sort(readAloudMarkups,
								new AlphanumComparator() {
									@Override
									public int compare(Object obj1,
													   Object obj2) {
										obj1 = ((LinkVO) obj1).getFolioID();
										obj2 = ((LinkVO) obj2).getFolioID();
										return super.compare(obj1, obj2);
									}
								});
						if (readAloudMarkups.size() > 0) {
							if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
								linkVO = readAloudMarkups.get(0);
							} else linkVO = readAloudMarkups.get(0);

						}
						autoplayReq = true;
						SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
						navigatePageByFolioId(linkVO.getFolioID(), 0);
					}
					break;
				}
			}
		}
	}
	@Override
	public void readToMeClicked(KitabooFixedBook.ReadAloudType readToMe) {
		this.readAloudType = readToMe;
		this.currentreadAloudType = readToMe;
		SDKManager.getInstance().setReadAloudType(this.readAloudType);
		SDKManager.getInstance().setReadAloudPlaying(true);
		if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {
			for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
				// This follows the same folio choice and navigation as autoPlayClicked, including
				// the landscape check against the previous folio and the sort by folio ID.
				if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||
						((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO)) {
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
						if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
								&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliIdPrev)) {
							playReadAloudAudio();
						} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
							LinkVO linkVO = null;
							Collections.sort(readAloudMarkups,
									new AlphanumComparator() {
										@Override
										public int compare(Object obj1,
														   Object obj2) {
											obj1 = ((LinkVO) obj1).getFolioID();
											obj2 = ((LinkVO) obj2).getFolioID();
											return super.compare(obj1, obj2);
										}
									});
							if (readAloudMarkups.size() > 0) {
								if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
									linkVO = readAloudMarkups.get(0);
								} else linkVO = readAloudMarkups.get(0);

							}

							autoplayReq = true;
							SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
							navigatePageByFolioId(linkVO.getFolioID(), 0);
						}

					}else if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
							&& (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO_SYNC) ||((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getType().equals(LinkVO.LinkType.AUDIO))
							&& ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().equalsIgnoreCase(currentFoliId)) {
						playReadAloudAudio();
					} else if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
						LinkVO linkVO = null;
						Collections.sort(readAloudMarkups,
								new AlphanumComparator() {
									@Override
									public int compare(Object obj1,
													   Object obj2) {
										obj1 = ((LinkVO) obj1).getFolioID();
										obj2 = ((LinkVO) obj2).getFolioID();
										return super.compare(obj1, obj2);
									}
								});
						if (readAloudMarkups.size() > 0) {
							if (readAloudMarkups.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
								linkVO = readAloudMarkups.get(0);
							} else linkVO = readAloudMarkups.get(0);

						}
						autoplayReq = true;
						SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
						navigatePageByFolioId(linkVO.getFolioID(), 0);
					}
					break;
				}
			}
		}
	}

	@Override
	public void readDialogDismiss() {
		// The reference is dropped when the dialog closes, so a new read-aloud dialog has to be
		// created for the next use.
		mReadAloudDialog = null;
	}

}

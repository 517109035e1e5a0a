package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.ArrayList;

/**
 * Reader activity that forwards user-data, teacher-review and link-resource requests to the
 * service handler. It handles every reply in requestCompleted or requestErrorOccured, both of
 * which branch on the response request type.
 */
public class LTPMPlayerActivity extends PlayerActivity implements
		MPOLayoutSizeChangeCallback,AddSenseCallBack{
	private long bookId;
	private long userID;
	private String accountType;
	private ServiceHandler mServicehandler;
	private IPage pageVo,mCurrentPageData;
	private ServiceException serviceException;
	private String bookVersion;
	private LinkVO linkVO,torlink;
	private String isbn;
	private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
	private FetchVimeoUrlResponse fetchVimeoUrlResponse;
	private ExternalSecureUrlResponse externalSecureUrlResponse;
	private UGCDataAcceptRejectView mMobileAcceptRejectView,mTabAcceptRejectView;
	boolean isMobile;
	
	private DialogFragment mDialog;
	private TOCBottomDialogFragment mBottomBookmarkFragment;
	private String exturl;
	private CustomMyDataFragment mydata;
	CustomMyDataTabDialogFragment tabMyDataFragment;
	private PentoolHelper penHelper;
	private boolean isPentoolBarOpen;
	private CustomTocView toc;
	private ArrayList<IClass> arrayListforSharingSetting;
	private Renderer renderView;
	private EBookType mReaderType;
	private Dialog mProgressDialog;
	private String currentFoliId,currentFoliIdPrev;
	@Override
	public void saveMydataHiglightedNotetoDatabase(HighlightVO vo,
			UserClassVO objUser, CustomMyDataTabFragment dataFragment) {
		if (vo.getUserShareColl().size() > 0){
			vo.setNoteShared(true);
		}
		
		HighlightVO _highlightVO = vo;
		if (_highlightVO != null) {
			_highlightVO.setSyncStatus(false);
			_highlightVO.setSharedDataChanged(true);
			// A highlight with a positive UGC id is marked "M"; one without a UGC id is marked
			// "N".
			if (_highlightVO.getUGCID() > 0) {
				_highlightVO.setMode("M");
			} else {
				_highlightVO.setMode("N");
			}

			// With a start word id of -1, a local id of 0 means the highlight has no row yet, so
			// it is inserted; any other local id updates the existing row.
			if (_highlightVO.getStartWordId() == -1) {
				if (_highlightVO.getLocalID() == 0) {
					addHighlightToDB(_highlightVO, objUser);
				} else {
					updateHighlightToDB(_highlightVO, objUser);
				}
			} else {
				// Only a first note on an important highlight adjusts the important counters;
				// every other case adjusts the normal highlight counters.
				if (_highlightVO.isFirstHighlightNote()
						&& _highlightVO.isImportant()) {
					// The counters are decremented but held at zero, so a count of 0 stays 0
					// instead of becoming -1.
					objUser
							.setTotalImpHightlightCreated(objUser
									.getTotalImpHightlightCreated() == 0 ? 0
									: objUser.getTotalImpHightlightCreated() - 1);
					objUser
							.setTotalImpHighlightsShared(objUser
									.getTotalImpHighlightsShared() == 0 ? 0
									: objUser.getTotalImpHighlightsShared() - 1);
				} else {
					objUser
							.setTotalNormalHightlightCreated(objUser
									.getTotalNormalHightlightCreated() == 0 ? 0
									: objUser.getTotalNormalHightlightCreated() - 1);
					objUser
							.setTotalHighlightsShared(objUser
									.getTotalHighlightsShared() == 0 ? 0
									: objUser.getTotalHighlightsShared() - 1);
				}
				updateHighlightToDB(_highlightVO, objUser);
			}
			
			// The list is reloaded from the database for this user and book, so the fragment shows
			// the stored state rather than the edited object.
			dataFragment.setData(DatabaseManager.getInstance(this).getHighlight(userID, bookId));
			dataFragment.openMainScreen();
		}
	
		
	}


	@Override
	public void syncUserForHighlightSettingService(
			ArrayList<IClass> arrayListforSharingSetting,IServiceResponseListener listener) {
		mServicehandler.sendHighlightSettingRequest(arrayListforSharingSetting,bookId,listener);
		
	}
	
	@Override
	public void saveLastVisitedPage(IPage mCurrentPageData) {
		if (mCurrentPageData != null) {
			setLastVisitedPageID(mCurrentPageData.getFolioID());
		}
	}
	private boolean setLastVisitedPageID(String pageIdLastVisited) {

		// An empty folio id is not saved, which keeps any previously stored page. The method
		// always returns false.
		if (!pageIdLastVisited.isEmpty()) {
			SDKPreferences lastPreferences = SDKPreferences
					.getInstance(getBaseContext());

			// The key is the book id as text, so book 42 is stored under "42".
			lastPreferences.savePreferences(bookId + "", pageIdLastVisited);
		}
		return false;
	}

	private String getLastVisitedPageID() {

		SDKPreferences lastPreferences = SDKPreferences
				.getInstance(getBaseContext());

		// "0" is returned when nothing is stored for this book.
		if (lastPreferences.getPreferences(bookId + "").isEmpty()) {
			return "0";
		} else {
			return lastPreferences.getPreferences(bookId + "");
		}
	}

	

	@Override
	public void closeTeacherAssesmentbar(
			ArrayList<UserPageVO> mTeacherDetailCollection) {
		if (mTeacherDetailCollection != null) {
			mTeacherDetailCollection.clear();
		}
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().clearPenMarkerVO();
		// Without current page data, page 1 is used; it matters only when currentFoliId is empty.
		int pageId = 1;
		if (mCurrentPageData != null) {
			pageId = mCurrentPageData.getPageID();
		}
		navigatePageByFolioId(currentFoliId, pageId);
		
		// The reload runs 50 ms after the navigation request instead of inside the same call.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getPenFromDB(currentFoliId);
				getHighlightFromDB(currentFoliId);
				getBookmarkDataFromDB(pageVo);
				penHelper.refreshAssestOnPage();
			}
		}, 50);
	
		
		
	}

	@Override
	public void loadReviewdataToPage(final UserPageVO mCurrentAnnotationpage) {
		// Pen markers for the reviewed page are set before navigating, so they are already present
		// when the page is shown.
		SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(),mCurrentAnnotationpage.getPenColl());
		navigatePageByFolioId(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPageID());
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Review highlights and notes are loaded 50 ms after navigation is requested.
				renderView.loadAssetForReview(AssetTypeForReview.HighlightNote,mCurrentAnnotationpage.getFolioID());
				penHelper.refreshAssestOnPage();
			}
		}, 50);
		
	}

	

	@Override
	public void sendTeacherDataForSyncing(long bookId, ArrayList<PentoolVO> penColl,
			ArrayList<LinkVO> linkColl,IServiceResponseListener listener) {
		// The bookId argument and the activity's own bookId are both passed.
		mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), bookId, this.bookId, penColl, linkColl, bookVersion,listener);
	}

	@Override
	public void sendRequestForUserData(long classID,IServiceResponseListener listener) {
		
		mServicehandler.getStudentAnnotation(this.bookId, this.accountType,classID,this.bookVersion, listener);
	}

	@Override
	public void sendRequestForStudentList(IServiceResponseListener responselistener) {
		mServicehandler.sendFetchBookClassRequest(this.userID, this.bookId, responselistener);
	}


	/**
	 * A non-empty folioId is resolved through getCurrPageIDByDisplayNum; an empty one falls back
	 * to pageID. A negative result counts as not found: nothing navigates, and a toast shows
	 * unless review mode is on.
	 */
	private void navigatePageByFolioId(String folioId, int pageID) {
		int pageNumber;
		if (!folioId.isEmpty()) {
            pageNumber = getCurrPageIDByDisplayNum(folioId);
        }else{
            pageNumber = pageID;
        }
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape navigates by spread. Pages 0 and 1 go to spread 0; higher pages use
			// pageNumber / 2 + 1, so page 4 and page 5 both go to spread 3, and page 2 goes to
			// spread 2.
			if (pageNumber > -1) {
				if (pageNumber <= 1) {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(0, "", "", true, false);
				} else {
					SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
					renderView.navigatePage(pageNumber / 2 + 1, "", "", true, false);
				}

			} else {
				if (!SDKManager.getInstance().isReviewMode()) {
					Toast.makeText(LTPMPlayerActivity.this,getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (pageNumber > -1) {
				SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
				renderView.navigatePage(pageNumber, "", "", true, false);
			} else {
				if (!SDKManager.getInstance().isReviewMode()) {
					Toast.makeText(LTPMPlayerActivity.this,getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// The progress dialog is dismissed for every response type, including ones no branch below
		// handles.
		mProgressDialog.dismiss();
		if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
			arrayListforSharingSetting=((FetchbookClassesServieResponse) response).getClassesList();
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
			AcceptCollaborationDataResponse res=(AcceptCollaborationDataResponse)response;
			if(res.isSuccess()){
				// A status of 1 stores action "Y"; any other status stores "R".
				DatabaseManager.getInstance(this).updateActionTakenForHighlights(res.getUgcID(), res.getStatus()==1?"Y":"R",userID, bookId);
				ArrayList<HighlightVO> highlights=DatabaseManager.getInstance(this).getHighlight(userID, bookId);
				
				HighlightVO vo=DatabaseManager.getInstance(this).getHighlightByUGCID(res.getUgcID());
				// The highlight joins the in-memory collection only if it was accepted, its mode
				// is not "D", and a collection already exists for its folio.
				if (vo != null
						&& vo.getActionTakenStatus().equals("Y")
						&& !"D".equals(vo.getMode())
						&& SDKManager.getInstance().getAllHighlightVO(vo.getFolioID()) != null) {
					SDKManager.getInstance().getAllHighlightVO(vo.getFolioID()).add(vo);
				}
				// Fixed-layout books refresh through SDKManager; other reader types reload
				// highlight assets for the highlight's folio only.
				if (mReaderType == EBookType.FIXEDKITABOO) {
					SDKManager.getInstance().refreshHighLightOnPage();
					SDKManager.getInstance().broadcastRefresh();
				}else{
					if(vo!=null)
					renderView.loadAsset(AssetType.HighlightNote, vo.getFolioID());
				}
				if(isMobile){
					mydata.setData(highlights);
					mydata.upDateData();
					mMobileAcceptRejectView.removeHighlightVo();
				}else{
					tabMyDataFragment.setData(highlights);
					tabMyDataFragment.upDateData();
					mTabAcceptRejectView.removeHighlightVo();
				}
				
			}
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
			try {

				fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) response;
				// Every link branch reads linkVO as the link this response belongs to. Any
				// exception here is printed and swallowed, so nothing opens.
				if (linkVO.getType() == LinkType.SURVEY) {
					openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				} else {
					if (linkVO.isInline()) {
						if (linkVO.getType() == LinkType.KALTURASTREAMING) {
							((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(), 0, true);
						} else {
							linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
							initOnlineVideo(linkVO);
						}
					} else {
						linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
						initOnlineVideo(linkVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (response.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
				
				try{
					fetchVimeoUrlResponse = (FetchVimeoUrlResponse) response;
					linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
					
					if (linkVO.isInline()) {
						((InlineVideoPlayer)linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(),0,true);
					}else{
						initOnlineVideo(linkVO);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}else if (response.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
				
				externalSecureUrlResponse = (ExternalSecureUrlResponse) response;
				exturl = externalSecureUrlResponse.getURL();
				if(exturl.contains(".pdf") || exturl.contains(".doc")){
					openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}else{
					openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}
		} else if (response.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)) {
            UserSetttingResponse userSetttingoResponse=(UserSetttingResponse)response;
			
		}
	}


	private void initOnlineVideo(LinkVO linkVO2) {

		try {

			Intent intent = new Intent(this,
					LinkVideoPlayer.class);

			Bundle data = new Bundle();
			data.putBoolean("isOriantationLocked", false);
			data.putString("videopath", linkVO2.getmVideoPath());
			data.putString("isbnNo", this.isbn);
			data.putBoolean("error", linkVO2.isError());
			data.putBoolean("isInline", linkVO2.isInline());
			// The click mode is compared case-insensitively, so "Online" also counts as online.
			if (linkVO2.getmResourceClickMode().equalsIgnoreCase(
					"online")) {
				data.putBoolean("isOnline", true);
			} else {
				data.putBoolean("isOnline", false);
			}

			intent.putExtras(data);
			// Request code 1004 identifies this player's result in onActivityResult.
			startActivityForResult(intent, 1004);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	@Override
	public void requestErrorOccured(ServiceException serviceException) {
		mProgressDialog.dismiss();
		if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)){
			this.serviceException = serviceException;
			// The exception message replaces the video path, so the player below receives the
			// error text instead of a URL.
			linkVO.setmVideoPath(this.serviceException.getMessage());
			try {
				if (linkVO.getType() == LinkType.SURVEY){
				openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(),linkVO);
				}else {
					if (linkVO.isInline()) {
						if (linkVO.getType() == LinkType.KALTURASTREAMING) {
							DialogUtils.displayToast(this, this.getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
							((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
						} else {
							linkVO.setmVideoPath(linkVO.getmVideoPath());
							initOnlineVideo(linkVO);
						}
					} else {
						linkVO.setmVideoPath(linkVO.getmVideoPath());
						initOnlineVideo(linkVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)){
			this.serviceException = serviceException;
			linkVO.setmVideoPath(this.serviceException.getMessage());
			try {
				linkVO.setmVideoPath(linkVO.getmVideoPath());
				if (linkVO.isInline()) {
					DialogUtils.displayToast(this, this.getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
					((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
				} else {
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(serviceException!=null && serviceException.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)){
			this.serviceException = serviceException;
			DialogUtils.displayToast(this, this.getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);
			
		}else{
			DialogUtils.displayToast(this, this.getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	@Override
	public void onTobitemClick(BookMarkVO bookMarkData) {
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		// Fixed-layout books navigate by folio id and page id; other reader types pass the
		// bookmark to the renderer.
		if (mReaderType == EBookType.FIXEDKITABOO) {
			navigatePageByFolioId(bookMarkData.getFolioID(),bookMarkData.getBookmarkPageID());
		}else{
			renderView.tobNavigatePage(bookMarkData);
		}
		
		// The dialog and toc references are cleared, so the next open builds them again.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}
		
		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}

	}

	@Override
	public void onTorItemClick(TableOfResourceVo tocitem) {

		if (tocitem != null) {
			torlink = new LinkVO();

			torlink.setType(tocitem.getType().toString());
			torlink.setFolioID(tocitem.getFolioNo());
			torlink.setProperties(tocitem.getProperties());
			torlink.setUrl(tocitem.getUrl());
			torlink.setIconUrl(tocitem.getIconUrl());
			torlink.setPageID(tocitem.getPageID());
			torlink.setLinkID(tocitem.getResourceID());
			torlink.setTooltip(tocitem.getTooltip());

			// A URL containing "http" or "Http" is treated as external; any other URL is local.
			if (tocitem.getUrl().toString().contains("http")
					|| tocitem.getUrl().toString().contains("Http")) {
				torlink.setmIsExternal(true);
			} else {
				torlink.setmIsExternal(false);
			}
		}
		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}

		// In tablet landscape, a match against currentFoliIdPrev also plays the resource in place
		// instead of navigating.
		if (!com.rentalio.epubreader.Utility.Utils
				.isDeviceTypeMobile(LTPMPlayerActivity.this)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (currentFoliId.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else if (this.currentFoliIdPrev.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
				}
			} else {
				if (currentFoliId.equals(tocitem.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
				}
			}

		} else {
			if (currentFoliId.equals(tocitem.getFolioNo())) {
				playClickedMarkUpByResourceId(torlink);
			} else {
				navigatePageByFolioId(tocitem.getFolioNo(),tocitem.getPageID());
			}
		}
		

		if (mDialog != null) {

			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

	}

	/**
	 * The resource plays 50 ms later, only if the pen tool bar is closed at that moment. torlink
	 * is cleared only after it has been handled.
	 */
	private void playClickedMarkUpByResourceId(final LinkVO _torlink) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isPentoolBarOpen) {
					handleClickByType(_torlink, new LinkView(
							LTPMPlayerActivity.this, _torlink.getType()), 0);
					
					torlink = null;
				}
			}
			
		}, 50);
		
	}


	@Override
	public void OnMarkupClick(LinkVO linkVO, View view) {
		// Markup clicks are ignored while the pen tool bar is open.
		if (!isPentoolBarOpen) {
			linkVO.getType();
			
			handleClickByType(linkVO, view, 0);
			
		}
	}

}

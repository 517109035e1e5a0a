package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabDialogFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.UGCDataAcceptRejectView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Host activity for the book reader. It implements the renderer, dialog, table-of-contents and
 * service listener interfaces, so those components call back into this one object. Service results
 * arrive in requestCompleted and requestErrorOccured.
 */
public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
                   OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
                   AddProtractorEventListener, SearchDialog.SearchListener,
                   KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
                   ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
                   EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
                   AdapterView.OnItemClickListener,
                   CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
                   OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
                   DialogInterface.OnDismissListener,
                   View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
                   AddStickcyNoteActionListeners,
                   ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
                   TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
                   DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
                   StudentListFragment.IStudentReviewActionsListner,
                   AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
                   ISliderChangeListner, ServiceCompletedListener
{
	private String isbn;
	private Renderer renderView;
	private CustomTocView toc;
	private EBookType mReaderType;
	private DialogFragment mDialog;
	private ArrayList<IClass> arrayListforSharingSetting;
	private TOCBottomDialogFrag mBottomBookmarkFragment;
	private ServiceHandler mServicehandler;
	private CustomMyDataFragment mydata;
	CustomMyDataTabDialogFragment tabMyDataFragment;
	private ServiceException serviceException;
	boolean isMobile;
	ArrayList<HighlightVO> mUGClist;
	private UGCDataAcceptRejectView mMobileAcceptRejectView;
	private UGCDataAcceptRejectView mTabAcceptRejectView;
	private LinkVO mObjVO;
	private String token;
	private long userID;
	ArrayList<NameValuePair> params;
	private long bookId;
	private LinkVO torlink;
	private LinkVO linkVO;
	private Dialog mProgressDialog;
	private String exturl;
	private FetchVimeoUrlResponse fetchVimeoUrlResponse;
	private ExternalSecureUrlResponse externalSecureUrlResponse;
	private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
	// Every service request completes here. The progress dialog is dismissed before anything else,
	// so each request that shows it relies on this callback to close it. The response's request
	// type then picks the branch.
	@Override
	public void requestCompleted(IServiceResponse objResponse)
	{

		mProgressDialog.dismiss();
		if (objResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {

			FetchbookClassesServieResponse objResponse1 = ((FetchbookClassesServieResponse) objResponse);
			arrayListforSharingSetting = objResponse1.getClassesList();

			com.rentalio.commons.notifier.GlobalDataManager
					.getInstance()
					.getLocalBookData()
					.setClassListFromResponse(
							UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
							objResponse1.getClassesList());
			// The class list is saved to the local book data first, and only then is the teacher's
			// default highlight setting requested.
			callDefaultHighlightSettingServiceForTeacher();
		}
		else if(objResponse.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET))
		{
			AcceptCollaborationDataResponse acceptCollaborationDataResponse = (AcceptCollaborationDataResponse) objResponse;
			if (acceptCollaborationDataResponse.isSuccess())
			{
				// A status of 1 is stored as "Y". Any other status is stored as "R".
				DatabaseManager.getInstance(this).updateActionTakenForHighlights(acceptCollaborationDataResponse.getUgcID(),
						acceptCollaborationDataResponse.getStatus() == 1 ? "Y" : "R", userID, bookId);
				// The highlight list is re-read after the update, so the My Data view gets the new
				// action-taken status.
				ArrayList<HighlightVO> highlightVOs = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
				HighlightVO highlightVO = DatabaseManager.getInstance(this).getHighlightByUGCID(acceptCollaborationDataResponse.getUgcID());
				
				if(highlightVO != null && highlightVO.getActionTakenStatus().equals("Y") && !highlightVO.getMode().equals('D'))
				{

					// The accepted highlight is appended only when the SDK already holds a list
					// for that folio. Otherwise nothing is added in memory.
					if (SDKManager.getInstance().getAllHighlightVO(highlightVO.getFolioID()) != null)
					{
						SDKManager.getInstance().getAllHighlightVO(highlightVO.getFolioID()).add(highlightVO);
					}
				}
				
				// Fixed-layout books refresh through the SDK broadcast. Other book types reload
				// the highlight asset for the folio, and only when the highlight was found.
				if(mReaderType == EBookType.FIXEDKITABOO)
				{
					SDKManager.getInstance().refreshHighLightOnPage();
					SDKManager.getInstance().broadcastRefresh();
				}
				else if(highlightVO != null)
				{
					renderView.loadAsset(AssetType.HighlightNote,highlightVO.getFolioID());
				}


				// isMobile picks which My Data view is updated, so the matching fragment and
				// accept/reject view must be set. The other pair is not touched.
				if(isMobile)
				{
					mydata.setData(highlightVOs);
					mydata.upDateData();
					mMobileAcceptRejectView.removeHighlightVo();
					// The main screen reopens only when the pending UGC list exists and is empty.
					// A null list leaves the current screen as it is.
					if (mUGClist != null && mUGClist.size() <= 0) {
						mydata.openMainScreen();
					}
				}
				else
				{
					tabMyDataFragment.setData(highlightVOs);
					tabMyDataFragment.upDateData();
					mTabAcceptRejectView.removeHighlightVo();
					if (mUGClist != null && mUGClist.size() <= 0) {
						tabMyDataFragment.openMainScreen();
					}
				}

			}
		}
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST))
		{
			try {
				fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) objResponse;
				// This reads the shared linkVO field, so it must still hold the link that issued
				// the request.
				if(linkVO.getType() == LinkVO.LinkType.SURVEY)
				{
					openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
				}
				else if (linkVO.isInline()) {
					if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
						((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(
								fetchVimeoUrlResponse.getURL(), 0, true);
					} else {
						linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
						initOnlineVideo(linkVO);
					}
				} else {
					linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
			try {
				fetchVimeoUrlResponse = (FetchVimeoUrlResponse) objResponse;
				linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
				if (linkVO.isInline()) {
					((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(
							fetchVimeoUrlResponse.getURL(), 0, true);
				} else {
					initOnlineVideo(linkVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {

			externalSecureUrlResponse = ((ExternalSecureUrlResponse) objResponse);
			exturl= externalSecureUrlResponse.getURL();
			if(externalSecureUrlResponse.getURL().contains(".pdf") || externalSecureUrlResponse.getURL().contains(".doc")){

				exturl = "https://docs.google.com/viewer?url="+externalSecureUrlResponse.getURL().replace("http://", "https://");


			}

			openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

		}
		else if (objResponse.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST))
		{
			UserSetttingResponse objResponse1 = ((UserSetttingResponse) objResponse);
		} else if (objResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse objResponse1 = ((RefreshUserTokenResponse) objResponse);
			// The new token is stored in the SDK model and in the local user row before any retry
			// is issued below.
			KitabooSDKModel.getInstance().setUserToken(objResponse1.getUserVO().getToken());
			String tokenId = objResponse1.getUserVO().getToken();
			long userId = objResponse1.getUserVO().getUserID();

			UserVO userVO = new UserVO();
			userVO.setUserID(userId);
			userVO.setToken(tokenId);
			DBController.getInstance(this).getManager().updateUserToken(userVO);

			// The request that failed with the expired token is sent again, using the saved params
			// or mObjVO. FETCHBOOKCLASSES and any unlisted type are not resent.
			if (!objResponse1.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.FETCHBOOKCLASSES.toString())) {
				if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.SECURE_URL_REQUEST.toString())) {
					mServicehandler.getSecureUrl(this, params);
				} else if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.VIMEO_URL_REQUEST.toString())) {
					mServicehandler.getVimeoUrl(this, params);
				} else if (objResponse1.getCallbackRequestType().equalsIgnoreCase(
						SERVICETYPES.EXTERNAL_LINK_SECURE_URL.toString())) {
					mServicehandler.sendSecureUrlForExternallink(mObjVO, this);
				}
			}
		} else if (objResponse.getResponseRequestType().equals(SERVICETYPES.BOOK_READING_SPEED)) {
			GetBookReadingResponse response = ((GetBookReadingResponse) objResponse);
			// Long.parseLong throws NumberFormatException on a null or non-numeric value, and
			// nothing here catches it.
			SDKManager.getInstance().setTotalTimeSpend(Long.parseLong(response.getTotalTimeSpend()));
			SDKManager.getInstance().setNumberOfPagesRead(Long.parseLong(response.getPagesRead()));
			// This guard prevents division by zero. Long division truncates: 1250 over 4 pages
			// gives 312. The result is stored as a string in "kitabooSDKPreference".
			if (SDKManager.getInstance().getNumberOfPagesRead() != 0) {
				SDKManager.getInstance().setAverageTimeFromServer(
						(SDKManager.getInstance().getTotalTimeSpend() / SDKManager.getInstance().getNumberOfPagesRead()));

				Utils.insertSharedPrefernceStringValues(this, "kitabooSDKPreference",
						com.rentalio.commons.Constants.Constants.SERVER_AVERAGE_TIME,
						SDKManager.getInstance().getAverageTimeFromServer() + "");
			}
		}
	}
	// Opens LinkVideoPlayer with request code 1004, so the result comes back to onActivityResult
	// under that code. isOnline is true only when the click mode equals "online", ignoring case.
	// Any exception, such as a null click mode, is caught and printed.
	private void initOnlineVideo(LinkVO linkVO2) {
		try {
			Intent intent = new Intent(PlayerActivity.this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO2.getmVideoPath());
			bundle.putString("isbnNo", isbn);
			bundle.putBoolean("error",linkVO2.isError());
			bundle.putBoolean("isInline", linkVO2.isInline());
			if (linkVO2.getmResourceClickMode().equalsIgnoreCase("online")) {
				bundle.putBoolean("isOnline", true);
			} else {
				bundle.putBoolean("isOnline", false);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1004);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Error code 103 is handled as an expired session. With auto log-off enabled, the
	// session-expired alert is shown. Otherwise the token is refreshed and the call retried. If
	// the failing call was the refresh itself, an error alert is shown instead, which prevents a
	// refresh loop.
	@Override
	public void requestErrorOccured(ServiceException objResponseException)
	{

		mProgressDialog.dismiss();
		if (objResponseException != null)
		{
			// Only the first entry of the invalid-fields map drives the decisions below.
			Map.Entry<String, Integer> entry = objResponseException.getInvalidFields().entrySet().iterator().next();

			if (!objResponseException.getInvalidFields().isEmpty()) {

				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else if (entry.getValue() == 103
						&& !objResponseException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
					// The failing request type is passed along, so the REFRESH_USER_TOKEN branch
					// of requestCompleted knows which call to resend.
					mServicehandler.refreshUserToken(
							UserController.getInstance(getBaseContext()).getUserVO().getToken(), objResponseException
									.getResponseRequestType().toString(), this);
				} else if (entry.getValue() == 103) {
					showErrorAlertDialog(entry.getValue());
				} 
			} 
			
			else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST))
			{
				
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
					linkVO.setmVideoPath(serviceException.getMessage());
					try {
						if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
							openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(),
									linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
						} else if (linkVO.isInline()) {
							if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
								DialogUtils
										.displayToast(
												PlayerActivity.this,
												getResources().getString(R.string.msg_unable_to_play_video), 0,
												Gravity.CENTER);
								((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
							} else {
								linkVO.setmVideoPath(linkVO.getmVideoPath());
								initOnlineVideo(linkVO);
							}
						} else {
							linkVO.setmVideoPath(linkVO.getmVideoPath());
							initOnlineVideo(linkVO);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
					linkVO.setmVideoPath(serviceException.getMessage());

					try {
						linkVO.setmVideoPath(linkVO.getmVideoPath());
						if (linkVO.isInline()) {
							DialogUtils.displayToast(PlayerActivity.this,
									getResources().getString(R.string.msg_unable_to_play_video), 0, Gravity.CENTER);
							((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
						} else {
							initOnlineVideo(linkVO);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} 
			else if (objResponseException != null
					&& objResponseException.getResponseRequestType().equals(
							SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
				if (entry.getValue() != 103) {
					showErrorAlertDialog(entry.getValue());
				}
			}
			else if (objResponseException != null && entry.getValue() != null) {
				showErrorAlertDialog(entry.getValue());
			
			}
		}
	}

	// Navigates to a bookmark chosen in the table of bookmarks. The history and click flags are
	// set before navigating, because navigation happens inside the calls below.
	@Override
	public void onTobitemClick(BookMarkVO vo)
	{
		SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
		SDKManager.getInstance().setOnTobitemclick(true);
		if(mReaderType == EBookType.FIXEDKITABOO)
		{
			// Fixed-layout books navigate by folio and bookmark page ID. Other types hand the
			// whole bookmark to the renderer.
			navigatePageByFolioId(vo.getFolioID(),vo.getBookmarkPageID());
		}
		else{
			renderView.tobNavigatePage(vo);
		}
		// The TOC dialog and its view are both cleared, so the next opening builds new ones.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			toc = null;
		}

		if (mBottomBookmarkFragment != null) {
			mBottomBookmarkFragment.dismiss();
		}
		// Audio resumes only after the dialogs are closed.
		playAudioAfterNavigation();
	}

	// Builds a link from a table-of-resources entry and plays it
	private void jumpToBookOnchapterClickForOup(TableOfResourceVo torVO)
	{
		// The link is kept in the torlink field rather than a local, so it outlives this call.
		torlink = new LinkVO();
		torlink.setType(torVO.getType().toString());
		torlink.setFolioID(torVO.getFolioNo());
		torlink.setProperties(torVO.getProperties());
		torlink.setUrl(torVO.getUrl());
		torlink.setIconUrl(torVO.getIconUrl());
		torlink.setPageID(torVO.getPageID());
		torlink.setLinkID(torVO.getResourceID());
		
		// A resource counts as external only when its URL contains "http" or "Http", which also
		// covers "https". Other casings such as "HTTP" are treated as internal, and a null URL
		// throws.
		if(torVO.getUrl().toString().contains("http") || torVO.getUrl().toString().contains("Http")){
			torlink.setmIsExternal(true);
		}
		else{
			torlink.setmIsExternal(false);
		}

		playClickedMarkUpByResourceId(torlink);
	}
}

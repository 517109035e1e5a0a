package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
    ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
    IStickyNoteShareSettingListener, IServiceResponseListener,
    AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, OnMarkupIconClicked, SearchDialog.SearchListener, OnDialogOkActionListner, AssesmentControlListener,
    AddFixedEpubStickyNoteCallback, CustomISharingSettingListner, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
    KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
    AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, View.OnClickListener,
    StudentListFragment.IStudentReviewActionsListner ,AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener ,
    ReadAloudController ,ISliderChangeListner, ServiceCompletedListener {


    private boolean isJumpToBookInNative = false;

    private LinkVO mObjVO;
    private EBookType mReaderType;
    private ArrayList<String> mCFIDArrayList;
    private Dialog mProgressDialog;
    private LinkVO linkVO;
    private String youtubeUrl;
    private ServiceHandler mServicehandler;
    private RelativeLayout mainview;
    private Snackbar snackbar;

    private long bookId;

    private String isbn;
    private String audioBookType;

    private IPage[] mcurrentPageData;
    private boolean audioIsPause;
    private PopupWindow mAudioPopup;

    private LinkAudioView mAudioManager;

    /**
     * Routes a tapped link to the handler for its type, then logs the resource-clicked event.
     * Does nothing while link audio is playing.
     */
    private void handleClickByType(LinkVO mLinkVOs, View rootView, int count){
        // The tapped link is recorded before the playing-audio check, so it changes even when the
        // tap is ignored below.
        mObjVO = mLinkVOs;
        // Auto-scroll for audio sync is turned off on every tap, including taps that are ignored
        // because audio is playing.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(false);
        LinkType type = mLinkVOs.getType();
        // This is computed once per tap. It is logged as the "type" field of the analytics event
        // at the end.
        mLinkVOs.setmResourceClickMode(com.rentalio.epubreader.Utility.Utils.isOnline(this) ? "online" : "offline");
        // Most branches below can show a new offline snackbar, so an old one is cleared first to
        // keep it from staying on screen.
        if(snackbar != null){
            snackbar.dismiss();
        }
        // While link audio is playing, the whole tap is ignored and no analytics event is sent. A
        // null audio manager counts as not playing. When the manager exists, its media player must
        // be non-null.
        if (mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying()) {
            // Secured links are not opened directly. They are sent through the service handler
            // with this activity as the listener, behind the progress dialog, and linkVO keeps the
            // link the pending response belongs to. Only AUDIO, VIDEO, WEB_ADDRESSES, IMAGE,
            // DOCUMENTS and HTML_WRAP are handled here. Any other secured type gets only the
            // analytics event.
            if (mLinkVOs.getIsSecured()) {
                if (type.toString().equalsIgnoreCase(LinkType.AUDIO.toString())) {
                    // A secured audio link with a null or empty URL does nothing except send the
                    // analytics event.
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else{
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.VIDEO.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.WEB_ADDRESSES.toString())) {

                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                    } else{
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.IMAGE.toString())) {
                    // Secured IMAGE, DOCUMENTS and HTML_WRAP links are skipped while a pop-up is
                    // visible. Secured AUDIO, VIDEO and WEB_ADDRESSES links are not.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.DOCUMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.HTML_WRAP.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            // With this resource flag set, secured HTML_WRAP opens straight from
                            // its URL, with no secure-URL request and no progress dialog.
                            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                                linkVO = mLinkVOs;
                            } else {
                                mProgressDialog.show();
                                mServicehandler.sendSecureUrlForExternallink(mLinkVOs, this);
                                linkVO = mLinkVOs;
                            }
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                }
            } else {
                // Any open local pop-up is closed before the new link is handled. A standalone
                // instruction is the exception and leaves it open.
                if (!LinkType.STANDALONE_INSTRUCTION.toString().equalsIgnoreCase(type.toString())) {
                    SDKManager.getInstance().getGetLocalBookData().closePopUp();
                }
                // An inline video that is already open is closed for every unsecured link type.
                if(InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
                    InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().close();
                }
                // COMMENTS only marks a pop-up as visible. No view is opened in this method.
                if (type.toString().equalsIgnoreCase(LinkType.COMMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        SDKManager.getInstance().setAnyPopVisible(true);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.AUDIO.toString())
                        || type.toString().equalsIgnoreCase(LinkType.AUDIO_SYNC.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (mLinkVOs.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // If the audio pop-up is already showing, the tap is ignored, so two
                            // audio players are never started from here.
                            if(mAudioPopup == null || !mAudioPopup.isShowing()) {
                                // The tooltip and audioBookType must be non-null here. The "Read
                                // Aloud" match is case-sensitive, while "Auto Read Aloud" is
                                // compared ignoring case.
                                if(mLinkVOs.getTooltip().contains("Read Aloud") || audioBookType.equalsIgnoreCase("Auto Read Aloud") ){
                                    audioIsPause = false;
                                    replaceActionBarwithReadAloudBar(true);
                                    // The audio-sync page index is stored as the page ID minus
                                    // one. For example, a page ID of 5 is stored as index 4.
                                    int currPageID = getCurrPageIDByDisplayNum(mLinkVOs.getFolioID());
                                    if(type.toString().equalsIgnoreCase(LinkType.AUDIO_SYNC.toString())){
                                        SDKManager.getInstance().setPageIndexforAudioSync(currPageID - 1);
                                    }else{
                                        SDKManager.getInstance().setPageIndexforAudioSync(currPageID - 1);
                                    }

                                }else{
                                    // Any other local audio clears the read-aloud flag before it
                                    // is played.
                                    SDKManager.getInstance().setReadAloudPlaying(false);
                                }
                                processAudio(mLinkVOs, rootView);

                            }
                        }
                    } else {
                        DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.VIDEO.toString())) {
                    // An inline video without its own view is looked up on the first page
                    // currently shown. That element must be a PDFPage, or the cast throws. The
                    // lookup looks for an InlineVideoPlayer whose link has the same folio ID,
                    // compared ignoring case.
                    if (mLinkVOs.isInline()) {
                        if (mLinkVOs.getLinkView() == null) {
                            if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {

                                for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                    if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(com.rentalio.bookreader.views.link.InlineVideoPlayer.class)) {
                                            if (mLinkVOs.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().toString())) {
                                                // mLinkVOs is replaced by the player's own data, so
                                                // the analytics event at the end describes that
                                                // data, not the tapped link. Every matching player
                                                // on the page is started, not just the first.
                                                mLinkVOs = (LinkVO) ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                ((InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).setLinkData(mLinkVOs);
                                                ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).playdefaultVideo(mLinkVOs, bookId, isbn, 0, true);
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            ((InlineVideoPlayer) mLinkVOs.getLinkView()).setLinkData(mLinkVOs);
                            ((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()).playdefaultVideo(mLinkVOs, bookId, isbn, 0, true);
                        }
                    } else {
                        // A non-inline video needs a non-empty URL. Otherwise an error alert is
                        // shown.
                        if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                            initDefaultVideoPlayer(mLinkVOs);

                        } else {
                            DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.WEB_ADDRESSES.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.IMAGE.toString())) {
                    if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                        if (mLinkVOs.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // Grouped images are not opened one by one from a tap.
                            if (!mLinkVOs.isGrouped()) {
                                processImage(mLinkVOs, rootView);
                            }
                        }
                    } else {
                        DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.TOC.toString())) {
                    // For TOC links, the URL field holds the folio ID to navigate to.
                    navigatePageByFolioId(mLinkVOs.getUrl(), mLinkVOs.getPageID());
                } else if (type.toString().equalsIgnoreCase(LinkType.DOCUMENTS.toString())) {
                    if (mLinkVOs.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        openDocument("file://" + ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + mLinkVOs.getUrl()));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.ACTIVITY_INJECTION.toString())) {
                    mLinkVOs.IsSubmitted();
                } else if (type.toString().equalsIgnoreCase(LinkType.SLIDESHOW.toString())) {
                    processSlideShow(mLinkVOs);
                } else if (type.toString().equalsIgnoreCase(LinkType.YOUTUBESTREAMING.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        // The video opens only if youtubeUrl + the link URL contains text after
                        // "watch?v=", "/videos/" or "embed/". The match stops at '#', '&' or '?'.
                        // This check only tests that such text exists; the raw link URL, not the
                        // matched part, is what is passed on. If youtubeUrl is null, Java joins it
                        // as the text "null", so the link URL alone must then contain one of these
                        // markers.
                        if (!SDKManager.getInstance().isAnyPopVisible()
                                && Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(youtubeUrl + mLinkVOs.getUrl()).find()) {
                            byte[] decodedBytes = Base64.decode("QUl6YVN5RDQ1M0hoU2lHOW82RUY4VTdEUVZ6R2hSSU0xTTd2bDlZ", 0);
                            // The player starts at 0 ms, with autoplay and lightbox mode both on.
                            // Request code 3 is how this result is told apart in onActivityResult.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, new String(decodedBytes, StandardCharsets.UTF_8), mLinkVOs.getUrl(), 0, true, true);
                            if (intent != null) {
                                startActivityForResult(intent, 3);
                            }
                        }
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.KALTURASTREAMING.toString())) {
                    // linkVO is set before the online check, so it changes even when offline.
                    // Inline and non-inline Kaltura links are handled the same way.
                    linkVO = mLinkVOs;
                    if (mLinkVOs.isInline()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(mLinkVOs);
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.SURVEY.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processWebAddress(mLinkVOs);
                    } else {
                        customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.MULTIPLE_LINK.toString())) {
                    createMultiLinkPopUP(mLinkVOs, rootView);
                } else if (type.toString().equalsIgnoreCase(LinkType.JUMP_TO_BOOK.toString())) {
                    // In native mode, the book ID is the text after the first "bookID=". For
                    // example, "x?bookID=123" gives "123", but "x?bookID=123&a=b" gives "123&a=b".
                    // A null URL is treated as empty. Without the marker, no request is sent.
                    if (isJumpToBookInNative) {
                        String url;
                        url = mLinkVOs.getUrl() != null ? mLinkVOs.getUrl() : "";
                        String[] temp = url.split("bookID=");

                        if (temp.length > 1) {
                            callFetchCollectionCBMIdRequest(temp[1]);
                        }
                    } else {
                        jumpToBook(mLinkVOs);
                    }
                } else if (type.toString().equalsIgnoreCase(LinkType.STANDALONE_INSTRUCTION.toString())) {
                    openInstruction(mLinkVOs, rootView);
                } else if (type.toString().equalsIgnoreCase(LinkType.VIMEO_VIDEO.toString())) {
                    // linkVO holds the tapped link here. When the lookup below finds a player, it
                    // is attached to this original link while mLinkVOs is replaced by the player's
                    // data.
                    linkVO = mLinkVOs;
                    if (mLinkVOs.isInline()) {
                        if (((com.rentalio.bookreader.views.link.InlineVideoPlayer) linkVO.getLinkView()) != null) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                ((com.rentalio.bookreader.views.link.InlineVideoPlayer) linkVO.getLinkView()).setLinkData(mLinkVOs);
                                processVideo(mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else if (((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()) == null) {
                            // Same page lookup as for inline VIDEO: the first shown page must be a
                            // PDFPage, and every player with a matching folio ID is bound and
                            // processed.
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                if (((PDFPage) mcurrentPageData[0]).getLinkCollection() != null) {

                                    for (int i = 0; i < ((PDFPage) mcurrentPageData[0]).getLinkCollection().size(); i++) {
                                        if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView() != null) {
                                            if (((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView().getClass().equals(com.rentalio.bookreader.views.link.InlineVideoPlayer.class)) {
                                                if (mLinkVOs.getFolioID().equalsIgnoreCase(((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getFolioID().toString())) {
                                                    mLinkVOs = (LinkVO) ((com.rentalio.bookreader.views.link.InlineVideoPlayer) ((LinkVO) ((PDFPage) mcurrentPageData[0]).getLinkCollection().get(i)).getLinkView()).getData();
                                                    linkVO.setLinkView(null, null, (InlineVideoPlayer) mLinkVOs.getLinkView(), null, null, null);
                                                    ((com.rentalio.bookreader.views.link.InlineVideoPlayer) mLinkVOs.getLinkView()).setLinkData(mLinkVOs);
                                                    processVideo(mLinkVOs);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        }
                    } else {
                        if (mLinkVOs.getUrl() != null && !mLinkVOs.getUrl().isEmpty()) {
                            // The pop-up flag is set before the online check, so it stays set even
                            // when the offline snackbar is shown instead.
                            SDKManager.getInstance().setAnyPopVisible(true);
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                                processVideo(mLinkVOs);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            DialogUtils.showOKAlert(rootView, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                        }
                    }
                } else if ((type.toString().equalsIgnoreCase(LinkType.HTML_WRAP.toString())
                        || type.toString().equalsIgnoreCase(LinkType.KITABOO_WIDGET.toString()))) {
                    // External HTML_WRAP and widget links need a connection. Local ones are opened
                    // from files in the book folder.
                    if (mLinkVOs.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            openLocalHTMLFile(mLinkVOs.getUrl(), mLinkVOs.getWidth(), mLinkVOs.getHeight(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            linkVO = mLinkVOs;
                        } else {
                            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        String strUrl = mLinkVOs.getUrl();
                        String url = "";
                        // The query string is removed before the file path is built and is not
                        // added back. For example, "wrap/index.html?id=7" opens "wrap/index.html".
                        if (mLinkVOs.getUrl().contains("?")) {
                            url = mLinkVOs.getUrl().substring(0, mLinkVOs.getUrl().indexOf("?"));
                        } else {
                            url = mLinkVOs.getUrl();
                        }
                        String encryptedFilePath = ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url);
                        String decryptedFilePath = ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url);
                        // If the local file does not exist, nothing opens and only the analytics
                        // event is sent.
                        if (new File(decryptedFilePath).exists()) {
                            String encryptionFilePath = new File(decryptedFilePath).getParent().toString() + "/encryption.xml";
                            File file = new File(encryptionFilePath);

                            // An encryption.xml in the same folder as the file means the file is
                            // decrypted to an export path first. Otherwise the file is opened in
                            // place. Exceptions are caught only around opening the decrypted file.
                            if (file.exists()) {
                                File exportPath = decryptFilePath(encryptedFilePath);
                                try {
                                    openLocalHTMLFile("file://" + exportPath.getAbsolutePath(), mLinkVOs.getX(), mLinkVOs.getY(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                openLocalHTMLFile("file://" + ( getBookFolderPathCompat("" + bookId, isbn) + File.separator + url), mLinkVOs.getX(), mLinkVOs.getY(), mLinkVOs.isOpenByDefault(), mLinkVOs);
                            }
                        }
                    }
                }
            }

            // The analytics meta holds the title (tooltip), type (online or offline, from the
            // start of this method) and category (link type). If a put fails, the error is printed
            // and the event is still sent with whatever fields were added.
            JSONObject meta = new JSONObject();
            try {
                meta.put("title", mLinkVOs.getTooltip());
                meta.put("type", mLinkVOs.getmResourceClickMode());
                meta.put("category", mLinkVOs.getType().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For reflowable EPUB with a non-empty CFI list, the event location is the last CFI in
            // the list. Otherwise the link's folio ID is used.
            if (mReaderType == EBookType.REFLOWEPUB
                    && mCFIDArrayList != null
                    && mCFIDArrayList.size() > 0) {
                AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + mLinkVOs.getLinkID(), mCFIDArrayList.get(mCFIDArrayList.size() - 1), meta.toString());
            } else {
                AnalyticsManager.getInstance(this).TrackEvent(EventName.RESOURCE_CLICKED.toString(), "" + mLinkVOs.getLinkID(), mLinkVOs.getFolioID(), meta.toString());
            }
        }
    }

}

package com.rentalio.kitaboocloud.ltpmSDKRenderer;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player activity that routes link taps to audio, video, image, document, HTML and MPO handlers.
 * It is the callback target for MPO layout changes and add-sense events.
 */
public class LTPMPlayerActivity extends PlayerActivity
        implements MPOLayoutSizeChangeCallback, AddSenseCallBack{

    private LinkAudioView mAudioManager;
    private Dialog mProgressDialog;
    private ServiceHandler mServicehandler;
    private LinkVO linkVO;
    private PopupWindow mAudioPopup;
    private String isbn;
    private long bookId;
    private String youtubeUrl;
    private FragmentTransaction MPOFragmentTransaction;
    private MPOFragment fragment;
    private String mthumbnailpath;
    private int mCurrentMPOPosition;
    private FrameLayout mainview;
    private Snackbar snackbar;
    private boolean isThumbnailVisible;

    /**
     * Dispatches a tapped link by its type. Secured links fetch a resolved URL first. Unsecured
     * links close other popups, then open the resource directly. Network-bound types show a retry
     * snackbar when offline.
     */
    private void handleClickByType(LinkVO linkVO,
                                   View linkview, int pos) {
        LinkVO.LinkType mLinkType = linkVO.getType();

        // The click mode is set before any branch runs because the analytics block at the end
        // reads it back as the "type" field. That happens even when the branch below does nothing.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this))
            linkVO.setmResourceClickMode("online");
        else linkVO.setmResourceClickMode("offline");

        if (snackbar != null)
            snackbar.dismiss();

        // A click is ignored while link audio is playing. Nothing is dispatched and no analytics
        // event is sent, so a second tap cannot start a competing resource over the running audio.
        if (mAudioManager == null || !mAudioManager.getMediaPlayer().isPlaying()) {

            // Secured links go through the service handler instead of opening directly. Each
            // branch shows the progress dialog first, then sends the request, then keeps the link
            // in the field as the latest link a secure URL was requested for.
            if (linkVO.getIsSecured()) {

                if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {

                    // In the secured path, an AUDIO link with no URL is silently skipped. No alert
                    // is shown, unlike the unsecured path, but the click is still recorded in
                    // analytics.
                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {

                    } else {
                        /**
                         * For Secured URL
                         */
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {

                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {

                    } else {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));
                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

                    if (com.rentalio.epubreader.Utility.Utils
                            .isOnline(LTPMPlayerActivity.this)) {

                        openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(),
                                linkVO.getHeight(),
                                linkVO.isOpenByDefault(), linkVO);

                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(
                                        R.string.dismiss_snackbar));
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    // Secured IMAGE, DOCUMENTS and HTML_WRAP requests are not sent while any popup
                    // is flagged as visible.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler
                                    .sendSecureUrlForExternallink(
                                            linkVO,
                                            LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources()
                                            .getString(
                                                    R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(
                        LinkVO.LinkType.DOCUMENTS.toString())) {
                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(linkVO,
                                    LTPMPlayerActivity.this);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(
                        LinkVO.LinkType.HTML_WRAP.toString())) {

                    if (!SDKManager.getInstance().isAnyPopVisible()) {

                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {

                            mProgressDialog.show();
                            mServicehandler.sendSecureUrlForExternallink(linkVO,
                                    LTPMPlayerActivity.this);
                            this.linkVO = linkVO;

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(
                                            R.string.dismiss_snackbar));

                        }
                    }
                }
            } else {
                // Close all other popups
                if (!mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString()))
                    SDKManager.getInstance().getGetLocalBookData()
                            .closePopUp();

                // Any playing inline video is closed before the new link is handled. Both
                // references are checked because either can be absent.
                if (InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef() != null
                        && InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef().getPlayerHelper() != null)
                    InlineVideoHelper.getVideoInstance(LTPMPlayerActivity.this).getPlayerRef().getPlayerHelper().close();

                if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.COMMENTS.toString())) {
                    // Comments only mark a popup as visible here. Nothing else is opened in this
                    // method.
                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        SDKManager.getInstance().setAnyPopVisible(true);


                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.AUDIO.toString())) {
                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else {
                        if (linkVO.isExternal()) {
                            if (com.rentalio.epubreader.Utility.Utils.isOnline(LTPMPlayerActivity.this)) {
                                openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            } else {
                                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                            }
                        } else {
                            // A new audio popup is not started while one is already showing.
                            if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                                // A tooltip containing "Read Aloud" switches on read-aloud mode.
                                // The sync index stored is one less than the page ID looked up
                                // from the folio ID, so ID 5 stores 4. Any other audio clears the
                                // flag.
                                if (linkVO.getTooltip().contains("Read Aloud")) {
                                    SDKManager.getInstance().setReadAloudPlaying(true);
                                    int pageID = getCurrPageIDByDisplayNum(linkVO.getFolioID()) - 1;
                                    SDKManager.getInstance().setPageIndexforAudioSync(pageID);
                                } else {
                                    SDKManager.getInstance().setReadAloudPlaying(false);
                                }
                                processAudio(linkVO, linkview);
                            }
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIDEO.toString())) {
                    // Inline videos play inside the link's own view, so that view must be an
                    // InlineVideoPlayer. Playback starts at position 0.
                    if (linkVO.isInline()) {
                        ((InlineVideoPlayer) linkVO.getLinkView()).setLinkData(linkVO);
                        ((InlineVideoPlayer) linkVO.getLinkView()).playdefaultVideo(linkVO,bookId,isbn, 0,true);

                    } else if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else {
                        initDefaultVideoPlayer(linkVO);
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {

                    if (!SDKManager.getInstance().isAnyPopVisible()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {

                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.IMAGE.toString())) {

                    if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(com.rentalio.epubreader.R.string.alert_tor_no_resources_found), this);
                    } else if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else if (!linkVO.isGrouped()) {
                        processImage(linkVO, linkview);
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.TOC.toString())) {
                    // TOC links navigate using the URL as the folio ID together with the page ID.
                    navigatePageByFolioId(linkVO.getUrl(), linkVO.getPageID());
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.DOCUMENTS.toString())) {
                    if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    } else {
                        openDocument("file://" + getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkVO.getUrl());
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                    linkVO.IsSubmitted();
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.SLIDESHOW.toString())) {
                    processSlideShow(linkVO);
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.YOUTUBESTREAMING.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        if (!SDKManager.getInstance().isAnyPopVisible()) {
                            // The lookbehind keeps the prefix ("watch?v=", "/videos/" or "embed/")
                            // out of the match, so group() is just the video ID. The ID stops at
                            // the first '#', '&' or '?'. For example, "...watch?v=abc123&t=5"
                            // yields "abc123". Only the first match in the joined base URL and
                            // link URL is used.
                            Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(youtubeUrl + linkVO.getUrl());
                            if (matcher.find()) {
                                byte[] value = Base64.decode("QUl6YVN5RDQ1M0hoU2lHOW82RUY4VTdEUVZ6R2hSSU0xTTd2bDlZ", Base64.DEFAULT);
                                // The arguments are start time 0, autoplay on and lightbox mode
                                // on. The decoded bytes are passed as the string argument ahead of
                                // the video ID.
                                Intent ytservice = YouTubeStandalonePlayer.createVideoIntent(this, new String(value, StandardCharsets.UTF_8), matcher.group(), 0, true, true);
                                // createVideoIntent can return null, so the activity is only
                                // started for a non-null intent.
                                if (ytservice != null)
                                    startActivityForResult(ytservice, 3);
                            }
                        }
                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(R.string.dismiss_snackbar));
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
                    // The link is stored before the connectivity check, so it is kept even when
                    // offline. The inline and popup branches do the same thing.
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {

                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }

                    } else {
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.SURVEY.toString())) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                        processWebAddress(linkVO);
                    } else {
                        customSnackBar(
                                mainview,
                                getResources().getString(
                                        R.string.no_internet_try_again),
                                getResources().getString(R.string.dismiss_snackbar));
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.MULTIPLE_LINK.toString())) {
                    createMultiLinkPopUP(linkVO, linkview);
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.JUMP_TO_BOOK.toString())) {

                    jumpToBook(linkVO);

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.STANDALONE_INSTRUCTION.toString())) {

                    openInstruction(linkVO, linkview);

                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
                    this.linkVO = linkVO;
                    if (linkVO.isInline()) {

                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            ((InlineVideoPlayer) this.linkVO.getLinkView()).setLinkData(linkVO);
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }

                    } else if ((linkVO.getUrl() == null || linkVO.getUrl().isEmpty())) {
                        DialogUtils.showOKAlert(linkview, 0, this, getResources().getString(com.rentalio.epubreader.R.string.alert_error), getResources().getString(R.string.alert_tor_no_resources_found), this);
                    } else {
                        SDKManager.getInstance().setAnyPopVisible(true);
                        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                            processVideo(linkVO);
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));
                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.HTML_WRAP.toString())
                        || mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.KITABOO_WIDGET.toString())) {

                    String filePath;
                    if (linkVO.isExternal()) {
                        if (com.rentalio.epubreader.Utility.Utils
                                .isOnline(LTPMPlayerActivity.this)) {
                            openLocalHTMLFile(linkVO.getUrl(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                            this.linkVO = linkVO;
                        } else {
                            customSnackBar(
                                    mainview,
                                    getResources().getString(
                                            R.string.no_internet_try_again),
                                    getResources().getString(R.string.dismiss_snackbar));

                        }
                    } else {
                        linkVO.getUrl();
                        String linkURL;
                        // Drop any query string before resolving the local file
                        if (linkVO.getUrl().contains("?")) {
                            linkURL = linkVO.getUrl().substring(0, linkVO.getUrl().indexOf("?"));
                        } else {
                            linkURL = linkVO.getUrl();
                        }

                        String htmlWrapPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                        String fontPath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                        // If the local file does not exist, nothing is opened and no message is
                        // shown.
                        if (new File(fontPath).exists()) {
                            File file = new File(fontPath);
                            String filePathWithname = file.getParent().toString();


                            // An "encryption.xml" file in the same folder as the HTML marks the
                            // content as encrypted. In that case a decrypted copy is opened
                            // instead of the packaged file.
                            File filePathtoCheckHtmlIsEncrypted = new File(filePathWithname + "/" + "encryption" + ".xml");
                            if (filePathtoCheckHtmlIsEncrypted.exists()) {
                                File file1 = decryptFilePath(htmlWrapPath);

                                // Any exception while building the path, including a null result
                                // from decryptFilePath, is caught and logged. The click still
                                // reaches the analytics block.
                                try {
                                    String filePathdec = "file://" + file1.getAbsolutePath();
                                    openLocalHTMLFile(filePathdec, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                filePath = "file://" + getBookFolderPathCompat(bookId + "", isbn) + File.separator + linkURL;
                                openLocalHTMLFile(filePath, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
                            }

                        }
                    }
                } else if (mLinkType.toString().equalsIgnoreCase(LinkVO.LinkType.MPO_PLAYER.toString())) {
                    onMPOMarkupClicked(linkVO, linkview);
                }
            }

            // Analytics run after every dispatch, including branches that showed an error or did
            // nothing. A JSONException is only logged, so the event is still sent with whatever
            // fields were added.
            JSONObject resourceClickObject = new JSONObject();
            try {
                resourceClickObject.put("title", linkVO.getTooltip());
                resourceClickObject.put("type", linkVO.getmResourceClickMode());
                resourceClickObject.put("category", linkVO.getType().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventName eventName = EventName.RESOURCE_CLICKED;
            // The numeric link ID is sent as a string.
            AnalyticsManager.getInstance(this).TrackEvent(eventName.toString(), linkVO.getLinkID() + "", linkVO.getFolioID(), resourceClickObject.toString());
        }
    }

    /**
     * Opens an MPO markup. The thumbnail panel is hidden and any previous MPO fragment's webview
     * is closed and removed before the new one plays.
     */
    public void onMPOMarkupClicked(LinkVO linkVO, View view) {
        if (isThumbnailVisible) {
            hideThumbanilPanel();
        }

        if (fragment != null && MPOFragmentTransaction != null) {
            fragment.closeWebview();
            MPOFragmentTransaction.remove(fragment);
        }

        // The position is the first entry whose tooltip matches, ignoring case. If none matches,
        // the previous position is kept.
        for (int i = 0; i < SDKManager.getInstance().getCurrentPageMpoList().size(); i++) {
            if (SDKManager
                    .getInstance()
                    .getCurrentPageMpoList()
                    .get(i)
                    .getTooltip()
                    .equalsIgnoreCase(
                            linkVO.getTooltip())) {
                mCurrentMPOPosition = i;
                break;
            }
        }
        showActionBar();
        playMPOData(linkVO);
    }

    /**
     * Posting to the main looper lets this be called from any thread. The snackbar is always built
     * and shown on the UI thread.
     */
    private void customSnackBar(final View rootview, final String message, final String buttontext) {
        //Post handler on a UI thread to show the snackbar
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The field holds the latest snackbar so the next link click can dismiss it.
                snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);

                // The activity itself receives the action click.
                snackbar.setAction(buttontext, LTPMPlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();

                if (snackbar.getView() == null) {
                    snackbar = Snackbar.make(rootview, message, Snackbar.LENGTH_LONG);
                }
                snackbar.setAction(buttontext, LTPMPlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
            }
        });
    }

    /**
     * Copies only the asset named "kitabooscormplayer.html" from the asset root into rootPath. The
     * loop stops after that file.
     */
    private void copyAssets(File rootPath) {
        AssetManager assetManager = getAssets();

        String files[] = null;  // files under assets folder
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            if (filename.equals("kitabooscormplayer.html")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (rootPath.exists()) {
                        File outFile = new File(rootPath, filename);
                        if (!outFile.exists())
                            outFile.createNewFile();
                        // FileOutputStream opens without append, so an existing copy is
                        // overwritten from the start.
                        out = new FileOutputStream(outFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
                break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written,
     * so 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller owns
     * them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Both arguments are ignored, and the result is always the stored thumbnail path. Every local
     * resource path in this class is built from it.
     */
    private String getBookFolderPathCompat(String bookId, String isbn) {
        return mthumbnailpath;
    }

    /**
     * Opens the link's URL in the HTML viewer, passing the link's X and Y where other callers pass
     * width and height.
     */
    private void jumpToBook(LinkVO linkVO) {
        String path = linkVO.getUrl();
        openLocalHTMLFile(path, linkVO.getX(), linkVO.getY(), linkVO.isOpenByDefault(), linkVO);
    }
}

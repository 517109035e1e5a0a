package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reader host activity. It receives callbacks from the renderer, action bar, search, TOC, pen
 * tool, sticky note, text annotation, audio, read-aloud and service components, and routes link
 * resources to the matching players.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

    /**
     * Direction codes passed to Renderer.zoomLevel, with 1 to zoom in and 2 to zoom out. They are
     * public static but not final, so any code can reassign them.
     */
    public static int ZOOM_INC = 1;
    public static int ZOOM_DEC = 2;

    private Renderer renderView;
    private EBookType mReaderType;
    private String isbn;
    private long bookId, userID;
    private boolean isFromBackpressed;
    private int currentCFID;
    private String currentFoliId, currentFoliIdPrev;
    private boolean mIsElasticSearch;

    private ServiceHandler mServicehandler;
    private Dialog mProgressDialog;

    private ListView mTabSearchList;
    private LinkAudioView mAudioManager;
    private PopupWindow mAudioPopup;

    private ArrayList<String> mCFIDArrayList;
    private String mCfiOpenTimeStamp;
    private IPage mCurrentPageData;
    private Snackbar snackbar;
    private RelativeLayout mainview;

    private boolean audioSeekBarVisibility, audioTimeVisibility,
            audioDragIconVisibility;
    private int audioPlayerPopupPosition;

    /**
     * Opens the slideshow screen with the image list, caption, book ID and ISBN, then plays a
     * zoom-in entry animation.
     */
    private void processSlideShow(LinkVO resource) {
        Intent intent = new Intent(PlayerActivity.this,
                LinkSlideShowActivity.class);
        Bundle bundle = new Bundle();
        // The URL field holds a semicolon-separated image list. String.split drops trailing empty
        // entries, so "a.png;b.png;" yields two images.
        bundle.putStringArray("imagelist", resource.getUrl().split("\\;"));
        bundle.putString("imagecaption", resource.getImageCaption());
        bundle.putLong("bookid", bookId);
        bundle.putString("isbn", isbn);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * An empty or null URL opens nothing. Otherwise the URL is trimmed and streamed online, with
     * the link type as the stream type.
     */
    private void processKalturaVideo(LinkVO resource) {
        String url = resource.getUrl();

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(PlayerActivity.this,
                    LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", resource.getUrl().trim());
            bundle.putBoolean("isOnline", true);
            bundle.putString("streamType", resource.getType().toString());
            // The stream uses the ID of the first class in the local book data. An empty string is
            // sent when the book has no classes.
            if (SDKManager.getInstance().getGetLocalBookData().getClassList()
                    .size() > 0) {
                bundle.putString(
                        "classID",
                        ((IClass) SDKManager.getInstance().getGetLocalBookData()
                                .getClassList().get(0)).getID());
            } else {
                bundle.putString("classID", "");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void processAudio(LinkVO resource, View view) {
        // The book folder is resolved from the book ID as text and the ISBN. The link URL is
        // treated as a path relative to that folder.
        String folderPath = getBookFolderPathCompat(bookId + "", isbn);
        String path = folderPath + File.separator + resource.getUrl();
        File fl = new File(path);

        if (fl.exists()) {
            SDKManager.getInstance().setCurrentAudioPlayingFolioID(
                    resource.getFolioID());
            SDKManager.getInstance().setAudioSyncClicked(true);
            this.mAudioManager = new LinkAudioView(PlayerActivity.this, path,
                    resource, bookId, isbn, currentFoliId,
                    audioSeekBarVisibility, audioTimeVisibility,
                    audioDragIconVisibility, audioPlayerPopupPosition);
            mAudioManager.buildView(R.layout.audiolayout);
            mAudioManager.setAudioControlListener(PlayerActivity.this);

            boolean isAudioSync = resource.isAudioSync();
            // No popup is created while read-aloud auto play or read-to-me is on
            if (SDKManager.getInstance().getGetLocalBookData()
                    .isIsReadAloudAutoPlay()
                    || SDKManager.getInstance().getGetLocalBookData()
                    .isReadToMe()) {

            } else {
                View v = mAudioManager.getView();
                if (isAudioSync) {
                    // Synced audio gets a 0 by 0 popup, while other audio wraps its content.
                    mAudioPopup = new PopupWindow(v, 0, 0);
                } else {
                    mAudioPopup = new PopupWindow(v,
                            (int) RadioGroup.LayoutParams.WRAP_CONTENT,
                            (int) RadioGroup.LayoutParams.WRAP_CONTENT);
                }
                mAudioPopup.setContentView(v);
            }
            // The manager receives the current mAudioPopup field. On the read-aloud path no new
            // popup was assigned above, so this is whatever the field already held.
            mAudioManager.setAudioPlayerPopup(mAudioPopup);
            mAudioManager.setLinkView(view);

            if (mAudioPopup != null) {
                mAudioManager.setAudioPlayerPosition();
                // With no focus and no outside touch handling, touches outside the popup reach the
                // page beneath while audio plays.
                mAudioPopup.setFocusable(false);
                mAudioPopup.setOutsideTouchable(false);
                SDKManager.getInstance().setmState(PlayerState.NAVIGATION);
                // Dismissing the popup clears the audio-sync flag and sync rectangle, closes the
                // audio view, and releases the manager. Each tap then starts from a fresh
                // LinkAudioView.
                mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        SDKManager.getInstance().setAudioSyncClicked(false);
                        if (mAudioManager != null)
                            mAudioManager.close();
                        mAudioManager = null;
                        SDKManager.getInstance().setCurrAudioSyncRect(null);
                        SDKManager.getInstance().setAnyPopVisible(false);
                    }
                });
            }
        } else {
            // When the audio file is missing, the popup-visible flag is cleared before the error
            // alert appears.
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(view, 0, this, getResources().getString(R.string.alert_error),
                    getResources().getString(R.string.alert_tor_no_resources_found), this);
        }
    }

    private void processVideo(LinkVO resource) {
        playVideoByType(resource);
    }

    /**
     * Opens a video file from the book folder in the built-in video player.
     *
     * @param resource
     */

    private void initDefaultVideoPlayer(LinkVO resource) {
        String folderPath = getBookFolderPathCompat(bookId + "", isbn);
        String path = folderPath + File.separator + resource.getUrl();
        File fl = new File(path);
        // When the file is absent, nothing is started and no message is shown.
        if (fl.exists()) {
            try {
                Intent intent = new Intent(PlayerActivity.this,
                        LinkVideoPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putString("videopath", path);
                bundle.putString("isbnNo", isbn);
                bundle.putBoolean("isInline", resource.isInline());
                if (resource.getmResourceClickMode().equalsIgnoreCase(
                        "online")) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                // A plain VIDEO link is always played as offline, whatever its click mode says.
                if (resource.getType() == LinkVO.LinkType.VIDEO) {
                    bundle.putBoolean("isOnline", false);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void playVideoByType(LinkVO resource) {
        // The progress dialog is shown before the type is checked, including on the offline
        // branches that only show a snackbar.
        mProgressDialog.show();
        ArrayList<NameValuePair> params = new ArrayList();
        if (resource.getType().toString()
                .equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
            if (Utils.isOnline(this)) {
                params.add(new BasicNameValuePair("entryID", resource.getUrl()
                        .trim()));
                params.add(new BasicNameValuePair("type", "1"));
                // The secure URL arrives later through this activity's service response callback,
                // not as a return value.
                mServicehandler.getSecureUrl(this, params);
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else if (resource.getType().toString()
                .equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
            if (Utils.isOnline(this)) {
                // The Vimeo ID is the text after the last '/', for example ".../video/12345" gives
                // "12345". A URL with no '/' gives lastIndexOf -1, so the whole URL is used as the
                // ID.
                String id = resource.getUrl().substring(
                        resource.getUrl().lastIndexOf('/') + 1);
                params.add(new BasicNameValuePair("vimeoID", id));
                params.add(new BasicNameValuePair("duration", 0 + ""));
                mServicehandler.getVimeoUrl(this, params);
            } else {
                customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
            }
        } else {
            initDefaultVideoPlayer(resource);
        }
    }

    /**
     * Decrypts a file into "dummy.html" in the same folder, using the ISBN as key with the size
     * argument 128. Every call deletes and reuses that one name, so the folder holds only the
     * latest decrypted copy. Any exception is only printed. The returned File may then be null or
     * may point at an empty or partly written file.
     */
    public File decryptFilePath(String filePath) {
        File temp = null;
        try {
            String parPath = new File(filePath).getParent();
            String key = isbn;
            byte[] bytes;
            File file = new File(filePath);
            // The buffer is sized from file.length() cast to int, so the whole file is held in
            // memory at once.
            bytes = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytes);
            fileInputStream.close();
            byte[] encryptedData = null;
            encryptedData = EncryptionManager.decrypt(bytes, key, 128);
            temp = new File(parPath + "/dummy.html");
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(encryptedData);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    @Override
    public void updateCurrentPositionOfPageSearchData(int currentPosition) {
        if (mReaderType == EBookType.REFLOWEPUB) {

        } else if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mIsElasticSearch) {

            }
        }
    }

    @Override
    public void onCfidReceived(ArrayList<String> cfiList, String timestamp) {
        if (mReaderType == EBookType.REFLOWEPUB) {
            Log.d("Royalty_Checking_CFIReceived", cfiList.toString());

            // Tracking for the page being left is saved with the old CFI list before that list is
            // replaced. Swapping these steps would record the new page's CFIs against the old page
            // data. On the first call the list is null, so nothing is saved.
            if (null != mCFIDArrayList && !mCFIDArrayList.isEmpty()) {
                savePageTrackingDataForReflow(mCurrentPageData, mCFIDArrayList, isFromBackpressed);
            }
            // The open time is stamped with the current device time, while the timestamp passed in
            // is kept separately in mCfiOpenTimeStamp.
            SDKManager.getInstance().setOpenTimeStampOfCFID(Utils.getDateTime());
            mCFIDArrayList = cfiList;
            mCfiOpenTimeStamp = timestamp;
        }
    }

    @Override
    public void getFirstCFIOnCurrentPage(String firstCFIOnPAge) {
        // A null or empty CFI leaves currentCFID and the SDK count at their previous values.
        if ((firstCFIOnPAge != null) && (!firstCFIOnPAge.isEmpty())) {
            currentCFID = DatabaseManager.getInstance(this)
                    .getCurrentCFIDCount(firstCFIOnPAge, bookId, userID);
            SDKManager.getInstance().setCurrentCFIDCount(currentCFID);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Any open snackbar is dismissed on every click handled here, before the view ID is
            // dispatched.
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
        int i = (v.getId());
        if (i == R.id.search_prev_text) {
            // Reflowable books step through search hits with the renderer's elastic search
            // navigation. Fixed Kitaboo books in landscape use the landscape variants, which
            // account for two pages being on screen.
            if (mReaderType == EBookType.REFLOWEPUB) {
                renderView.onPreviousClickElasticSearch();
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        onSearchPrevClickedForLandscape();
                    } else {
                        onSearchPreviousClicked();
                    }
                } else {
                    onSearchPreviousClicked();
                }
            }

        } else if (i == R.id.search_next_text) {
            if (mReaderType == EBookType.REFLOWEPUB) {
                renderView.onNextClickElasticSearch();
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        onSearchNextClickedForLandscape();
                    } else {
                        onSearchNextClicked();
                    }
                } else {
                    onSearchNextClicked();
                }
            }

        } else if (i == R.id.search_maximize_text) {
            if (mTabSearchList.getVisibility() == View.VISIBLE)
                mTabSearchList.setVisibility(View.GONE);
            else
                mTabSearchList.setVisibility(View.VISIBLE);

        } else if (i == R.id.elastic_search_cancel) {
            // Elastic search is switched off on GlobalDataManager, SDKManager and the renderer
            // before highlights are cleared. The mode then returns to NAVIGATION and the search
            // panel is rebuilt.
            GlobalDataManager.getInstance().setElasticSearchActive(false);
            SDKManager.getInstance().setElasticSearchActive(false);
            renderView.isElasticSearchActive(false);
            if (mReaderType == EBookType.REFLOWEPUB) {
                // Only reflowable books keep elastic search data in the renderer that needs
                // clearing.
                renderView.clearAllElasticSearchData();
            }
            renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
            GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
            onSearchCancelClick();
            customSearchPanel(mIsElasticSearch);

        } else if (i == R.id.txtnext) {
            int nextFolio = getCurrPageIDByDisplayNum(getNextFoliId(currentFoliId));
            // A result of -1 means no page matched the display number, and the tap does nothing.
            if (nextFolio != -1) {
                // Page mode 1 and portrait both use single pages. Here the result of
                // getCurrPageIDByDisplayNum is treated as one-based, so 7 opens page index 6.
                if (SDKManager.getInstance().getPageMode() == 1) {
                    renderView.autoPageChange(nextFolio - 1);
                } else {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        renderView.autoPageChange(nextFolio - 1);
                    } else {
                        // In landscape, with a page mode other than 1, pages are shown in pairs,
                        // so the target is a spread index. Folios 0 and 1 both open spread 0.
                        // Otherwise the folio is halved with integer division, so 4 and 5 both
                        // open spread 2.
                        if (nextFolio == 0 || nextFolio == 1) {
                            renderView.autoPageChange(0);
                        } else {
                            int indexpage = nextFolio / 2;
                            renderView.autoPageChange(indexpage);
                        }
                    }
                }
            }
        } else if (i == R.id.txtprevious) {
            // Previous navigation starts from currentFoliIdPrev, which is a separate field from
            // the currentFoliId used for next. The two are updated independently.
            int previousFolio = getCurrPageIDByDisplayNum(getPreviousFolioId(currentFoliIdPrev));
            if (previousFolio != -1) {
                if (SDKManager.getInstance().getPageMode() == 1) {
                    renderView.autoPageChange(previousFolio - 1);
                } else {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        renderView.autoPageChange(previousFolio - 1);
                    } else {
                        if (previousFolio == 0 || previousFolio == 1) {
                            renderView.autoPageChange(0);
                        } else {
                            int indexpage = previousFolio / 2;
                            renderView.autoPageChange(indexpage);
                        }
                    }
                }
            }
        } else if (i == R.id.zoom_100) {
            Button b11 = (Button) v;
            // Compares the requested step with the stored zoom level to pick the direction. A
            // button equal to the current level goes through ZOOM_DEC. The stored level is then
            // overwritten so the next press compares against this step.
            if (getScaleValue(b11.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b11.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b11.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b11.getText().toString()));

        } else if (i == R.id.zoom_125) {
            Button b12 = (Button) v;
            if (getScaleValue(b12.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b12.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b12.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b12.getText().toString()));

        } else if (i == R.id.zoom_150) {
            Button b13 = (Button) v;
            if (getScaleValue(b13.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b13.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b13.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b13.getText().toString()));

        } else if (i == R.id.zoom_175) {
            Button b14 = (Button) v;
            if (getScaleValue(b14.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b14.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b14.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b14.getText().toString()));

        } else if (i == R.id.zoom_200) {
            Button b15 = (Button) v;
            if (getScaleValue(b15.getText().toString()) > SDKManager.getInstance().getZoomLevel())
                renderView.zoomLevel(ZOOM_INC, getScaleValue(b15.getText().toString()));
            else
                renderView.zoomLevel(ZOOM_DEC, getScaleValue(b15.getText().toString()));
            SDKManager.getInstance().setZoomLevel(getScaleValue(b15.getText().toString()));

        }
    }

    /**
     * Maps a zoom button label to a zoom step from 1 to 5, for example "150" gives 3 and "200"
     * gives 5. Any other label, including an empty one, falls back to 1, the same step as "100".
     */
    public int getScaleValue(String value) {
        switch (value) {
            case "100":
                return 1;
            case "125":
                return 2;
            case "150":
                return 3;
            case "175":
                return 4;
            case "200":
                return 5;
        }
        return 1;
    }

}

package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bookshelf preview panel that reacts to downloads, deletes, dialogs, service responses, taps and
 * horizontal list scrolling, and opens the selected book in the matching player or reader.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
        DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener,
        OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Context mContext;
    private BookShelfActivity mKitabooCorporateListener;

    private boolean activityWillClose;
    private boolean startDownload = false;
    private IBook mCurrBookSelected;
    private SharedPreferences _sharedpreferences;

    private MediaTocParser mediaTocParser;

    /*
     * Opens the selected book: audio and video assets go to a media player
     * (local file or streaming source), all other books go to the reader.
     */
    private void openBook() {

        // Set before any branch, so it stays true even when the storage permission is missing and
        // the book is not opened.
        activityWillClose = true;

        final String erorString = getResources().getString(
                R.string.error_in_open_book_hash1);
        setBookAsRecentlyViewedBook(mCurrBookSelected);

        // setting current selected book to UserController
        UserController.getInstance(mContext).setSelectedBook(
                mCurrBookSelected);

        final Bundle bundle = new Bundle();

        // Only index 1 of the storage permission array is checked here, but the whole array is
        // requested if it is not granted.
        if (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

            // Raised before routing. The reader branch lowers it again just before launching the
            // player or when the book cannot be opened.
            BaseActivity.isReaderOpen = true;

            // Video is matched case-sensitively against the enum name, while audio is matched
            // case-insensitively.
            if ((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected
                    .getBookAssetType().equals(EBookType.VIDEO.toString()))
                    || mCurrBookSelected.getBookAssetType()
                    .equalsIgnoreCase("audio")) {
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                // The parsed media TOC travels as a Serializable extra, so the parser state must
                // be complete before the intent is built.
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle.putBoolean("isOnline", false);
                // A book that is not downloaded is treated as online playback. This overrides the
                // false set just above.
                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                // Stays null when the book is not in "Online" mode or has no first class entry.
                String classID = null;
                if (mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookMode().equals("Online")) {
                    // Only the first class in the list supplies the class ID. A null or empty ID
                    // is sent as "0".
                    if (mCurrBookSelected.getClassList() != null
                            && mCurrBookSelected.getClassList().get(0) != null) {
                        classID = mCurrBookSelected.getClassList().get(0).getID();
                        if (classID == null || classID.isEmpty()) {
                            classID = "0";
                        }

                    }

                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        // The lookbehind keeps only the ID that follows "watch?v=", "/videos/" or
                        // "embed/", up to the first '#', '&' or '?'. For example,
                        // ".../watch?v=abc123&t=5" gives "abc123".
                        Pattern p = Pattern
                                .compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher m = p.matcher(mCurrBookSelected.getBookFilePath());
                        // If no ID matches, nothing is launched and the tap has no visible effect.
                        if (m.find()) {
                            Intent youtubeintent = new Intent(mContext,
                                    YoutubeViewActivity.class);
                            youtubeintent.putExtra("VideoID", m.group());
                            youtubeintent.putExtra("classID", classID);
                            youtubeintent.putExtras(bundle);
                            mContext.startActivity(youtubeintent);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID", classID);
                        intent.putExtras(bundle);
                        // Kaltura and Vimeo use request code 1 through the bookshelf activity,
                        // while YouTube is started from the context without a result.
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Only the last path segment is kept, with a leading slash. For example,
                        // ".../video/12345" becomes "/12345".
                        Uri uri = new Uri.Builder()
                                .path(mCurrBookSelected.getBookFilePath())
                                .build();
                        String vimeouri = "/" + uri.getLastPathSegment();
                        bundle.putString("videopath", vimeouri);
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID", classID);
                        intent.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }
                } else {
                    // Offline media is looked up in the book's download folder, which is keyed by
                    // book ID and ISBN.
                    File file = new File(
                            Utils.getBookFolderPathCompat(""
                                    + mCurrBookSelected.getBookID(),
                                    mCurrBookSelected.getBookISBN()));

                    File mediaPath = null;
                    String mimetype;
                    // The first file whose MIME type contains "audio" or "video" wins. listFiles
                    // gives no ordering guarantee, so with several media files the choice depends
                    // on the file system.
                    for (File subFile : file.listFiles()) {
                        mimetype = Utils.getMimeType(subFile.getAbsolutePath());

                        if (mimetype != null
                                && (mimetype.contains("audio") || mimetype
                                .contains("video"))) {
                            mediaPath = subFile;
                            break;
                        }
                    }
                    if (mediaPath != null) {
                        bundle.putBoolean("isOnline", false);
                        // The thumbnail extra receives the folder path, not a file path.
                        bundle.putString("mediathumbnail", file.getAbsolutePath());
                        bundle.putString("mediapath", mediaPath.getAbsolutePath());
                        if (mCurrBookSelected
                                .getBookAssetType()
                                .equalsIgnoreCase(
                                        com.rentalio.commons.Constants.EBookType.VIDEO
                                                .toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType()
                                .equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        // The stream type is VIDEO for audio books as well. Only the target
                        // activity differs.
                        bundle.putString("streamType",
                                LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        ((Activity) mKitabooCorporateListener)
                                .startActivity(intent);
                    }
                }

            } else {
                final String path = Utils
                        .getBookFolderPathCompat(
                                "" + mCurrBookSelected.getBookID(),
                                mCurrBookSelected.getBookISBN());
                // The book type is read from the unpacked eBook.xml before the folder's existence
                // is checked.
                final String newPath = path + "/assets/xml-bin/eBook.xml";
                final EBookType type = com.rentalio.kitaboocloud.utils.Utils
                        .readBookTypeFromXMLFile(newPath);
                // A background sync runs only for books already on disk that are neither EPUB nor
                // prepacked.
                if (new File(path).exists()
                        && !mCurrBookSelected.getBookAssetType()
                        .equalsIgnoreCase("EPUB")
                        && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .backgroundSync(
                                    mCurrBookSelected.getBookID(),
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getUserID());
                }

                // The Runnable is run directly, so everything below executes synchronously on the
                // calling thread.
                new Runnable() {

                    @Override
                    public void run() {
                        Rect currentBookBounds = new Rect();

                        File bookDir = null;
                        if (new File(path).exists()) {
                            bookDir = new File(path);
                            SDKManager.getInstance().setBookPath(path);
                            // Utils' static scan state is cleared before each scan so a previous
                            // book's values are not reused.
                            Utils.mCount = 0;
                            Utils.lastModifiedFile = null;
                            File bookFile = Utils
                                    .getTotalFiles(bookDir);
                            // No file was found in the book folder. The reader flag is lowered and
                            // an error alert replaces the launch.
                            if (bookFile == null) {
                                BaseActivity.isReaderOpen = false;
                                DialogUtils
                                        .showAlert(
                                                new View(
                                                        BookCollectionPreviewLayout.this
                                                                .getContext()),
                                                1,
                                                mContext,
                                                BookCollectionPreviewLayout.this
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.book_error_hash),
                                                erorString, null);
                            } else {
                                // The fingerprint is the file name followed by its last-modified
                                // time in ms. For example, "page1.xhtml" with 1700000000000 gives
                                // "page1.xhtml1700000000000".
                                String data = bookFile.getName().toString()
                                        + bookFile.lastModified();
                                String hashingValue = DBController
                                        .getInstance(
                                                BookCollectionPreviewLayout.this
                                                        .getContext())
                                        .getManager()
                                        .getHashingValue(
                                                (int) UserController
                                                        .getInstance(
                                                                BookCollectionPreviewLayout.this
                                                                        .getContext())
                                                        .getUserVO().getUserID(),
                                                mCurrBookSelected
                                                        .getBookID());
                                // On the first open of a V2-encrypted, non-fixed-image EPUB (no
                                // stored hash yet), the fingerprint is Blowfish-encrypted with the
                                // ISBN and stored per user and book before launching.
                                if (hashingValue
                                        .isEmpty()
                                        && (mCurrBookSelected
                                        .getBookAssetType()
                                        .equalsIgnoreCase(
                                                "EPUB")
                                        && mCurrBookSelected
                                        .isBookEncrypt()
                                        && mCurrBookSelected
                                        .getEpubEncryptionType()
                                        .equals(
                                                "V2") && !mCurrBookSelected
                                        .getBookType()
                                        .toString()
                                        .equals(
                                                "FIXED_EPUB_IMAGE"))) {
                                    // Cleared again so the next scan does not start from this
                                    // book's values.
                                    Utils.mCount = 0;
                                    Utils.lastModifiedFile = null;
                                    data = Utils
                                            .encryptBlowfish(
                                                    data,
                                                    mCurrBookSelected
                                                            .getBookISBN());
                                    DBController
                                            .getInstance(
                                                    BookCollectionPreviewLayout.this
                                                            .getContext())
                                            .getManager()
                                            .insertHashingValue(
                                                    (int) UserController
                                                            .getInstance(
                                                                    BookCollectionPreviewLayout.this
                                                                            .getContext())
                                                            .getUserVO().getUserID(),
                                                    mCurrBookSelected
                                                            .getBookID(),
                                                    data);
                                    // Cleared just before launch, so the player, not this flag,
                                    // governs further opens.
                                    BaseActivity.isReaderOpen = false;
                                    // The SDK model must hold the user's ID, tokens and role
                                    // before the player starts, because the player reads them from
                                    // the SDK model.
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());
                                    final Intent intent;

                                    // A resource flag chooses the LTPM player or the standard
                                    // player. Both receive the same extras.
                                    if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);
                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());
                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());

                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    // The class list must have a first entry here. Unlike the
                                    // media branch, there is no null check.
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    // Carries the bookshelf search text into the reader.
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    // A null asset type is sent as "DEFAULT".
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else if(mCurrBookSelected
                                    .getBookAssetType()
                                    .equalsIgnoreCase(
                                            "EPUB")
                                    && mCurrBookSelected
                                    .isBookEncrypt()
                                    && mCurrBookSelected
                                    .getEpubEncryptionType()
                                    .equals(
                                            "V2")
                                    && mCurrBookSelected.getBookType()
                                    .toString()
                                    .equals(
                                            "FIXED_EPUB_IMAGE")){
                                    // V2-encrypted fixed-image EPUBs take this path whether or not
                                    // a hash is already stored.
                                    Utils.convertBlowFishToBaseString(
                                            hashingValue,
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());
                                    final Intent intent;

                                    if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);
                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());

                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());
                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else {
                                    // Every other case launches the reader without creating a
                                    // hash, including an encrypted EPUB whose hash already exists.
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());

                                    final Intent intent;
                                    if (getResources().getBoolean(
                                            R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);

                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());

                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());
                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }

                            }
                            // Marked as launched even when the hash-error alert was shown, because
                            // this runs for both outcomes of the file scan.
                            GlobalDataManager.getInstance()
                                    .setCurrentSelectedBookLaunch(true);
                        } else {
                            // The folder is missing, so the user is asked whether to download the
                            // book again.
                            GlobalDataManager.getInstance()
                                    .setCurrentSelectedBookLaunch(false);
                            DialogUtils
                                    .showYesNoAlert(
                                            mCurrBookSelected,
                                            BookCollectionPreviewLayout.this
                                                    .getContext(),
                                            BookCollectionPreviewLayout.this
                                                    .getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.book_error),
                                            BookCollectionPreviewLayout.this
                                                    .getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.error_in_open_book),
                                            new OnDialogYesNoActionListner() {

                                                @Override
                                                public void onPostiveClick(Object obj) {
                                                    // The dialog hands back the book it was shown for,
                                                    // which may differ from mCurrBookSelected if the
                                                    // selection changes.
                                                    IBook book = (IBook) obj;
                                                    // Both branches do the same work. Only the reader
                                                    // flag is reset first.
                                                    if (BaseActivity.isReaderOpen == true) {
                                                        BaseActivity.isReaderOpen = false;
                                                        // Set before onDeleteFinish so that callback sees a
                                                        // download is wanted.
                                                        startDownload = true;
                                                        restoreBookState(book);
                                                        onDeleteFinish(book);
                                                    } else {
                                                        startDownload = true;
                                                        restoreBookState(book);
                                                        onDeleteFinish(book);
                                                    }
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .setCurrentSelectedBookLaunch(
                                                                    false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object obj) {
                                                    IBook book = (IBook) obj;
                                                    BaseActivity.isReaderOpen = false;
                                                    // Declining only restores the book's state. Nothing
                                                    // is downloaded.
                                                    restoreBookState(book);
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .setCurrentSelectedBookLaunch(
                                                                    false);
                                                }

                                            });
                        }
                    }
                }.run();

            }
        } else {
            // Request code 2 routes the permission result to the bookshelf activity.
            ActivityCompat.requestPermissions((Activity)mKitabooCorporateListener,
                    Constants.PERMISSIONS_STORAGE, 2);
        }
        // Runs on every path, including when permission was only requested. commit writes
        // synchronously.
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();
    }

}

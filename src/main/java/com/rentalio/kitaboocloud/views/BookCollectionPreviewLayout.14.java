package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener,
    DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener,
    AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

  /**
   * Both lists are static, so every instance of this layout shares them. mCollectionArray holds
   * the whole collection. mBookCollectionArray is rebuilt by updateDownloadAllTxt and holds only
   * the books that can be downloaded.
   */
  private static ArrayList<IBook> mBookCollectionArray;
  private static ArrayList<IBook> mCollectionArray = new ArrayList<>();
  private TextView mBtnArchive;
  private CircularProgressButton mBtnOpenDownload;
  private TextView mBtnStatistics;
  private TextView mBtnopen;
  private MobileCircularProgressButton mCircularProgress;
  private ProgressDialog mDialog;
  private TextView mDownloadprogressbaritem;
  private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
  private BookShelfActivity mKitabooCorporateListener;
  private ProgressBar mProgressPreview;
  private BookShelfViewHelper mShelfmodel;
  private Button mTextDeleteAllText;
  private Button mTextDownLoadAllText;
  private TextView mTextUnzipping;
  private TextView mTvProgress;
  private TextView mTxtErrorMessage;
  private IBook vo;
  private Context mContext;
  private IBook mCurrBookSelected;

  /**
   * The order matters here. The link colours are refreshed first, then the next queued book is
   * started, and only then is the activity told about the finished one.
   */
  @Override
  public void downloadCompleted(IDownloadable vo, boolean isDownloadComplete, IBook currBook) {
    
    updateDownloadAllTxt();
    downloadNextBook();
    mKitabooCorporateListener.downloadCompleted(vo, isDownloadComplete, currBook);
  }
  
  /**
   * An interrupted book still moves the queue on, so one failure does not halt a download-all run.
   */
  @Override
  public void downloadIntrrupted(IDownloadable vo) {

    downloadNextBook();
    mKitabooCorporateListener.downloadIntrrupted(vo);
  }

  public void notifyInnerLisAdapter()
  {
	  if (mInnerBookCollectionAdapter != null) {
	      mInnerBookCollectionAdapter.notifyDataSetChanged();
	  }
  }
  
  /**
   * Sets whether the download-all and delete-all links can be clicked, and their colours, from the
   * state of the collection. Clickable links use the download colour and disabled links use the
   * activated colour. The first branch covers a non-empty collection that is fully downloaded. The
   * second covers a collection already queued for download-all. The last covers everything else.
   */
  public void updateDownloadAllTxt() {

    // When mCollectionArray is null, the downloadable list from the previous call is used
    // unchanged.
    if (mCollectionArray != null) {
      mBookCollectionArray = new ArrayList<IBook>();
      
      // Online-mode books are not downloadable, so they are left out
      for (IBook book : mCollectionArray) {
        if (((UserBookVO) book).getBookMode() == null
            || !((UserBookVO) book).getBookMode().equalsIgnoreCase(
                this.getResources().getString(R.string.book_mode_Online))) {
          mBookCollectionArray.add(book);
        }
      }
    }
    // The size check keeps an empty list from counting as fully downloaded, whatever
    // IsAllBookDownloaded returns for it.
    if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
      mTextDownLoadAllText.setClickable(false);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorActivated()));
      
      mTextDeleteAllText.setClickable(true);
      mTextDeleteAllText.setTextColor(Color
          .parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
              .getLinkTextColorDownload()));
    } else if(mBookCollectionArray.size() > 0
        && DownloadController.getInstance(this.mContext).getDownloadAllManager().isInDownloadAllQueue(
            mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())){      
      mTextDownLoadAllText.setClickable(false);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorActivated()));
      
      // Delete-all stays clickable while any book in the full collection, including online-mode
      // books, is downloaded.
      boolean isAnyBookDownloaded = false;
      for (IBook iBook : mCollectionArray) {
        if (iBook.isBookDownloaded()) {
          mTextDeleteAllText.setClickable(true);
          mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
              .getBookshelf().getCollection().getLinkTextColorDownload()));
          isAnyBookDownloaded = true;
          break;
        }
      }
      
      if (!isAnyBookDownloaded) {
        mTextDeleteAllText.setClickable(false);
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
    }
    else {
      mTextDownLoadAllText.setVisibility(View.VISIBLE);
      mTextDownLoadAllText.setClickable(true);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorDownload()));
      
      boolean isAnyBookDownloaded = false;
      for (IBook iBook : mCollectionArray) {
        if (iBook.isBookDownloaded()) {
          mTextDeleteAllText.setClickable(true);
          mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
              .getBookshelf().getCollection().getLinkTextColorDownload()));
          isAnyBookDownloaded = true;
          break;
        }
      }
      
      if (!isAnyBookDownloaded) {
        mTextDeleteAllText.setClickable(false);
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
      
      // With no downloadable books, download-all is disabled even though the branch above made it
      // clickable.
      if (mBookCollectionArray.size() == 0) {
        mTextDownLoadAllText.setClickable(false);
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
    }
  }

  /**
   * Only a preview for the book currently on show triggers a reload. Previews for other books are
   * ignored.
   */
  @Override
  public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {

    if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
      try {
        checkForBookPreviews(mCurrBookSelected);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the text of the first element with the given tag, or "" if there is no such element or
   * it has no text.
   */
  public String getValue(Element element, String tagName) {

    return getTextNodeValue(element.getElementsByTagName(tagName).item(0));
  }

  /**
   * Only the first text child is returned, and later text siblings are ignored. Returns "" for a
   * null node or a node without children.
   */
  private final String getTextNodeValue(Node node) {

    if (node != null && node.hasChildNodes()) {
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.TEXT_NODE) {
          return child.getNodeValue();
        }
      }
    }
    return "";
  }

  /**
   * Both the spinner and the error message are hidden, so a failed preview leaves neither one on
   * screen.
   */
  @Override
  public void downloadPreviewError(IPreviewDownloadable downloadable) {

    mProgressPreview.setVisibility(View.GONE);
    mTxtErrorMessage.setVisibility(View.GONE);
  }

  /**
   * Returns null on any parse, configuration or I/O failure, so callers must check for null.
   * Errors are logged only in debug builds.
   */
  public Document getDocument(InputStream stream) {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keep external entities out of the parsed preview document
    factory.setExpandEntityReferences(false);
    // The entity features are set on a best-effort basis. A parser that rejects them still parses,
    // with entity reference expansion already turned off above.
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
      // Feature not supported by this parser
    }
    try {
      return factory.newDocumentBuilder().parse(new InputSource(stream));
    } catch (ParserConfigurationException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    } catch (SAXException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    } catch (IOException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    }
  }

  /**
   * A null state, or any book other than the current selection, is ignored. This keeps events from
   * other books off this view. The book itself must not be null.
   */
  @Override
  public void stateUpdated(BookState state, IBook book) {

    if (state == null) {
      return;
    }
    if (!book.equals(mCurrBookSelected)) {
      return;
    }
    switch (state) {
      case COMPLETED:
        onDownloadCompleted();
        break;
      case DOWNLOADED:
        onDownloaded();
        break;
      case DOWNLOADING:
        onDownloading();
        break;
      case DOWNLOAD_ERROR:
        onDownloadingError();
        break;
      case IN_QUEUE:
        onInQueue();
        break;
      case NOT_STARTED:
        onDownloadingNotStarted();
        break;
      case STARTED:
        onDownloadingStarted();
        break;
      case UNZIPPED:
        onUnzipped();
        break;
      case UNZIPPING:
        onUnzipping();
        break;
      case UNZIP_ERROR:
        onUnzippingError();
        break;
      case WAITING_TO_BE_IN_QUEUE:
        onWaitingToBeInQueue();
        break;
      case PAUSED:
        onDownloadingPause();
        break;
      default:
        break;
    }
  }

  /**
   * Both this handler and onInQueue show indeterminate progress. The circular control is updated
   * only for the ltpm client.
   */
  private void onWaitingToBeInQueue() {

    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(true);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(true);
    }
  }

  private void onInQueue() {

    mTvProgress.setText("");
    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(true);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(true);
    }
  }

  private void onDownloadCompleted() {

    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mBtnopen.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.GONE);
    }
    mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(false);
  }

  /**
   * Worked example: 25 of 100 units gives 25.0 percent and the label "25%  ". The label and button
   * update only once some bytes have arrived, and the label stays hidden afterwards.
   */
  private void onDownloading() {

    mBtnArchive.setVisibility(View.INVISIBLE);
    float currSize;
    float totalSize;
    // With no selection, both sizes are 0, so the button progress is left unchanged.
    if (mCurrBookSelected != null) {
      currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
      totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
    } else {
      currSize = 0.0F;
      totalSize = 0.0F;
    }
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.GONE);
      mCircularProgress.setVisibility(View.VISIBLE);
      mCircularProgress.invalidate();
      mCircularProgress.requestFocus();
      mCircularProgress.setProgress(currSize / totalSize * 100.0F);
    }
    if (currSize > 0.0F) {
      float percent = currSize / totalSize * 100.0F;
      mBtnOpenDownload.setProgress(percent);
      mTvProgress.setGravity(Gravity.CENTER);
      String progressText = (int) percent + "%  ";
      mTvProgress.setText(progressText);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.VISIBLE);
    }
  }

  private void onDownloadingError() {

    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      // The circular control is given -2 on error, pause and, through setProgress, when the
      // not-started package is present. This is the same sentinel used elsewhere in this view.
      mCircularProgress.setProgress(-2.0F);
      mCircularProgress.setVisibility(View.GONE);
    }
    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
        getResources().getString(R.string.alert_download_intrupt), null);
  }

  private void onDownloaded() {

    mBtnOpenDownload.setIndeterminateProgressMode(false);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mBtnStatistics.setVisibility(View.VISIBLE);
    }
  }

  private void onDownloadingNotStarted() {

    mBtnOpenDownload.setIndeterminateProgressMode(false);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mTvProgress.setVisibility(View.INVISIBLE);
    // A book whose package is already on the device starts at -2 instead of 0.
    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
      setProgress(-2.0F, 100.0F);
    } else {
      setProgress(0.0F, 100.0F);
    }
  }

  private void onDownloadingStarted() {

    mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    mBtnArchive.setVisibility(View.INVISIBLE);
  }

  private void onDownloadingPause() {

    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
    mBtnOpenDownload.setProgress(-2.0F);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setProgress(-2.0F);
      mCircularProgress.setVisibility(View.GONE);
    }
    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    mBtnArchive.setVisibility(View.VISIBLE);
    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
  }

  private void onUnzipping() {

    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
  }

  private void onUnzipped() {

    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mBtnopen.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.GONE);
    }
    mBtnArchive.setVisibility(View.VISIBLE);
    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
    mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
    mTextUnzipping.setVisibility(View.GONE);
    // An unzipped book shows full progress and refreshes the collection links, because it may have
    // been the last book left to download.
    setProgress(100.0F, 100.0F);
    updateDownloadAllTxt();
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.GONE);
    }
    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mBtnStatistics.setVisibility(View.VISIBLE);
    }
  }

  private void onUnzippingError() {

    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
  }

  /**
   * The open button is disabled until the licence release call replies, which stops repeat taps.
   * The book type "DEFAULT" is sent as "ANDROID", and any other type is sent by its own name.
   */
  @Override
  public void onPostiveClick(Object o) {

    mBtnOpenDownload.setClickable(false);
    vo = (IBook) o;
    callBookLicenceReleaseService(vo.getBookID(),
        vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType()
            .toString());
  }

  /**
   * Resets the stored and in-memory state of a book to not downloaded. Unlike onDeleteClick, this
   * method also clears the category id to 0 and does not touch the mapping count or remove any
   * files.
   */
  public void restoreBookState(IBook book) {

    UserBookVO bookVO = (UserBookVO) book;
    DBController.getInstance(getContext()).getManager()
        .setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(),
            (int) bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setBookDownloaded(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
            false);
    bookVO.setBookDownloaded(false);
    bookVO.setisBookDownloading(false);
    bookVO.setCurrentState(BookState.NOT_STARTED);
    bookVO.setCategoryID(0L);
    bookVO.setPhysicalPackageAvailable(false);
    DBController.getInstance(getContext()).getManager()
        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),
            bookVO.getBookID());
  }

  public void onDeleteClick(IBook book) {

    mBtnOpenDownload.setClickable(false);
    UserBookVO bookVO = (UserBookVO) book;
    // The mapping count is read before any state is reset, and it decides below whether the files
    // are removed.
    int bookMapingCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(),
            (int) bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setBookDownloaded(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
            false);
    bookVO.setBookDownloaded(false);
    bookVO.setisBookDownloading(false);
    // A download state listener is attached so that a later download of this book still reports
    // progress.
    if (bookVO.getmListener() == null) {
      bookVO.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());
    }
    bookVO.setCurrentState(BookState.NOT_STARTED);
    bookVO.setPhysicalPackageAvailable(false);
    DBController.getInstance(getContext()).getManager()
        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),
            bookVO.getBookID());
    // The book files are removed only when no other category still maps this book
    if (bookMapingCount <= 1) {
      // The non-cancelable dialog blocks input until deleteBookFromCategory calls back through
      // onDeleteFinish.
      mDialog = new ProgressDialog(getContext());
      mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
      mDialog.setCancelable(false);
      mDialog.setIndeterminate(true);
      mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mDialog.show();
      mShelfmodel.deleteBookFromCategory(bookVO, this);
    } else {
      onDeleteFinish(bookVO);
    }
    // The activity is told about the deleted book right away, in both branches, without waiting
    // for the file removal to finish.
    ArrayList<IBook> list = new ArrayList<>();
    list.add(bookVO);
    mKitabooCorporateListener.setDeletedCollectionBook(list, false);
    mKitabooCorporateListener.bookDeleted();
  }
}

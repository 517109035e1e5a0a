package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import java.util.ArrayList;

/**
 * The activity is the single callback target for the renderer, its dialogs, its panels and the
 * service listeners it implements.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener,
		CustomTocListner,
        OnTOBItemClick,
        OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner,
        IServiceResponseListener,
        OnMarkupIconClicked,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        IEpubSettingPanelListner,
        AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners,
        ProfilePicStatus,
        FIBCallbackListener,
        KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

  private Renderer renderView;
  private EBookType mReaderType;
  private long userID, bookId;
  boolean isMobile;
  private String currentFoliId,currentFoliIdPrev;
  private Typeface typeface;

  // Uses the configured font file when its path is non-null and non-empty. Otherwise it falls back
  // to the bundled kitabooread.ttf.
  private void getReaderTyface() {
    String fontFile = Utils.getFontFilePath();
    if (fontFile != null && !fontFile.isEmpty()) {
      typeface = com.rentalio.commons.iconify.Typefaces.get(this, fontFile);
    } else {
      typeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");
    }
  }

  /**
   * This method is used to customise all the link markups
   */
  private void customizeLinkMarkups(final LinkVO linkvo, final Typeface typeface, Drawable drawable,
                                    String markupText, int markupTextColorID, int markupBackgroundColorID, int markupVisibility) {
    linkvo.setTypeface(typeface);
    linkvo.setDrawable(drawable);
    linkvo.setMarkupText(markupText);
    linkvo.setMarkupTextColor(markupTextColorID);
    linkvo.setMarkupBackgroundColor(markupBackgroundColorID);
    linkvo.setMarkupVisibility(markupVisibility);
  }

  private void clearAllFIDDropDown() {

    // On a non-mobile device in landscape, both currentFoliIdPrev and currentFoliId are cleared
    // and reloaded. Otherwise only currentFoliId is.
    if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

      clearAllFIBFromPage(currentFoliIdPrev);

      // The reload is posted 100 ms after the synchronous clear of the previous folio. The second
      // folio's reload waits 300 ms, so the two reloads run one after the other rather than
      // together.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          // The clear-all flag is raised before the pen data is reloaded and is lowered again
          // before the asset reload. It is therefore false once this runnable finishes.
          SDKManager.getInstance().setClearAllClicked(true);
          getPenFromDB(currentFoliIdPrev);

          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            // Only FIXEDKITABOO (highlights and notes) and FIXEDEPUB (pen undo/delete) trigger an
            // asset reload. Other reader types get the pen reload only.
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliIdPrev);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliIdPrev);
            }
          }

        }
      }, 100);

      clearAllFIBFromPageNext(currentFoliId);

      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          getPenFromDB(currentFoliIdPrev);

          SDKManager.getInstance().setClearAllClicked(true);
          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliId);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliId);
            }
          }


        }
      }, 300);

    } else {

      clearAllFIBFromPage(currentFoliId);

      // Handler() binds to the calling thread's looper. The delayed work runs on that thread after
      // this method has returned.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          getPenFromDB(currentFoliId);

          SDKManager.getInstance().setClearAllClicked(true);
          if (SDKManager.getInstance().isClearAllClicked()) {
            SDKManager.getInstance().setClearAllClicked(false);
            if (mReaderType == EBookType.FIXEDKITABOO) {
              renderView.loadAsset(AssetType.HighlightNote,
                  currentFoliId);
            }
            if (mReaderType == EBookType.FIXEDEPUB) {
              renderView.loadAsset(AssetType.PentoolUndoAndDelete,
                  currentFoliId);
            }
          }

        }
      }, 100);

    }


  }

  // Ensures the page always has at least one BookMarkVO. If nothing is stored for the folio, a
  // placeholder built from the page is added. SDKManager and the renderer therefore never receive
  // an empty list.
  private void getBookmarkDataFromDB(IPage page, String currentFoliId) {

    BookMarkVO bookMarkVO = null;

    // The database lookup uses the currentFoliId argument. The placeholder and the SDKManager key
    // use page.getFolioID(), so callers should pass matching values.
    ArrayList<BookMarkVO> bookMarkListOnPage = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, currentFoliId, bookId);

    if (bookMarkListOnPage.size() == 0) {
      bookMarkVO = new BookMarkVO();
      bookMarkVO.setBookmarkPageID(page.getPageID());
      bookMarkVO.setFolioID(page.getFolioID());
      bookMarkVO.setChapterID(page.getChapterID());
      // FIXEDKITABOO names the bookmark as chapter name + page label + folio ID, concatenated with
      // no extra separator. For example, "Intro", label, "12" gives "Intro" + label + "12".
      if (mReaderType == EBookType.FIXEDKITABOO)
        bookMarkVO.setChaptername(page.getChapterName() + getResources().getString(R.string.bookmark_page_label) + page.getFolioID());
      else if (mReaderType == EBookType.FIXEDEPUB) {
        // A FIXEDEPUB page without a chapter title falls back to the page label plus the folio ID.
        if (page.getChaptertittle() == null) {
          bookMarkVO.setChaptername( getResources().getString(R.string.bookmark_page_label) + page.getFolioID());
        }else
          bookMarkVO.setChaptername(page.getChaptertittle());
      } else
        bookMarkVO.setChaptername(page.getChaptertittle());
      bookMarkListOnPage.add(bookMarkVO);
    }

    // SDKManager is updated even when renderView is null. The renderer is only given the data once
    // it exists.
    SDKManager.getInstance().setBookmarkByFolioid(page.getFolioID(), bookMarkListOnPage);
    if (renderView != null)
      renderView.setBookmarkData(bookMarkListOnPage);
  }

}

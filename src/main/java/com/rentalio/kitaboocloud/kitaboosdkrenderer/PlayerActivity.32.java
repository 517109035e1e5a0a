package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataTabFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Hosts the book renderer and acts as the single listener for the player, table of contents,
 * search, pen tool, sticky note, assessment, teacher review and read-aloud callbacks, so these
 * handlers share the fields below.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener ,IEpubSettingPanelListner,AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,ServiceCompletedListener {

    private ServiceHandler mServicehandler;
    private Renderer renderView;
    private CustomKitabooActionbar topActionbar;

    boolean isMobile;

    private CustomCompoundView mColorPopupButton;
    private CustomNoteView mStickyNotePopup;

    private PentoolHelper penHelper;
    private int mTopActionBarItemColor;
    private int mPenSelectedColor;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;

    KitabooActionItemView mReadSpeed;
    KitabooActionItemView mReadPause;
    KitabooActionItemView mReadNext;
    KitabooActionItemView mReadPrevoius;
    KitabooActionItemView mReadClose;

    private boolean audioIsPause;
    private long userID;
    private long bookId;

    private String currentFoliId;
    private String currentFoliIdPrev;
    private IPage mCurrentPageData;
    private ArrayList<IPage> mListOfLoadedPage;


    /**
     * Builds the read-aloud bar, replacing the normal top bar items. All five views are created
     * first. Speed, next and previous start hidden, so only pause and close show until they are
     * made visible.
     */
    private void addReadAloudTopBar() {
        mReadSpeed = new KitabooActionItemView(PlayerActivity.this);
        mReadPause = new KitabooActionItemView(PlayerActivity.this);
        mReadNext = new KitabooActionItemView(PlayerActivity.this);
        mReadPrevoius = new KitabooActionItemView(PlayerActivity.this);
        mReadClose = new KitabooActionItemView(PlayerActivity.this);

        mReadSpeed.setVisibility(View.GONE);
        mReadNext.setVisibility(View.GONE);
        mReadPrevoius.setVisibility(View.GONE);

        if (isMobile) {
            setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
          // The button shows pause while audio plays and play once it is paused, so audioIsPause
          // must be set before this runs.
          if (!audioIsPause) {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3, 20, 18);
            } else {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3, 20, 18);
            }
            setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
            setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);

        } else {
            setTopActionbar(mReadPrevoius, R.id.read_previous, "RP", CustomPlayerUIConstants.READ_PREVIOUS, mPentoolToolbarItemColor, 3, 20, 18);
             if (!audioIsPause) {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PAUSE, mPentoolToolbarItemColor, 3, 20, 18);
            } else {
                setTopActionbar(mReadPause, R.id.read_pause, "RPA", CustomPlayerUIConstants.READ_PLAY, mPentoolToolbarItemColor, 3, 20, 18);
            }
            setTopActionbar(mReadNext, R.id.read_next, "RPN", CustomPlayerUIConstants.READ_NEXT, mPentoolToolbarItemColor, 3, 20, 18);
            setTopActionbar(mReadSpeed, R.id.read_speed, "", "SPEED", mPentoolToolbarItemColor, 1, 20, 20);
            setTopActionbar(mReadClose, R.id.read_close, "RPC", CustomPlayerUIConstants.READ_CLOSE, mPentoolToolbarItemColor, 5, 20, 18);


        }
        // Background color and build() come last so all items added above are part of the built
        // bar.
        topActionbar.setBackgroundColor(mPentoolToolbarBackgroundColor);
        topActionbar.build();
    }

    private void initializeColorPopupButton() {

        mColorPopupButton.getColorPopupText().setTypeface(topActionbar.defaultActionbarTypeface(this));
        mColorPopupButton.getColorPopupText().setText(CustomPlayerUIConstants.PT_DEFAULT_IC_TEXT);
        mColorPopupButton.getColorPopupText().setTextColor(mTopActionBarItemColor);
        mColorPopupButton.getColorPopupText().setGravity(Gravity.CENTER);
        mColorPopupButton.getColorPopupText().setAllCaps(false);
        mColorPopupButton.getColorPopupText().setTextSize(25);

        // A missing or empty stored pen color falls back to black.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor() != null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().isEmpty()) {
            int pickColor;
            // The stored color may come with or without a leading "#". For example, "FF0000" is
            // parsed as "#FF0000". Color.parseColor throws IllegalArgumentException for text it
            // cannot parse.
            if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor().contains("#")){
                pickColor = Color.parseColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            }else{
                pickColor = Color.parseColor("#" + com.rentalio.commons.notifier.GlobalDataManager.getInstance().getPenColor());
            }
            // The indicator is chosen by the current pen size. mPenSelectedColor is kept equal to
            // the color shown on it.
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(pickColor);
            mPenSelectedColor = pickColor;
        } else {
            mColorPopupButton.getColorIndicator(penHelper.getCurrPenColorSizeInt()).setBackgroundColor(Color.parseColor("#000000"));
            mPenSelectedColor = Color.parseColor("#000000");
        }
    }


    @Override
    public void onStickyNoteDataSaveToDataBase(final HighlightVO highlightVO, UserClassVO bookMarkVO) {

        // A non-empty share list marks the note shared before the counters are updated, so the
        // counting branches see it as already shared.
        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            // Every save clears the sync status and flags the shared data as changed, including
            // edits to notes that were already synced.
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            // Mode "M" when the UGC id is positive, otherwise "N".
            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            // A start word id of -1 takes the add path when the local id is 0 and the update path
            // for any other local id. Other start word ids first lower the highlight counters and
            // then update.
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {


                // Only a note that is both the first on its highlight and important adjusts the
                // important counters. Every other case adjusts the normal ones.
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    // Each counter drops by one but never below zero. For example, 3 becomes 2,
                    // and 0 stays 0.
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // The save must come before the reload so the reloaded highlights for this folio
            // include it. The note is then drawn from the same object.
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            renderView.drawNote(highlightVO);
            // The popup may not exist when the save comes from elsewhere, hence the null check.
            if (mStickyNotePopup != null) {
                mStickyNotePopup.dismiss();
            }
        }
    }


    private void addHighlightToDB(HighlightVO highlightVO, UserClassVO bookMarkVO) {
        setNoteCreatedSharedCount("add", highlightVO, bookMarkVO);
        if (highlightVO.getUserShareColl().size() > 0)
            highlightVO.setNoteShared(true);


    }

    private void updateHighlightToDB(HighlightVO highlightVO, UserClassVO bookMarkVO) {
        setNoteCreatedSharedCount("add", highlightVO, bookMarkVO);
        if (highlightVO.getUserShareColl().size() > 0)
            highlightVO.setNoteShared(true);
    }

    /**
     * The action must be "add", "shared" or "deleted". Any other string leaves the counters
     * unchanged. The totals are read once at the top, changed as locals, and written back only
     * where a setter is called.
     */
    private void setNoteCreatedSharedCount(String action, HighlightVO highlightVO, UserClassVO bookMarkVO) {
        int totalNoteCreated = bookMarkVO.getTotalNotesCreated();
        int totalNoteDeleted = bookMarkVO.getTotalNotesDeleted();
        int totalNoteShared = bookMarkVO.getTotalNotesShared();
        int totalHighlightShare = bookMarkVO.getTotalHighlightsShared();

        if (action.equals("add")) {
            // The created count goes up on every add, whether or not the note is shared.
            totalNoteCreated++;
            bookMarkVO.setTotalNotesCreated(totalNoteCreated);
            // A share is counted only when the note is not yet marked shared and its share list is
            // non-empty.
            if (!highlightVO.isNoteShared()) {
                if (highlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared++;
                    bookMarkVO.setTotalNotesShared(totalNoteShared);

                    if (highlightVO.isImportant()) {
                        totalHighlightShare++;
                        bookMarkVO.setTotalImpHighlightsShared(totalHighlightShare);
                    } else {
                        totalHighlightShare++;
                        bookMarkVO.setTotalHighlightsShared(totalHighlightShare);
                    }
                }
            }
        } else if (action.equals("shared")) {
            if (!highlightVO.isNoteShared())
            {
                if (highlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared++;
                    bookMarkVO.setTotalNotesShared(totalNoteShared);
                    totalHighlightShare++;
                    bookMarkVO.setTotalHighlightsShared(totalHighlightShare);
                }
            }


            // A first note on a highlight adds one to the created count once. Clearing the flag
            // keeps a later "shared" call from counting it again.
            if (highlightVO.isFirstHighlightNote()) {
                totalNoteCreated++;
                bookMarkVO.setTotalNotesCreated(totalNoteCreated);
                highlightVO.setFirstHighlightNote(false);
            }
        } else if (action.equals("deleted")) {
            // The shared total is written back only while it stays above zero after the decrement.
            // The deleted total is always written.
            if (totalNoteCreated >= 0) {
                totalNoteShared--;
                totalNoteDeleted++;
                bookMarkVO.setTotalNotesDeleted(totalNoteDeleted);
                if (totalNoteShared > 0) {
                    bookMarkVO.setTotalNotesShared(totalNoteShared);
                }
            }
        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(final HighlightVO highlightVO, UserClassVO bookMarkVO, CustomMyDataFragment customMyDataFragment) {

        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // After saving, the fragment is refilled with every highlight of this user and book
            // from the database and then returns to its main screen.
            customMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();

        }
    }

    @Override
    public void saveMydataHiglightedNotetoDatabase(final HighlightVO highlightVO, UserClassVO bookMarkVO, CustomMyDataTabFragment customMyDataFragment) {

        if (highlightVO.getUserShareColl().size() > 0) {
            highlightVO.setNoteShared(true);
        }

        if (highlightVO != null) {
            highlightVO.setSyncStatus(false);
            highlightVO.setSharedDataChanged(true);

            if (highlightVO.getUGCID() > 0) {
                highlightVO.setMode("M");
            } else {
                highlightVO.setMode("N");
            }
            if (highlightVO.getStartWordId() == -1) {
                if (highlightVO.getLocalID() == 0) {
                    addHighlightToDB(highlightVO, bookMarkVO);
                } else {
                    updateHighlightToDB(highlightVO, bookMarkVO);
                }
            } else {
                if (highlightVO.isFirstHighlightNote() && highlightVO.isImportant()) {
                    bookMarkVO.setTotalImpHightlightCreated(bookMarkVO.getTotalImpHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalImpHightlightCreated() - 1);
                    bookMarkVO.setTotalImpHighlightsShared(bookMarkVO.getTotalImpHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalImpHighlightsShared() - 1);
                } else {
                    bookMarkVO.setTotalNormalHightlightCreated(bookMarkVO.getTotalNormalHightlightCreated() == 0 ? 0 : bookMarkVO.getTotalNormalHightlightCreated() - 1);
                    bookMarkVO.setTotalHighlightsShared(bookMarkVO.getTotalHighlightsShared() == 0 ? 0 : bookMarkVO.getTotalHighlightsShared() - 1);
                }

                updateHighlightToDB(highlightVO, bookMarkVO);
            }

            // Same flow as the other overload, for the tabbed fragment.
            customMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            customMyDataFragment.openMainScreen();

        }

    }

    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> listUserVO, IServiceResponseListener responseListener) {
        // The request is sent for the current book. The result goes to the given listener, not to
        // this activity.
        mServicehandler.sendHighlightSettingRequest(listUserVO, bookId, responseListener);
    }

    @Override
    public void saveLastVisitedPage(IPage idPage) {
        if (idPage != null) {
            setLastVisitedPageID(idPage.getFolioID());
        }
    }

    /**
     * The book id as text is the preference key, so bookId 42 stores its page under "42". An empty
     * folio id is not saved. Returns false in every case.
     */
    private boolean setLastVisitedPageID(String foloId) {
        if (!foloId.isEmpty()) {
            SDKPreferences _kitabooSdkPreferences = SDKPreferences.getInstance(getBaseContext());
            _kitabooSdkPreferences.savePreferences(bookId + "", foloId);
        }
        return false;
    }

    /**
     * Returns "0" when nothing has been saved for this book.
     */
    private String getLastVisitedPageID() {
        SDKPreferences _kitabooSdkPreferences = SDKPreferences.getInstance(getBaseContext());
        String foloioID = _kitabooSdkPreferences.getPreferences(bookId + "");
        if (foloioID.isEmpty()) {
            return "0";
        } else
            return foloioID;
    }

    @Override
    public void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPageVOArrayList) {
        // Review data is cleared first so the reload below draws markups from the database only.
        cleanAllReviewData();
        if (userPageVOArrayList != null) {
            userPageVOArrayList.clear();
        }

        if (mCurrentPageData != null) {
            mCurrentPageData.getPageID();
        }

        String[] arrayPageIDs = new String[2];
        // In landscape both current folio ids are collected. In portrait only the current one.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            arrayPageIDs[0] = currentFoliId;
            arrayPageIDs[1] = currentFoliIdPrev;
        } else {
            arrayPageIDs[0] = currentFoliId;
        }


        // Reload the markups of every page currently loaded in the reader
        for (IPage page : mListOfLoadedPage) {
            setMarksUpsList(page);
            getPenFromDB(page.getFolioID());
            getHighlightFromDB(page.getFolioID());
            getBookmarkDataFromDB(page, page.getFolioID());
            getProtractorFromDB(page.getFolioID());


            // Highlight notes are loaded after the page's highlights have been read from the
            // database.
            renderView.loadAsset(AssetType.HighlightNote, page.getFolioID());
        }
    }

    public void navigatePageForTeacherReview(String folioIdToBeNavigted) {
        // -1 means the folio id matched no page. Every branch below treats it as not found rather
        // than navigating.
        int pageID = getCurrPageIDByDisplayNum(folioIdToBeNavigted);
        // On mobile the page index is used as is, whatever the orientation. Only tablets in
        // landscape convert it to a spread index.
        if (isMobile) {
            if (pageID > -1) {
                renderView.navigatePage(pageID, "", "", true, false);
            } else {
                // The toast text depends on whether the new teacher review mode is on.
                if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (pageID > -1) {
                    // Pages 0 and 1 both open the first spread, index 0.
                    if (pageID <= 1) {
                        renderView.navigatePage(0, "", "", true, false);
                    } else {
                        // In landscape two pages make one spread
                        pageID = pageID / 2;
                        renderView.navigatePage(pageID + 1, "", "", true, false);
                    }
                } else {
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (pageID > -1) {
                    renderView.navigatePage(pageID, "", "", true, false);
                } else {
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}

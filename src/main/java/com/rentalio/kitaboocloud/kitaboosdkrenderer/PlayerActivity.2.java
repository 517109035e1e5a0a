package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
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
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.kitaboocloud.readaloud.ReadAloudOptionDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The activity is itself the callback for every one of these interfaces, so each listener
 * registered with this instance is handled here. Adding an interface means implementing its
 * methods in this class.
 */
public class PlayerActivity extends AppCompatActivity
		implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
		OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
		AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
		EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
		AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
		AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
		StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
		ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
		ServiceCompletedListener {

	/**
	 * Holds the last bitmap delivered to target. It stays null until the first successful load.
	 */
	private Bitmap mBitmap;

	private String EPUB_ENCR_TYPE  = "encryptionType";
	private final String TYPE_SHARED  = "shared";
	private final String TYPE_INCREASE  = "add";
	private final String TYPE_DECREASE = "deleted";
	private final String INSTRUCTION = "instruction";
	private String youtubeUrl = "https://www.youtube.com/watch?v=";
	private String mLastSearchedtext = "";
	
	private CustomTocView toc = null;
	
	private EpubSettingPanelAction epubSettingPanelAction = null;
	
	

	private boolean isActionBarVisible = false;
	private boolean isThumbnailVisible = false;


	
	
	private CustomTabThumbnailFragment tabThumbnailFragment = null;

	/**
	 * Pager positions are zero-based and start at the first item.
	 */
	private int currentviewpagerindex = 0;
	private int currentviewpagerindexl1 = 0;
	private int currentviewpagerindexl2 = 0;
	
	private int pagecollsize = 0;

	
	private boolean mPentoolEraserClicked = true;
	private boolean mTeacherRviewEraserClicked = true;
	private boolean mTeacherRviewClearAllClicked = true;
	private boolean isPenclicked = false;
	
	

	/**
	 * Unlike the lists created up front below, this starts as null and must be checked before use.
	 */
	private ArrayList<IClass> arrayListforSharingSetting = null;


	private String currentFoliId = "";
	private String currentFoliIdPrev = "";
	private String torFoliId = "";


	
	private IPage pageVo = null;
	
	/**
	 * This is a boxed Boolean. It starts as false, so reading it as a plain boolean works, but
	 * assigning null would make that unboxing throw a NullPointerException.
	 */
	private Boolean mIsLocalSessionEnable = false;
	private long clikedTorResourceId = 0;

	/**
	 * These hold the current page and the one before it. Both stay null until a page has been
	 * loaded, so check them before use.
	 */
	private IPage mCurrentPageData = null;
	private IPage mCurrentPageDataPrev = null;

	private String exturl = "";




	/**
	 * These start as empty lists rather than null, so they can be read or appended to before any
	 * search has run.
	 */
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();
	private ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<SearchItemVO>();
	
	private CustomColorPickerDialogDash colorcalendar = null;
	
	private boolean mIsElasticSearch = false;
	private String mSearchQuery = "";
	private int mCurrentClickSearchIndex = 0;

	GradientDrawable drawable_2 = new GradientDrawable();

	private ArrayList<IPage> mListOfLoadedPage = new ArrayList<IPage>();

	
	
	
	private ArrayList<HelpVo> _collOfHelp_1 = new ArrayList<HelpVo>();
	private ArrayList<HelpVo> _collOfHelp_2 = new ArrayList<HelpVo>();

	private ArrayList<HelpVo> _collOfHelpTeacher_1 = new ArrayList<HelpVo>();
	private ArrayList<HelpVo> _collOfHelpTeacher_2 = new ArrayList<HelpVo>();


	private float actionbartextSize = 22f;
	private ReadAloudOptionDialog readAloudOptionDialog = null;
	private ReadAloudDialog mReadAloudDialog = null;
	private KitabooFixedBook.ReadAloudType readAloudType = null;
	private KitabooFixedBook.ReadAloudType currentreadAloudType = null;

	/**
	 * This stays null until read-aloud markups are assigned.
	 */
	private ArrayList<LinkVO> readAloudMarkups = null;


	private int notificationBarHeight = 0;


	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	private  boolean playNextAudioAutomatically = true;
	private boolean isNextAudioCanPlayWhileDifferentAudioPlaying = true;
	private boolean audioSeekBarVisibility = false;
	private boolean audioTimeVisibility = false;
	private boolean audioDragIconVisibility = false;
	private int audioPlayerPopupPosition = 0;
	private String audioBookType = "";
	private boolean playNextAudio = true;

	private ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray = new ArrayList<>();


	/**
	 * This stays null until the list is assigned, so check it before iterating.
	 */
	ArrayList<HighlightVO> mUGClist = null;
	private ArrayList<String> mCFIDArrayList = new ArrayList<>();
	private long bookIdForJumpToBook = 0;

	private int errorValue = 103;

	private String bookModeIsLand = "landscape_one_page";


	private String mCfiOpenTimeStamp = "";

	// Keeps the loaded bitmap and redraws the image with it
	private Target target = new Target() {
		// Picasso keeps only a weak reference to a Target, so this one is held in a field. A local
		// instance could be garbage collected before the load finishes, and the callback would
		// then never run. The bitmap is stored before drawImage() is called, so the redraw uses
		// the new image.
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mBitmap = bitmap;
			drawImage();
		}

		// On failure mBitmap keeps whatever it held before, and no redraw happens.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		// No placeholder is used, so nothing changes until a load result arrives.
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

}

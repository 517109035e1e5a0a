package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;

/**
 * Hosts the preview for either a book collection or a single book. It listens for downloads,
 * dialogs, deletes, service responses, clicks, touches, item clicks and horizontal list scrolls.
 * Both constructors leave the layout hidden, so the owner must make it visible.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements
		DownloadPreviewListener, DownloadListener,
		OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener,
		IServiceResponseListener,
		DownloadCompleteListener,View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener,OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/**
	 * This tag contains all the books list.
	 */
	private final String BOOKLIST_MAIN_TAG ="bookList";

	/**
	 * This tag contains individual book details.
	 */
	private final String BOOKLIST_BOOK_TAG = "book";

	/**
	 * This tag contains the unique id of the book.
	 */
	private final String BOOKLIST_ID_TAG = "id";

	/**
	 * This tag is used for fetching the ISBN of the book.
	 */
	private final String BOOKLIST_ISBN_TAG = "isbn";

	/**
	 * This tag is used for fetching the category of the book.
	 */
	private final String BOOKLIST_CATEGORY_TAG = "category";

	/**
	 * This tag is used for fetching book name.
	 */
	private final String BOOKLIST_TITLE_TAG = "title";

	/**
	 * This tag is used for fetching description of the book.
	 */
	private final String BOOKLIST_DESCRIPTION_TAG = "description";

	/**
	 * This tag is used for fetching the url of the cover image of the book.
	 */
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";

	/**
	 * This tag is used for fetching the book pages.
	 */
	private final String BOOKLIST_PAGES_TAG = "pages";

	/**
	 * Favourite tag of the book.
	 */
	private final String FAVOURITE = "favourite";

	/**
	 * This tag is used for fetching the class association of the book.
	 */
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";

	/**
	 * This tag defines whether book is encrypted or not.
	 */
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";

	/**
	 * This tag defines the url for the preview pages of the book.
	 */
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";

	/**
	 * This tag defines the version of the book.
	 */
	private final String BOOKLIST_VERSION_TAG = "version";

	/**
	 * This tag defines the type of the book.
	 */
	private final String BOOKLIST_TYPE_TAG = "type";

	/**
	 * Book type value for prepacked books.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;

	/**
	 * Book type value for licenced books.
	 */
	private final int BOOK_TYPE_LICENCED = 1;

	/**
	 * This tag is used for author of the book.
	 */
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	/**
	 * This tag contains the additional metadata of the book
	 */
	private final String BOOKLST_META_DETA = "clientBookMetaData";

	/**
	 * Feature name for books that support the math keyboard.
	 */
	private final String MATHKEYBOARD = "mathkeyboard";

	/**
	 * Feature name for books that support the protractor.
	 */
	private final String PROTRACTOR = "protractor";

	/**
	 * This tag is used for dictionary of the book.
	 */
	private final String BOOKLIST_DICT_ID = "dictionaryId";

	/**
	 * This tag is used for the read item id of the book.
	 */
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";

	/**
	 * This tag is used for the category id of the book
	 */

	private final String BOOKLIST_CATEGORY_ID = "categoryId";

	/**
	 * This tag is used for defining the asset type of the book.
	 */
	private final String BOOKLIST_ASSET_TYPE = "assetType";

	/**
	 * This tag defines the mode of the book.
	 */
	private final String BOOKLIST_BOOK_MODE = "MODE";

	/**
	 * This tag defines the file path of the book.
	 */
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";

	/**
	 * This tag defines the source of the book.
	 */
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";

	/**
	 * This tag contains collection type information
	 */

	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";

	/**
	 * This tag contains collection title information
	 */

	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";

	/**
	 * This tag contains collection ID information
	 */

	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";

	/**
	 * This tag contains collection Thumbnail information
	 */
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

	/**
	 * This tag contains chapter access ids
	 */
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";

	/**
	 * To get name tag from format list for a book
	 */
	private final String BOOK_FORMAT_NAME = "name";


	/**
	 * Metadata Key for MAX_HIGHLIGHT
	 */
	private final String MAX_HIGHLIGHT = "max-highlight";

	/**
	 * Metadata Key for MAX_WORDS
	 */
	private final String MAX_WORDS = "max-selectable-words";

	/**
	 * Metadata Key for COPYRIGHT_YEAR
	 */
	private final String COPYRIGHT_YEAR = "Copyright-Year";

	/**
	 * Metadata Key for SERIES_TITLE
	 */
	private final String Series_Title = "Series-Title";

	/**
	 * Metadata Key for DIRECTION
	 */
	private final String DIRECTION = "direction";

	/**
	 * Metadata Key for LOCALE
	 */
	private final String LOCALE = "locale";

	/**
	 * Metadata Key for AR_LEVEL
	 */
	private final String AR_Level = "AR-Level";

	/**
	 * Metadata Key for Lexile-measure
	 */
	private final String Lexile_Measure = "Lexile-Measure";

	/**
	 * Metadata Key for Show Folio
	 */
	private final String show_Folio = "showFolio";

	/**
	 * Metadata Key for Intrest_Level
	 */
	private final String Interest_Level = "Interest-Level";

	/**
	 * Metadata Key for Publisher
	 */
	private final String PUBLISHER_NAME = "Publisher";

	/**
	 * Metadata Key for Pages
	 */
	private final String META_DATA_PAGES = "Pages";

	private final String NUMBER_OF_BOOKS = "numberOfBooks";

	/**
	 * This tag contains the timestamp.
	 * */
	private final String TIMESTAMP = "timestamp";

	/**
	 * This tag defines Epub encryption type of the book.
	 */
	private String EPUB_ENCR_TYPE = "epubEncryptionType";

	/**
	 * This tag defines value of Epub encryption type of the book.
	 */
	private final String ENCR_TYPEV2 = "V2";

	/**
	 * Set only by the single-book constructor. It stays null in the collection constructor, which
	 * never starts audio.
	 */
	private IBook mCurrBookSelected;

	private MoreInfoDialogFragment dialog;

	private boolean mIsAudioPlaying;
	private String mIsAudioMuted;
	private MediaPlayer mMediaPlayer;
	private String customBookID;
	/**
	 * Final, so each constructor must assign it exactly once.
	 */
	private final BookShelfTabFragment mBookShelfFragmentListner;
	private Context mContext;
	private BookCollectionCategoryExpandableAdapter adapter;
	boolean checkFirstLaunch = false;
	private boolean isPLAYING = false;

	private Gson gson;

	/**
	 * Creates the preview layout for a book collection.
	 */
	public BookCollectionPreviewLayout(Context mContext, BookCollectionCategoryExpandableAdapter adapter,String customBookID, BookShelfTabFragment mBookShelfFragmentListner) {
		super(mContext);
		this.customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");
		gson = new Gson();
		// The constructor argument replaces the value just read from shared preferences, so the
		// argument always wins.
		this.customBookID=customBookID;
		this.adapter=adapter;
		this.mContext=mContext;
		this.mBookShelfFragmentListner=mBookShelfFragmentListner;

		// The world flag is checked before the LTPM flag. When both are true, the world layout is
		// the one inflated.
		if(mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			// The layout starts as GONE whichever layout is inflated; the caller decides when to
			// show it.
			setVisibility(View.GONE);
		}
		else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else
		{
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the preview layout for a single book; on LTPM clients the
	 * audio preview starts unless the user muted audio.
	 */
	public BookCollectionPreviewLayout(Context mContext,
			IBook mCurrBookSelected, String customBookID, BookShelfTabFragment mBookShelfFragmentListner, MoreInfoDialogFragment dialog) {
		super(mContext);
		this.customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");
		gson = new Gson();
		this.customBookID=customBookID;
		this.mCurrBookSelected = mCurrBookSelected;
		this.mContext=mContext;
		this.mBookShelfFragmentListner=mBookShelfFragmentListner;
		this.dialog = dialog;

		if(mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else
		{
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}

		// Audio preview applies only to LTPM clients. Other clients never create a MediaPlayer
		// here.
		if(getResources().getBoolean(R.bool.is_ltpm_client))
		{
			mIsAudioMuted = DBController.getInstance(this.mContext).getManager().getUserSettings(UserController.getInstance(this.mContext).getUserVO().getUserID()).getIsAudioMute();
			// The mute setting is a string. Only "false" (in any letter case) starts playback; any
			// other value, including an empty string, counts as muted.
			if (mIsAudioMuted.equalsIgnoreCase("false"))
			{
				PlayOrPauseAudio(true);
			} else {
				// While muted, the playing flag is left false and no player is created.
				mIsAudioPlaying = false;
			}
		}
	}

	/**
	 * PlayOrPause audio of the book
	 * @param isPlay true to play the audio preview, false to pause it
	 */
	private void PlayOrPauseAudio(boolean isPlay)
	{
		// When true, plays the preview, resuming an existing player if there is one. When false,
		// pauses it only if it is currently playing.
		if(isPlay)
		{
			// Without a preview URL, nothing happens and the playing flag keeps its previous
			// value.
			if (mCurrBookSelected.getClientAudioPreviewUrl() != null)
			{
				// Playback is a network stream, so a connection is checked first. Without one, a
				// toast is shown instead of playing.
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
				{
					// Reusing the existing player resumes from the paused position rather than
					// restarting the preview.
					if (mMediaPlayer != null)  //Resume the existing Media Player.
					{
						mMediaPlayer.start();
					}
					else
					{
						// MediaPlayer.create returns null when the player cannot be prepared, so
						// the result is checked before start.
						mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));

						if(mMediaPlayer != null)
						{
							mMediaPlayer.start();
						}
					}


				}
				else
				{
					DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
				}

				// This runs for any non-null preview URL, including when there is no connection or
				// the player could not be created. The flag therefore records the request to play,
				// not confirmed playback.
				mIsAudioPlaying = true;
			}
		}
		else
		{
			// The isPlaying check means a stopped or never-started player leaves the flag
			// unchanged and pause is not called.
			if(mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				mIsAudioPlaying = false;
				mMediaPlayer.pause();
			}
		}
	}

}

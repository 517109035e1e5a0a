package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.customui.actionbar.KitabooActionItemView;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {

	private String isbn;
	private long bookId;
	boolean isMobile;
	private EBookType mReaderType;
	private CustomKitabooActionbar topActionbar;
	private CustomKitabooActionbar bottomActionbar;
	private ImageView mProfileImage;
	private TextView mTextChapterTitle;
	private Bitmap mBitmap;
	private KitabooActionItemView mClearAllImage;
	private Renderer renderView;
	private ReaderThemeSettingVo readerThemeSettingVo;
	private PageDetailsSeekBarHint seekBar;
	private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
	private int mTopActionbarBackGroundColor;
	private int mTopActionBarItemColor;
	private int mPentoolToolbarItemColor;
	private int mZoomText;
	private String audioBookType;
	private Target target;
	KitabooActionItemView mReadAloudIcon;

	/**
	 * This method adds corresponding item to the bottom Action bar
	 *
	 * @param actionbarItem the KitabooActionItemView to be added
	 * @param uniqueId      an integer the unique identity of the new icon
	 * @param uniqueText    a String unique name of the icon
	 * @param alternateText a String text string of the icon
	 * @param textColor     an integer to be set for text color
	 * @param position      an integer position of the view
	 * @param leftMargin    an integer left margin for the icon
	 * @param textSize      text size for the icon
	 */
	private void setBottomActionbar(KitabooActionItemView actionbarItem, int uniqueId, String uniqueText, String alternateText, int textColor, int position, int leftMargin, int textSize) {

		actionbarItem.setId(uniqueId, actionbarItem);
		actionbarItem.setUniqueName(uniqueText);
		actionbarItem.setCharatorManningChar(alternateText);
		actionbarItem.setTextColor(textColor);
		actionbarItem.setGravity(Gravity.CENTER);
		// The review "done" and zoom items show plain text, so they get no actionbar typeface. All
		// other items use the bar's default typeface.
		actionbarItem.setTypeface(uniqueId == R.id.teacher_review_done || uniqueId == R.id.action_page_zoom_percentage ? null : topActionbar.defaultActionbarTypeface(PlayerActivity.this));
		actionbarItem.setAllCaps(false);
		actionbarItem.setTextSize(textSize);
		actionbarItem.setLeftMargin(leftMargin);
		if (uniqueId == R.id.action_page_zoom_percentage) {
			// alternateText must be a plain integer string here. Integer.parseInt throws
			// NumberFormatException otherwise, and the number is kept in mZoomText.
			actionbarItem.setText(alternateText + (String.format(getString(R.string.add_percentage))));
			mZoomText = Integer.parseInt(alternateText);
		}

		if (isMobile) {

			// On mobile the review accept/reject items get a fixed 90px minimum width. Tablets use
			// 100 for every bottom item.
			if (actionbarItem.getId() == R.id.teacher_review_green || actionbarItem.getId() == R.id.teacher_review_red) {
				actionbarItem.setMinimumWidth(90);
			} else {
				actionbarItem.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
			}
		} else {
			actionbarItem.setMinimumWidth(100);
		}
		bottomActionbar.addActionItem(actionbarItem, position);
		// The listener is registered again with every item added. It is always this activity.
		bottomActionbar.addEventCallback(this);
	}

	/**
	 * Adds an arbitrary view to the top action bar. TextViews get the page-details text style and
	 * a width cap, and ImageViews get a square minimum size (100 on mobile, 80 on tablets).
	 */
	private void setCustomViewActionbar(View actionbarItem, int uniqueId, String alternateText,
										int textColor, int position, int leftMargin) {

		actionbarItem.setId(uniqueId);

		if (actionbarItem instanceof CustomCompoundView) {
			((CustomCompoundView) actionbarItem).setLeftMargin(leftMargin);

		}
		if (actionbarItem instanceof TextView) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(outMetrics);
			((TextView) actionbarItem).setMaxWidth(outMetrics.widthPixels - 300);
			pageNumberDetailsTextView(((TextView) actionbarItem), textColor);
		}
		if (actionbarItem instanceof ImageView) {
			if (isMobile) {
				actionbarItem.setMinimumWidth(100);
				actionbarItem.setMinimumHeight(100);
			} else {
				actionbarItem.setMinimumWidth(80);
				actionbarItem.setMinimumHeight(80);
			}
		}

		topActionbar.addActionItem(actionbarItem, position);
		topActionbar.addEventCallback(this);
	}

	/**
	 * Converts any drawable to a bitmap, reusing a BitmapDrawable's own bitmap instead of copying
	 * it. Returns null for a null drawable or when allocation runs out of memory.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;
			// A color drawable has no intrinsic size, so a single pixel is enough
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				// Only OutOfMemoryError is caught. A drawable with no intrinsic size reports -1,
				// and createBitmap then throws IllegalArgumentException to the caller.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void getBitmap() {
		if (!UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic().isEmpty()) {
			// NO_STORE and NO_CACHE make Picasso skip the disk and memory caches, so a changed
			// profile picture is fetched again. An empty URL skips the load entirely.
			Picasso.with(PlayerActivity.this).load(UserController.getInstance(PlayerActivity.this).getUserVO().getProfilePic()).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
		}
	}

	private void drawImage() {

		Paint myPaint = new Paint();

		if (mBitmap == null) {
			// Falls back to the bundled default avatar when no profile bitmap has been set.
			mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
		}
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// The canvas is the shorter side plus 50 tall and 20 wider than that, and the bitmap is
		// centred in the e×e square. For example, a 100×80 bitmap gives e = 130, a 150×130 output,
		// and the bitmap drawn at (15, 25).
		int e = Math.min(bw, bh) + 50;
		Bitmap output = Bitmap.createBitmap(e + 20, e,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(mBitmap, (e - bw) / 2, (e - bh) / 2, null);

		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth(50);
		// Color.parseColor throws IllegalArgumentException if the theme's top icon colour is not a
		// parseable colour string.
		myPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStrokeCap(Paint.Cap.ROUND);
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);
		// The ring is centred on the output and its radius is half the output width (75 in the
		// example above). With a 50px stroke, part of the ring falls outside the canvas.
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2), myPaint);
		myPaint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
		myPaint.setStrokeWidth(10);

		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), output);

		roundedBitmapDrawable.setCircular(true);
		roundedBitmapDrawable.setAntiAlias(true);
		if (mProfileImage != null) {
			mProfileImage.setImageDrawable(roundedBitmapDrawable);
		}
	}

	private void pageNumberDetailsTextView(TextView textViewActionBar, int textColor) {
		textViewActionBar.setBackgroundColor(Color.TRANSPARENT);
		textViewActionBar.setTextColor(textColor);
		textViewActionBar.setTextSize(16);
		textViewActionBar.setGravity(Gravity.CENTER_VERTICAL);
		textViewActionBar.setSingleLine(true);
		textViewActionBar.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekBarView, int textColor) {
		seekBarView.setThumb(getSeekBarGradient(textColor));
		seekBarView.getProgressDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		// Max is size - 1 so every progress value is a valid index into mPageDetailsSeekBarColl
		// (line 287). A null list gives max 0, and an empty list passes -1.
		seekBarView.setMax(mPageDetailsSeekBarColl == null ? 0 : mPageDetailsSeekBarColl.size() - 1);
		seekBarView.setProgress(0);
		seekBarView.setIndeterminate(false);
		seekBarView.setMinimumWidth(getSeekBarWidth());


		View customView = seekBarView.getHintView();

		// Returning here also skips progressChangeListener(). A seekbar without a hint view gets
		// no hint text and no navigation on release.
		if (customView == null) return;

		customView.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor
				(textColor);
		((TextView) customView.findViewById(R.id.textChapterTitle)).setTextColor(Color.WHITE);
		((TextView) customView.findViewById(R.id.textChapterPage)).setTextColor(Color.WHITE);


		progressChangeListener();

	}

	private void progressChangeListener() {

		seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {

			@Override
			public String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress) {

				// The progress value is used directly as a list index. This relies on the seekbar
				// max set in pageDetailsSeekBarComponent.
				if (seekBar.getHintView() != null && mPageDetailsSeekBarColl != null) {

					((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle))
							.setText(getResources().getString(R.string.ugc_mydata_chapter_label) + mPageDetailsSeekBarColl.get(progress).getChapterName());
					((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage))
							.setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" + mPageDetailsSeekBarColl.size());
				}

				return null;
			}

		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (renderView != null) {

					if (isMobile) {
						renderView.navigatePage(seekBar.getProgress(), "", "", true, true);
					} else {

						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							// In portrait on tablets the seekbar index is shifted by one, so
							// progress 0 navigates to 1. On mobile (line 305) progress is passed
							// unchanged.
							renderView.navigatePage(seekBar.getProgress() + 1, "", "", true, true);
						} else {
							// Division by 2 is integer division and happens before Math.round, so
							// the rounding has no effect. For example, progress 5 navigates to 2.
							// Landscape tablets therefore move one step per two seekbar positions.
							renderView.navigatePage(Math.round(seekBar.getProgress() / 2), "", "", true, true);
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				TextView textView = new TextView(seekBar.getContext());
				textView.setText(getResources().getString(R.string.ugc_mydata_page_label) + seekBar.getProgress());

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

			}
		});

	}


	private GradientDrawable getSeekBarGradient(int color) {

		// Both gradient stops use the same colour, so the oval thumb is solid. The stroke matches
		// it.
		GradientDrawable cGD = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[]{color, color});

		cGD.setShape(GradientDrawable.OVAL);
		cGD.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size), getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
		cGD.setStroke(4, color);
		return cGD;
	}

	private int getSeekBarWidth() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		double screenWidth = outMetrics.widthPixels;
		// The seekbar takes about 65% of the screen width. For example, 1080px gives 696px.
		return (int) (screenWidth / 1.55);
	}

	private void changeWidthOfSeekBarOnConfigurationChanged() {
		if (isMobile) {
			if (seekBar != null && bottomActionbar != null) {
				// A View can have only one parent, so the seekbar must be detached before it is
				// added again. Otherwise addView throws IllegalStateException.
				ViewGroup parent = (ViewGroup) seekBar.getParent();
				if (parent != null) {
					parent.removeView(seekBar);
					setCustomViewActionbar(seekBar, R.id.action_seekbar, "", mTopActionBarItemColor, 1, 0);
					bottomActionbar.build();
				}
			}
		}
	}

	private void setTopActionbarItem() {
		if (mReaderType == EBookType.FIXEDKITABOO) {

			// audioBookType is assigned here only for FIXEDKITABOO books. Other reader types keep
			// the field's current value when line 381 reads it.
			audioBookType = getAudioBookType(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(bookId + "", isbn) + "/assets/xml-bin/eBook.xml");

		}
		topActionbar = (CustomKitabooActionbar) findViewById(R.id.topActionbarid);
		topActionbar.setVisibility(View.VISIBLE);
		KitabooActionItemView mHomeImage = new KitabooActionItemView(PlayerActivity.this);
		setTopActionbar(mHomeImage, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mTopActionBarItemColor, 3, 0, 22);

		mTextChapterTitle = new TextView(PlayerActivity.this);
		setCustomViewActionbar(mTextChapterTitle, R.id.action_chapter_title, "", mTopActionBarItemColor, 1, 0);

		// The read-aloud icon is added only for books whose eBook.xml reports the "Auto Read
		// Aloud" type.
		if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {

			mReadAloudIcon = new KitabooActionItemView(PlayerActivity.this);
			setTopActionbar(mReadAloudIcon, R.id.read_aloud, "RA", CustomPlayerUIConstants.READ_AUDIO, mPentoolToolbarItemColor, 1, 0, 22);

		}

		mProfileImage = new ImageView(PlayerActivity.this);
		// The profile image is hidden for this flavour but is still added to the bar below, so
		// positions stay the same.
		if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {
			mProfileImage.setVisibility(View.GONE);
		}
		mClearAllImage = new KitabooActionItemView(PlayerActivity.this);
		setCustomViewActionbar(mProfileImage, R.id.action_profile_image, "", mTopActionBarItemColor, 5, 10);
		// Picasso loads into target asynchronously. drawImage() therefore runs at once with
		// whatever mBitmap holds, which on first use is the default avatar.
		getBitmap();
		drawImage();

		topActionbar.setBackgroundColor(mTopActionbarBackGroundColor);
		// build() must come after every addActionItem call so the bar lays out the full item set.
		topActionbar.build();

	}

	private void chnagePenColor(KitabooActionItemView mPenSize, int color) {
		mPenSize.setTextColor(color);
	}

	/**
	 * Same setup as setBottomActionbar, but targets the top bar. Text-only items (review labels,
	 * read speed, zoom) skip the actionbar typeface.
	 */
	private void setTopActionbar(KitabooActionItemView actionbarItem, int uniqueId, String uniqueText, String alternateText, int textColor, int position, int leftMargin, int textSize) {

		actionbarItem.setId(uniqueId, actionbarItem);
		actionbarItem.setUniqueName(uniqueText);
		actionbarItem.setCharatorManningChar(alternateText);
		actionbarItem.setTextColor(textColor);
		actionbarItem.setGravity(Gravity.CENTER);
		actionbarItem.setTypeface(uniqueId == R.id.teacher_review_done || uniqueId == R.id.teacher_review_page || uniqueId == R.id.teacher_review_firstname
				|| uniqueId == R.id.read_speed
				|| uniqueId == R.id.action_page_zoom_percentage ? null : topActionbar.defaultActionbarTypeface(PlayerActivity.this));
		actionbarItem.setAllCaps(false);
		actionbarItem.setTextSize(textSize);
		actionbarItem.setLeftMargin(leftMargin);

		if (isMobile) {
			// Read speed gets 300px on both mobile and tablets, presumably to fit its wider
			// control.
			if (uniqueId == R.id.read_speed) {
				actionbarItem.setMinimumWidth(300);
			} else {
				actionbarItem.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
			}
		} else {
			// The teacher review page label needs extra room only on tablets in landscape.
			if (actionbarItem.getId() == R.id.teacher_review_page && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				actionbarItem.setMinimumWidth(200);
			} else if (uniqueId == R.id.read_speed) {
				actionbarItem.setMinimumWidth(300);

			} else if (uniqueId == R.id.teacher_review_done) {
				actionbarItem.setMinimumWidth(150);
			} else {
				actionbarItem.setMinimumWidth(100);
			}
		}
		topActionbar.addActionItem(actionbarItem, position);
		topActionbar.addEventCallback(this);
	}

}

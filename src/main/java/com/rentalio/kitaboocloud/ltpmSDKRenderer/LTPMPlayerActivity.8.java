package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.database.datamodels.ContentVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomCompoundView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFragment;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {

    private CustomKitabooActionbar bottomActionbar;
    private CustomKitabooActionbar topActionbar;
    private PageDetailsSeekBarHint seekBar;
    private Renderer renderView;
    private boolean isActionBarVisible;

    private boolean clickOnSearchiconFromHighlightPopup;

    private boolean isBottombarVisible;
    private boolean isMPOPlaying;
    private int mBottomActionBarBackGroundColor;
    private int mBottomActionBarItemColor;

    private ReaderThemeSettingVo readerThemeSettingVo;
    private DialogFragment mDialog;

    private TOCBottomDialogFragment mBottomBookmarkFragment;

    private CustomTocView toc;

    private EBookType mReaderType;

    KitabooActionItemView mEpubSettingPanel;
    private PopupWindow mInstructionPopup;
    private ImageView mProfileImage;
    private Bitmap mBitmap;
    private ArrayList<UserChapterVO> mTorData;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    boolean isMobile;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the callback alive
     * until the load finishes.
     */
    private Target target;

    /**
     * Slides the bottom bar from its current offset back to 0. isBottombarVisible becomes true
     * only when the animation ends. Exceptions are swallowed and printed only in debug builds.
     */
    private void showBottomBar() {
        try {
            bottomActionbar.clearAnimation();
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(bottomActionbar, "translationY", new float[]{bottomActionbar.getTranslationY(), 0.0f});
            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isBottombarVisible = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translateAnimation.start();
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
    }



    /**
     * toc is cleared together with mDialog because, when set, both refer to the same
     * CustomTocView. The instruction popup is dismissed and released only if it is currently
     * showing.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }


    /**
     * Does nothing until topActionbar exists. isActionBarVisible is set at once, while the bottom
     * bar flag is set only when its own animation ends.
     */
    private void showActionBar() {
        if (null != topActionbar) {
            topActionbar.animate().translationY(0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the is_sparkCapital_client flag is true, the top bar ends hidden even
                    // after sliding in.
                    if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                        topActionbar.setVisibility(View.GONE);
                    } else {
                        topActionbar.setVisibility(View.VISIBLE);
                    }
                    // The search dialog is opened only after the bar has finished sliding in.
                    if (clickOnSearchiconFromHighlightPopup) {
                        openSearchDialog();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();
            showBottomBar();
            if (isMPOPlaying) {
                showMpoBar();
            }
            isActionBarVisible = true;
        }
    }



    /**
     * Acts as a toggle: if the TOC dialog is already showing, this call only hides it. Mobile gets
     * a full-screen CustomTocView kept in mDialog. Other devices get a bottom sheet tagged
     * "bottomTOc", which is not stored in mDialog, so hideDialog does not dismiss it.
     */
    private void showTableOfContent(View v) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment toc1 = getFragmentManager().findFragmentByTag("toc");
        if (null != toc1) {
            fragmentTransaction.remove(toc1);
        }
        fragmentTransaction.addToBackStack(null);

        if (mDialog != null && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
            hideDialog();
        } else {
            int[] coordinate;
            if (isMobile) {
                toc = CustomTocView.newInstance("toc", v, mReaderType,
                        isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(readerThemeSettingVo);
                allTocData(toc);
                coordinate = setDilaoglayout();
                toc.setParams(coordinate[0], coordinate[1]);
                mDialog = toc;
                mDialog.show(getSupportFragmentManager(), "toc");
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            } else {
                mBottomBookmarkFragment = TOCBottomDialogFragment.newInstance("toc", v
                        , mReaderType, false);
                mBottomBookmarkFragment.setitemclickListener(this);
                mBottomBookmarkFragment.setviewlistner(this);
                mBottomBookmarkFragment.setThemeColor(readerThemeSettingVo);
                allTOCBottomData(mBottomBookmarkFragment);
                mBottomBookmarkFragment.show(getSupportFragmentManager(),
                        "bottomTOc");
            }
        }
        // Runs whether the TOC was opened or closed.
        hideFragment();
    }

    /**
     * LinkedHashMap keeps insertion order, so the tabs appear as TOC, then resources, then
     * bookmarks. Entries with the same resolved key overwrite each other.
     */
    private void allTocData(CustomTocView customTocView) {
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            // For FIXEDKITABOO books mTorData must be non-null. The resources tab appears only
            // when it has at least one entry.
            if (mTorData.size() > 0)
                list.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
        }

        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(list);

        customTocView.setData(((ContentVO) contentVO).getContentVOs());

    }

    /**
     * Builds the same tab list as allTocData, but for the bottom-sheet TOC.
     */
    private void allTOCBottomData(TOCBottomDialogFragment bottomFragment) {
        LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (mTorData.size() > 0)
                list.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            list.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            list.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
        }

        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(list);

        bottomFragment.setData(((ContentVO) contentVO).getContentVOs());

    }

    /**
     * Returns the dialog {width, height}. On mobile both are MATCH_PARENT. On a 1920x1200
     * landscape tablet the result is 960x900 (half width, three quarters height). On a 1200x1920
     * portrait tablet it is 800x1280 (two thirds of each).
     */
    @Override
    public int[] setDilaoglayout() {
        int height, width;
        int[] coordinate = new int[2];
        if (isMobile) {
            coordinate[0] = FrameLayout.LayoutParams.MATCH_PARENT;
            coordinate[1] = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                coordinate[0] = 3 * width / 6;
                coordinate[1] = 3 * height / 4;
            } else {
                coordinate[0] = 2 * width / 3;
                coordinate[1] = height / 2 + height / 6;
            }
        }
        return coordinate;
    }

    private void setUpBottomBar() {

        bottomActionbar = (CustomKitabooActionbar) findViewById(R.id.bottomActionbarid);
        KitabooActionItemView tocAction = new KitabooActionItemView(this);
        KitabooActionItemView myDataAction = new KitabooActionItemView(this);
        KitabooActionItemView searchAction = new KitabooActionItemView(this);
        KitabooActionItemView penAction = new KitabooActionItemView(this);
        KitabooActionItemView noteAction = new KitabooActionItemView(this);
        KitabooActionItemView thumbnail = new KitabooActionItemView(this);
        KitabooActionItemView homeAction = new KitabooActionItemView(this);
        KitabooActionItemView handbookNavigator = new KitabooActionItemView(this);

        mEpubSettingPanel = new KitabooActionItemView(this);


        int height, width;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Each item's minimum width is a seventh of the screen width, e.g. 1080 px -> 154. On
        // mobile setBottomActionbar replaces it with the actionbar_menu_width_mobile integer.
        setBottomActionbar(homeAction, R.id.action_home, "A", CustomPlayerUIConstants.TOP_ACTION_HOME_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(tocAction, R.id.action_toc, "B", CustomPlayerUIConstants.ACTION_TOC_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(myDataAction, R.id.action_my_data, "C", CustomPlayerUIConstants.ACTION_MYDATA_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(searchAction, R.id.action_search, "D", CustomPlayerUIConstants.ACTION_SEARCH_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(penAction, R.id.action_pen, "E", CustomPlayerUIConstants.ACTION_PEN_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(noteAction, R.id.action_sticky_note, "B", CustomPlayerUIConstants.NOTE_ICON_TEXT, mBottomActionBarItemColor, 3, width / 7);
        setBottomActionbar(thumbnail, R.id.action_thumbnail, "9", CustomPlayerUIConstants.ACTION_THUMBNAIL_TEXT, mBottomActionBarItemColor, 3, width / 7);

        bottomActionbar.setBackgroundColor(mBottomActionBarBackGroundColor);
        bottomActionbar.setBackground(getResources().getDrawable(R.drawable.ltpm_top_actionbar_background));
        bottomActionbar.build();
    }


    private void setBottomActionbar(KitabooActionItemView kitabooActionItemView, int id,
                                       String actionItemId, String action,
                                       int color, int position, int paddingValue) {
        kitabooActionItemView.setId(id);
        kitabooActionItemView.setUniqueName(actionItemId);
        kitabooActionItemView.setCharatorManningChar(action);
        kitabooActionItemView.setTextColor(color);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        // Uses topActionbar's typeface, so topActionbar must be set before the bottom bar is
        // built.
        kitabooActionItemView.setTypeface(topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);
        kitabooActionItemView.setTextSize(22);
        kitabooActionItemView.setMinimumWidth(paddingValue);
        if (isMobile) {
            kitabooActionItemView
                    .setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        }
        // The callback is registered again for every item added.
        bottomActionbar.addActionItem(kitabooActionItemView, position);
        bottomActionbar.addEventCallback(this);
    }

    private void setCustomViewActionbar(View view, int id
            , String tag, int colorToApply, int isLeftAligned, int leftMargin) {
        view.setId(id);
        if (view instanceof CustomCompoundView)
            ((CustomCompoundView) view).setLeftMargin(leftMargin);

        if (view instanceof TextView) {
            int height, width;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            ((TextView) view).setMaxWidth(width - 300);
            pageNumberDetailsTextView((TextView) view, colorToApply);
        }

        if (view instanceof ImageView) {
            // Image items get a square minimum size in pixels: 100 on mobile, 80 otherwise.
            if (isMobile) {
                ((ImageView) view).setMinimumWidth(100);
                ((ImageView) view).setMinimumHeight(100);
            } else {
                ((ImageView) view).setMinimumWidth(80);
                ((ImageView) view).setMinimumHeight(80);
            }
        }
        // isLeftAligned is passed through as the position argument of addActionItem.
        topActionbar.addActionItem(view, isLeftAligned);
        topActionbar.addEventCallback(this);
    }

    /**
     * Turns any drawable into a bitmap. Returns null for a null drawable or when allocation runs
     * out of memory; only OutOfMemoryError is caught.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy, so drawing on it would also
            // change the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap mutableBitmap;
        try {
            // A ColorDrawable reports no intrinsic size (-1), and createBitmap rejects sizes below
            // 1, so a 1x1 bitmap is used and filled with the colour.
            if (drawable instanceof ColorDrawable) {
                mutableBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                mutableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(mutableBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return mutableBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }


    /**
     * Loads the profile picture into target only when a picture URL is set. NO_STORE and NO_CACHE
     * make each call fetch it again instead of reusing a cached copy.
     */
    private void getBitmap() {
        if (!UserController.getInstance(this).getUserVO().getProfilePic().isEmpty())
            Picasso.with(this).load(UserController.getInstance(this).getUserVO().getProfilePic()
            ).networkPolicy(NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);

    }

    /**
     * Builds the circular profile picture. It falls back to the default_user drawable when no
     * profile bitmap has been loaded yet.
     */
    private void drawImage() {
        Paint paint = new Paint();
        if (null == mBitmap)
            mBitmap = getBitmapFromDrawable(getResources().getDrawable(R.drawable.default_user));
        int padding = 50;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // The square canvas is the shorter side plus the padding. For example, a 200x300 bitmap
        // gives a 250x250 canvas and is drawn at (25, -25), so its longer side is cropped.
        int h = Math.min(width, height) + padding;
        int w = Math.min(width, height) + padding;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap output = bitmap;
        canvas.drawBitmap(mBitmap, (w - width) / 2, (h - height) / 2, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) padding);
        // Color.parseColor throws IllegalArgumentException if the theme's icon colour string is
        // not a valid colour.
        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The stroke is centred on a circle of radius w/2, so only its inner half (25 px of the
        // 50) lands on the canvas. That half forms a ring over the padding border.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, paint);
        paint.setColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor()));
        paint.setStrokeWidth(10);
        // Only the canvas bitmap is wrapped. Stroke settings changed after drawCircle do not
        // affect it.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.getResources(), output);
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        if (null != mProfileImage)
            mProfileImage.setImageDrawable(roundedBitmapDrawable);
    }

    private void pageNumberDetailsTextView(TextView view, int colorToApply) {
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setTextColor(colorToApply);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint view, int colorToApply) {
        view.setThumb(getSeekBarGradient(colorToApply));
        view.getProgressDrawable().setColorFilter(colorToApply, PorterDuff.Mode.SRC_ATOP);
        // Progress is used directly as an index into mPageDetailsSeekBarColl, so the maximum is
        // the last index. A null collection gives a maximum of 0.
        view.setMax(null == mPageDetailsSeekBarColl ? 0 : mPageDetailsSeekBarColl.size() - 1);
        view.setProgress(0);
        view.setIndeterminate(false);
        view.setMinimumWidth(getSeekBarWidth());
        View hintLayout = view.getHintView();
        // The progress listeners are attached only when the seek bar has a hint view.
        if (null != hintLayout) {
            View cview = hintLayout.findViewById(R.id.cv_seekbar_hint_popup);
            cview.setBackgroundColor(colorToApply);
            ((TextView) hintLayout.findViewById(R.id.textChapterTitle)).setTextColor(-1);
            ((TextView) hintLayout.findViewById(R.id.textChapterPage)).setTextColor(-1);
            progressChangeListener();
        }
    }

    private void progressChangeListener() {
        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress) {
                // The chapter and page text both come from the ThumbnailVO at the current
                // progress. The page label shows its folio ID over the total entry count.
                if (null != seekBar.getHintView() && null != mPageDetailsSeekBarColl) {
                    ((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle)).
                            setText(getResources().getString(R.string.ugc_mydata_chapter_label)
                                    + mPageDetailsSeekBarColl.get(progress).getChapterName());
                    ((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage)).
                            setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/" + mPageDetailsSeekBarColl.size());
                }
                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TextView tv = new TextView(seekBar.getContext());
                tv.setText(getResources().getString(R.string.ugc_mydata_page_label) +
                        seekBar.getProgress());
            }

            // Turns the slider position into a page request. On mobile the progress is passed as
            // is. On tablet portrait it is shifted by one. On tablet landscape it is halved with
            // integer division, e.g. 7 -> 3.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != renderView)
                    if (isMobile)
                        renderView.navigatePage(seekBar.getProgress(), "", "", true, true);
                    else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            renderView.navigatePage(seekBar.getProgress() + 1, "", "", true, true);
                        else
                            renderView.navigatePage(Math.round(seekBar.getProgress() / 2), "", "", true, true);
                    }
            }
        });
    }

    /**
     * Builds the seek bar thumb: an oval filled and outlined in one colour, with both sides sized
     * from seekbar_thumb_size.
     */
    private GradientDrawable getSeekBarGradient(int colorToApply) {
        GradientDrawable seekBarBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{colorToApply, colorToApply});
        seekBarBackground.setShape(GradientDrawable.OVAL);
        seekBarBackground.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size),
                getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
        seekBarBackground.setStroke(4, colorToApply);
        return seekBarBackground;
    }

    /**
     * The slider spans the screen width divided by 1.55, truncated, e.g. 1080 px -> 696.
     */
    private int getSeekBarWidth() {
        int width;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return (int) ((double) width / 1.55);
    }

}

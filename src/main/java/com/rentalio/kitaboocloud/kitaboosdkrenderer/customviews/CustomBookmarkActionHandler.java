package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The popup of a page's bookmark: the user names the bookmark or removes it; on closing, the
 * bookmark goes to the dismiss listener with its mode set ("N" new, "M" renamed, "D" removed).
 */
public class CustomBookmarkActionHandler extends PopupWindow {

    public interface OnHandlerDismissListener {
        void onDismiss(BookMarkVO bookMarkVO);
    }

    static final String MODE_NEW = "N";
    static final String MODE_MODIFIED = "M";
    static final String MODE_DELETED = "D";

    private final Context mContext;
    private final ReaderThemeSettingVo mReaderTheme;
    private final TextView mArrowUp;
    private final TextView mArrowDown;
    private final EditText mTitle;
    private final Button mRemove;
    private ViewGroup mRoot;
    private BookMarkVO mBookmark;
    private boolean mRemoved;
    private OnHandlerDismissListener mDismissListener;
    private final Rect mAnchorRect = new Rect();

    public CustomBookmarkActionHandler(Context context, View anchor, ReaderThemeSettingVo readerTheme) {
        super(context);
        mContext = context;
        mReaderTheme = readerTheme;
        mArrowUp = new TextView(context);
        mArrowUp.setText("\u25B2");
        mArrowDown = new TextView(context);
        mArrowDown.setText("\u25BC");
        mTitle = new EditText(context);
        mTitle.setHint(R.string.bookmark_title_hint);
        mRemove = new Button(context);
        mRemove.setText(R.string.bookmark_remove);
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoved = true;
                dismiss();
            }
        });
        LinearLayout root = new LinearLayout(context);
        setRoot(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBookmark != null && mDismissListener != null) {
                    mDismissListener.onDismiss(result());
                }
            }
        });
    }

    /** Theme of the old reader UI; the popup takes its colours from the reader theme. */
    public void setTheme(ThemeUserSettingVo themeUserSettingVo) {
    }

    public void setBookmarkData(BookMarkVO bookMarkVO) {
        mBookmark = bookMarkVO;
        mRemoved = false;
        mTitle.setText(bookMarkVO == null || bookMarkVO.getBookmarkTitle() == null ? "" : bookMarkVO.getBookmarkTitle());
    }

    /** Uses layoutRes (a vertical container) as the popup's frame. */
    public void setAlertLayout(int layoutRes) {
        View frame = LayoutInflater.from(mContext).inflate(layoutRes, null);
        if (frame instanceof ViewGroup) {
            setRoot((ViewGroup) frame);
        }
    }

    public View getArrowUp() {
        return mArrowUp;
    }

    public View getArrowDown() {
        return mArrowDown;
    }

    /** The popup's content, measured by the reader to place it. */
    public View getRootView() {
        return mRoot;
    }

    public void addOnHandlerDismissListener(OnHandlerDismissListener listener) {
        mDismissListener = listener;
    }

    /** Remembers where the bookmark icon is on screen; the arrow on the anchor's side shows. */
    public void locateView(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mAnchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    }

    /** Shows the popup at the screen position location (x, y). */
    public void showBookmark(View anchor, int[] location) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * The bookmark as the user left it: removed, renamed (a stored one whose title changed), new, or
     * unchanged (no mode).
     */
    BookMarkVO result() {
        String title = mTitle.getText().toString().trim();
        if (mRemoved) {
            mBookmark.setMode(MODE_DELETED);
        } else if (mBookmark.getLocalID() == 0) {
            mBookmark.setBookmarkTitle(title);
            mBookmark.setMode(MODE_NEW);
        } else if (!title.equals(mBookmark.getBookmarkTitle() == null ? "" : mBookmark.getBookmarkTitle())) {
            mBookmark.setBookmarkTitle(title);
            mBookmark.setMode(MODE_MODIFIED);
        } else {
            // stored already and left as it was: not to be stored again as new
            mBookmark.setMode("");
        }
        return mBookmark;
    }

    private void setRoot(ViewGroup root) {
        detach(mArrowUp);
        detach(mArrowDown);
        detach(mTitle);
        detach(mRemove);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
        }
        root.setBackgroundColor(Color.WHITE);
        if (mReaderTheme != null && mReaderTheme.getReader() != null
                && mReaderTheme.getReader().getDayMode().getBookmark() != null) {
            mRemove.setTextColor(Color.parseColor(mReaderTheme.getReader().getDayMode().getBookmark().getSelectedIconColor()));
        }
        root.addView(mArrowUp);
        root.addView(mTitle);
        root.addView(mRemove);
        root.addView(mArrowDown);
        mRoot = root;
        setContentView(root);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

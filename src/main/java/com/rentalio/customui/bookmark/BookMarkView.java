package com.rentalio.customui.bookmark;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;

/**
 * The bookmark icon shown on a page (an icon-font character), holding the page's bookmark and
 * showing whether there is one; a tap tells the listener.
 */
public class BookMarkView extends TextView {

    private BookMarkVO mData = new BookMarkVO();
    private BoomarkActionListner mListener;

    public BookMarkView(Context context) {
        super(context);
        init();
    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        showState();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBookmarkTap(BookMarkView.this);
                }
            }
        });
    }

    /** Gives the view a fresh id, so each page's icon can be found on its own. */
    public void setResourceId(View view) {
        view.setId(View.generateViewId());
    }

    /** The icon font, an asset path; a missing font leaves the default typeface. */
    public void setUpIconFonts(String fontPath) {
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        } catch (RuntimeException e) {
            // no such font asset
        }
    }

    public void setGravitytoBookmark(int gravity) {
        setGravity(gravity);
    }

    public void setlistner(BoomarkActionListner listener) {
        mListener = listener;
    }

    public BookMarkVO getData() {
        return mData;
    }

    public void setData(BookMarkVO data) {
        mData = data == null ? new BookMarkVO() : data;
        showState();
    }

    /** The icon shows whether the page is bookmarked. */
    private void showState() {
        setText(isBookmarkavailable() ? PlayerUIConstants.BM_IC_ADDED_TEXT : PlayerUIConstants.BM_IC_TEXT);
    }

    /** The page has a stored bookmark that is not deleted. */
    public boolean isBookmarkavailable() {
        return mData.getLocalID() > 0 && !"D".equals(mData.getMode());
    }
}

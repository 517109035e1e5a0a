/*
 * Reaches the framework SearchView's inner views through part(), which looks up their android id
 * names at run time, then restyles them or hooks their clicks. setListener needs those inner views
 * to exist already. It replaces the close button's own click handling, so a tap empties the query
 * without submitting it and then tells the listener. mContext and mTheme are only stored here.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import android.widget.SearchView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The reader's search box: a SearchView whose plate, text field, search icon and close button the
 * reader styles, and which tells its listener when the text field is tapped or the text cleared.
 */
public class KitabooSearchView extends SearchView {

    public interface SearchActionListener {
        void onSearchTextClick();

        void onClearSearchText();
    }

    private Context mContext;
    private ThemeUserSettingVo mTheme;
    private SearchActionListener mListener;

    public KitabooSearchView(Context context) {
        super(context);
        mContext = context;
    }

    public KitabooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setTheme(ThemeUserSettingVo theme) {
        mTheme = theme;
    }

    public void setListener(SearchActionListener listener) {
        mListener = listener;
        // The search field is looked up on every call; if its id is not found, findViewById gives
        // null and this line throws.
        searchText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchTextClick();
                }
            }
        });
        // Replaces SearchView's built-in close handling, so the clearing has to be done here.
        part("search_close_btn").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // false keeps the emptied query from being submitted to a query listener.
                setQuery("", false);
                if (mListener != null) {
                    mListener.onClearSearchText();
                }
            }
        });
    }

    /** Tints the close button and sizes it width x height px; iconText is its meaning for accessibility. */
    public void setCloseIconColor(int color, boolean visible, int width, int height, String iconText) {
        ImageView close = part("search_close_btn");
        close.setImageTintList(ColorStateList.valueOf(color));
        close.setContentDescription(iconText);
        // GONE rather than INVISIBLE, so a hidden close button takes no room in the plate.
        close.setVisibility(visible ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = close.getLayoutParams();
        // Layout params are null until the button has a parent; the size is then left unchanged.
        if (params != null) {
            params.width = width;
            params.height = height;
            close.setLayoutParams(params);
        }
    }

    public void removeSearchIcon() {
        ImageView icon = part("search_mag_icon");
        // Dropping the drawable, zeroing the width and making it GONE together leave no gap where
        // the icon sat.
        icon.setImageDrawable(null);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        if (params != null) {
            params.width = 0;
            icon.setLayoutParams(params);
        }
        icon.setVisibility(GONE);
    }

    public void changeSearchPlateBackground(int color) {
        part("search_plate").setBackgroundColor(color);
    }

    public void setUpSearchEditText(String hint, int backgroundColor, int hintColor, int textColor) {
        EditText text = searchText();
        text.setHint(hint);
        text.setBackgroundColor(backgroundColor);
        text.setHintTextColor(hintColor);
        text.setTextColor(textColor);
    }

    private EditText searchText() {
        return part("search_src_text");
    }

    /** One of the framework search view's own parts, by its id name. */
    private <T extends View> T part(String name) {
        // getIdentifier resolves the name in the android package, e.g. "search_plate". It returns
        // 0 for an unknown name, and findViewById then gives null.
        return findViewById(getResources().getIdentifier(name, "id", "android"));
    }
}

package com.rentalio.kitaboocloud.helpscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.HashMap;
import java.util.List;

/**
 * Help overlay: over a dimmed screen it draws each control's icon where the control sits, with its
 * label below it (above for bottom-bar controls). The "coll" extra maps page numbers (0, 1...) to
 * lists of HelpVo; a tap shows the next page, and after the last one the screen closes and tells
 * the caller (result extra "closeMainLayout") to clear its own help background. The shelf's
 * ("BookShelf") and the reader's ("Reader") overlay are then marked seen for the signed-in user.
 */
public class HelpScreenActivity extends Activity {

    private HashMap<Integer, Object> mPages;
    private int mPage = 0;
    private FrameLayout mOverlay;
    private Typeface mIconFont;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPages = (HashMap<Integer, Object>) getIntent().getSerializableExtra("coll");
        mIconFont = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mOverlay = new FrameLayout(this);
        mOverlay.setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage++;
                if (mPages != null && mPages.containsKey(mPage))
                    showPage();
                else
                    close();
            }
        });
        setContentView(mOverlay);
        showPage();
    }

    @SuppressWarnings("unchecked")
    private void showPage() {
        mOverlay.removeAllViews();
        if (mPages == null || !(mPages.get(mPage) instanceof List))
            return;
        for (HelpVo help : (List<HelpVo>) mPages.get(mPage)) {
            TextView icon = new TextView(this);
            icon.setTypeface(mIconFont);
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, help.getTextSize());
            icon.setText(help.getIconText());
            icon.setX(help.getScreenX());
            icon.setY(help.getScreenY());
            mOverlay.addView(icon, new FrameLayout.LayoutParams(help.getWidth(), help.getHeight()));
            if (help.isShowText()) {
                TextView label = new TextView(this);
                label.setTextColor(Color.WHITE);
                label.setText(help.getTextId());
                label.setX(help.getScreenX());
                label.setY(help.isBottom() ? help.getScreenY() - help.getHeight() : help.getScreenY() + help.getHeight());
                mOverlay.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void close() {
        String type = getIntent().getStringExtra("HELPSCREEN_TYPE");
        String seen = "BookShelf".equals(type) ? Constants.USERS_IS_BOOKSHELF_SEEN
                : "Reader".equals(type) ? Constants.USERS_IS_BOOKPLAYER_SEEN : null;
        if (seen != null)
            DBController.getInstance(this).getManager().setHelpScreenSeen(
                    UserController.getInstance(this).getUserVO().getUserID(), seen);
        Intent result = new Intent();
        result.putExtra("closeMainLayout", true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}

/*
 * Builds its whole UI in code. A FrameLayout root holds either the main screen (header buttons
 * over a scrolling list of rows) or one screen passed in by the caller. The main screen is rebuilt
 * from mData on every setData or upDateData, but only once onCreateView has made the root. Before
 * that, data is only stored, and onCreateView builds from it. Clicks are forwarded to the
 * MydataitemClickListner when one is set. Window size and gravity are applied in onStart, so
 * setParams must come before the dialog starts.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * My Data: the user's highlights and notes of the book. A tap on one goes to its page; own notes
 * can be shared, notes received from others commented on, and received notes not yet answered
 * accepted or rejected. The sharing screens open in place of the list (buildViewForSharingSetting)
 * until openMainScreen.
 */
public class CustomMyDataFragment extends DialogFragment {

    public interface MydataitemClickListner {
        void onMydataItemClick(HighlightVO vo);

        void onSharebtnClick(HighlightVO vo);

        void onMyDataCommentBtnClick(HighlightVO highlightVO);

        void onSettingbtnClick();

        void onNotificationClicked(ArrayList<HighlightVO> receivedNotes);

        void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO highlightVO);
    }

    /**
     * Never null: setData replaces null with an empty list.
     */
    private ArrayList<HighlightVO> mData = new ArrayList<>();
    private MydataitemClickListner mListener;
    private ReaderThemeSettingVo mTheme;
    /**
     * Visibility of the sharing-settings button. It also gates the share button on own notes,
     * which appears only when this is VISIBLE.
     */
    private int mSharingSettingVisibility = View.INVISIBLE;
    /**
     * Width, height and gravity default to a full-screen, centred window.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mGravity = Gravity.CENTER;
    /**
     * Null until onCreateView; methods that touch views check it and do nothing before then.
     */
    private FrameLayout mRoot;
    /**
     * The current list screen, kept so that openMainScreen can put it back after a sharing screen.
     */
    private View mMainScreen;

    public static CustomMyDataFragment newInstance(String tag, View anchor, boolean isMobile) {
        return new CustomMyDataFragment();
    }

    public void setListener(MydataitemClickListner listener) {
        mListener = listener;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        mTheme = theme;
    }

    /**
     * Buttons read this while the main screen is built, so a change shows at the next rebuild.
     */
    public void setSharingSettingVisibility(int visibility) {
        mSharingSettingVisibility = visibility;
    }

    /** Size and gravity of the dialog window. */
    public void setParams(int width, int height, int gravity) {
        // Read in onStart, so a change made after the dialog started shows only at its next start.
        mWidth = width;
        mHeight = height;
        mGravity = gravity;
    }

    public void setData(ArrayList<HighlightVO> data) {
        // The caller's list is kept as given, not copied.
        mData = data == null ? new ArrayList<HighlightVO>() : data;
        upDateData();
    }

    /** Rebuilds the list from the data. */
    public void upDateData() {
        // Before the root exists there is nothing to rebuild; onCreateView builds from the stored
        // data later.
        if (mRoot != null) {
            mMainScreen = buildMainScreen(mRoot.getContext());
            openMainScreen();
        }
    }

    public void refreshMyDataNoteFragment() {
        upDateData();
    }

    /** Shows the list again in place of a sharing screen. */
    public void openMainScreen() {
        if (mRoot != null && mMainScreen != null) {
            mRoot.removeAllViews();
            mRoot.addView(mMainScreen);
        }
    }

    /** Shows screen (a sharing or accept / reject screen) in place of the list. */
    public void buildViewForSharingSetting(View screen) {
        if (mRoot != null) {
            mRoot.removeAllViews();
            // A view can have only one parent. Detaching it first avoids the exception addView
            // throws when the screen is still attached elsewhere.
            if (screen.getParent() instanceof ViewGroup) {
                ((ViewGroup) screen.getParent()).removeView(screen);
            }
            mRoot.addView(screen);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each view creation makes a new root and a freshly built main screen.
        mRoot = new FrameLayout(inflater.getContext());
        mRoot.setBackgroundColor(Color.WHITE);
        mMainScreen = buildMainScreen(inflater.getContext());
        openMainScreen();
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the fragment is embedded rather than shown as a dialog, getDialog() is null, so the
        // window sizing is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(mWidth, mHeight);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = mGravity;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /** A received note: one created by another user. */
    static boolean isReceived(HighlightVO vo) {
        // Example: a shared note with a creator set counts as received; a shared note with no
        // creator does not.
        return vo.isNoteShared() && vo.getCreatedByUserVO() != null;
    }

    /** A received note the user has not accepted or rejected yet. */
    static boolean isPending(HighlightVO vo) {
        // Pending while no action status is recorded, i.e. null or empty. Any non-empty status,
        // whatever its text, counts as answered.
        return isReceived(vo) && (vo.getActionTakenStatus() == null || vo.getActionTakenStatus().isEmpty());
    }

    /**
     * Keeps the order of data in a new list.
     */
    static ArrayList<HighlightVO> pending(ArrayList<HighlightVO> data) {
        ArrayList<HighlightVO> pending = new ArrayList<>();
        for (HighlightVO vo : data) {
            if (isPending(vo)) {
                pending.add(vo);
            }
        }
        return pending;
    }

    private View buildMainScreen(Context context) {
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button settings = new Button(context);
        settings.setText(R.string.mydata_sharing_settings);
        // Starts INVISIBLE by default, which still takes its space in the header, unlike GONE.
        settings.setVisibility(mSharingSettingVisibility);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSettingbtnClick();
                }
            }
        });
        header.addView(settings);
        // Computed once per build. The click hands this snapshot to the listener, so it reflects
        // mData at the last rebuild. Example: 3 pending notes give the label with " (3)".
        final ArrayList<HighlightVO> pending = pending(mData);
        Button received = new Button(context);
        received.setText(context.getString(R.string.mydata_received) + " (" + pending.size() + ")");
        // GONE when nothing is pending, so the button takes no space.
        received.setVisibility(pending.isEmpty() ? View.GONE : View.VISIBLE);
        received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNotificationClicked(pending);
                }
            }
        });
        header.addView(received);
        screen.addView(header);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Empty data shows one message above an empty list instead of rows.
        if (mData.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText(R.string.mydata_empty);
            list.addView(empty);
        }
        for (HighlightVO vo : mData) {
            list.addView(row(context, vo));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // Zero height with weight 1 lets the scroll view fill the space left below the header.
        screen.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return screen;
    }

    private View row(Context context, final HighlightVO vo) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 12, 16, 12);
        TextView text = new TextView(context);
        // The note goes on a new line under the highlighted text, and only when it has text; a
        // null highlighted text shows as empty.
        String note = vo.getNoteData() == null || vo.getNoteData().isEmpty() ? "" : "\n" + vo.getNoteData();
        text.setText((vo.getHighlightedText() == null ? "" : vo.getHighlightedText()) + note);
        row.addView(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMydataItemClick(vo);
                }
            }
        });
        LinearLayout actions = new LinearLayout(context);
        // One kind of action per row, chosen in this order: accept and reject for pending notes,
        // comment for received notes already answered, share for own notes with text while sharing
        // settings are VISIBLE. Any other row has no buttons.
        if (isPending(vo)) {
            actions.addView(action(context, R.string.mydata_accept, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAcceptRejectBtnClicked(true, vo);
                }
            }));
            actions.addView(action(context, R.string.mydata_reject, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAcceptRejectBtnClicked(false, vo);
                }
            }));
        } else if (isReceived(vo)) {
            actions.addView(action(context, R.string.note_comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMyDataCommentBtnClick(vo);
                }
            }));
        } else if (vo.getNoteData() != null && !vo.getNoteData().isEmpty()
                && mSharingSettingVisibility == View.VISIBLE) {
            actions.addView(action(context, R.string.note_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSharebtnClick(vo);
                }
            }));
        }
        row.addView(actions);
        return row;
    }

    /**
     * Runs onClick only while a listener is set; the handlers passed in rely on this and call
     * mListener without a check of their own.
     */
    private View action(Context context, int title, final View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    onClick.onClick(v);
                }
            }
        });
        return button;
    }
}

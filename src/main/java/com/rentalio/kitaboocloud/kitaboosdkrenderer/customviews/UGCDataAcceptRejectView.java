/*
 * Shows, inside My Data, the notes other users have shared and that still await an answer. Each
 * note has accept and reject buttons, and the header can accept or reject every note at once.
 * answer records which notes were answered and passes them to the listener. The notes stay on
 * screen until removeHighlightVo is called, which drops the recorded notes and rebuilds the rows.
 * The Back button returns My Data to its main screen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;

import java.util.ArrayList;

/**
 * The notes others shared with the user that wait for an answer, shown inside My Data: each can
 * be accepted or rejected, or all at once; the reader sends the answer and then removes the
 * answered notes (removeHighlightVo).
 */
public class UGCDataAcceptRejectView extends LinearLayout {

    private final CustomMyDataFragment mMyData;
    /**
     * A copy of the given list, so removing answered notes does not change the caller's list; null
     * is treated as empty.
     */
    private final ArrayList<HighlightVO> mNotes;
    private final LinearLayout mList;
    /**
     * The notes of the latest answer only, kept until removeHighlightVo drops them from mNotes.
     */
    private final ArrayList<HighlightVO> mAnswered = new ArrayList<>();
    private AddUGCAcceptRejectListener mListener;

    public UGCDataAcceptRejectView(Context context, CustomMyDataFragment myData, ThemeUserSettingVo theme,
                                   boolean isMobile, ArrayList<HighlightVO> notes) {
        super(context);
        mMyData = myData;
        mNotes = notes == null ? new ArrayList<HighlightVO>() : new ArrayList<>(notes);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        header.addView(button(context, R.string.mydata_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyData.openMainScreen();
            }
        }));
        header.addView(button(context, R.string.mydata_accept_all, new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true, null);
            }
        }));
        header.addView(button(context, R.string.mydata_reject_all, new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false, null);
            }
        }));
        addView(header);
        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        fill();
    }

    public void setListener(AddUGCAcceptRejectListener listener) {
        mListener = listener;
    }

    /** Drops the notes of the last answer from the list. */
    public void removeHighlightVo() {
        // removeAll drops every note equal to one in the latest answer. For example, with three
        // notes and one accepted, two remain.
        mNotes.removeAll(mAnswered);
        // Cleared so that a second call removes nothing more.
        mAnswered.clear();
        fill();
    }

    /** One note (note != null) or all of them are answered. */
    void answer(boolean accept, HighlightVO note) {
        // Each answer replaces the previous record, so if two answers come before
        // removeHighlightVo, only the second one's notes are removed.
        mAnswered.clear();
        if (note != null) {
            mAnswered.add(note);
        } else {
            mAnswered.addAll(mNotes);
        }
        // With no notes, accept-all or reject-all sends nothing, and with no listener nothing is
        // sent either.
        if (mListener != null && !mAnswered.isEmpty()) {
            // The listener gets its own copy of the list, so a later answer clearing mAnswered
            // does not empty it. note is null when all notes were answered at once.
            mListener.onAcceptRejectViewClicked(accept, note, new ArrayList<>(mAnswered));
        }
    }

    /**
     * Rebuilds every row from mNotes each time, so removed notes disappear along with their
     * buttons.
     */
    private void fill() {
        mList.removeAllViews();
        Context context = getContext();
        for (final HighlightVO note : mNotes) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(VERTICAL);
            row.setPadding(16, 12, 16, 12);
            TextView text = new TextView(context);
            // The sender prefix is left out when there is no creator or no display name, and a
            // null note text is shown as empty.
            String from = note.getCreatedByUserVO() == null || note.getCreatedByUserVO().getDisplayName() == null
                    ? "" : note.getCreatedByUserVO().getDisplayName() + ": ";
            text.setText(from + (note.getNoteData() == null ? "" : note.getNoteData()));
            row.addView(text);
            LinearLayout actions = new LinearLayout(context);
            actions.addView(button(context, R.string.mydata_accept, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(true, note);
                }
            }));
            actions.addView(button(context, R.string.mydata_reject, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(false, note);
                }
            }));
            row.addView(actions);
            mList.addView(row);
        }
    }

    private static Button button(Context context, int title, OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(onClick);
        return button;
    }
}

package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The sticky note popup: the highlighted text over the note, with save, delete and (when sharing
 * is on) share. A note shared by someone else can't be edited; a comment can be posted on it.
 */
public class CustomNoteView extends Dialog {

    private final LinearLayout mNoteLayout;
    private final TextView mHighlightedText;
    private final EditText mNote;
    private final Button mShare;
    private final Button mSave;
    private final Button mDelete;
    private HighlightVO mHighlight;
    private AddStickcyNoteActionListeners mListener;

    /**
     * @param openKeyboard  whether the keyboard opens with the note
     * @param shareEnabled whether notes can be shared (UGC sharing of the user's settings)
     */
    public CustomNoteView(Context context, ReaderThemeSettingVo readerTheme, boolean isMobile,
                          boolean openKeyboard, boolean shareEnabled) {
        super(context);
        mNoteLayout = new LinearLayout(context);
        mNoteLayout.setOrientation(LinearLayout.VERTICAL);
        mNoteLayout.setPadding(24, 24, 24, 24);
        mNoteLayout.setBackgroundColor(Color.WHITE);
        mHighlightedText = new TextView(context);
        mNoteLayout.addView(mHighlightedText);
        mNote = new EditText(context);
        mNote.setHint(R.string.note_hint);
        mNote.setMinLines(isMobile ? 4 : 6);
        mNoteLayout.addView(mNote);

        LinearLayout buttons = new LinearLayout(context);
        mSave = button(context, R.string.note_save, buttons);
        mDelete = button(context, R.string.note_delete, buttons);
        mShare = button(context, R.string.note_share, buttons);
        mShare.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        mNoteLayout.addView(buttons);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null || mHighlight == null) {
                    return;
                }
                if (mHighlight.isNoteShared()) {
                    mListener.onCommentPostClick(mNote.getText().toString(), mHighlight);
                } else {
                    mHighlight.setNoteData(mNote.getText().toString());
                    mListener.onSaveClicked(mHighlight);
                }
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mHighlight != null) {
                    mListener.onDeleteClicked(mHighlight);
                }
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mHighlight != null) {
                    mHighlight.setNoteData(mNote.getText().toString());
                    mListener.onShareClicked(mHighlight, mHighlight.getColor());
                }
            }
        });
        setContentView(mNoteLayout);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onStickyNoteDismissed();
                }
            }
        });
        if (openKeyboard && getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private static Button button(Context context, int title, LinearLayout row) {
        Button button = new Button(context);
        button.setText(title);
        row.addView(button);
        return button;
    }

    public void addStickyListeners(AddStickcyNoteActionListeners listener) {
        mListener = listener;
    }

    /**
     * The note's highlight. A note shared by another user is read-only: its text becomes the
     * hint, the field takes a comment, and it can't be deleted or shared on.
     */
    public void setHighlightObj(HighlightVO highlight, long userID, long bookID, String folioID) {
        mHighlight = highlight;
        boolean shared = highlight != null && highlight.isNoteShared();
        mDelete.setVisibility(shared ? View.GONE : View.VISIBLE);
        if (shared) {
            mShare.setVisibility(View.GONE);
            mSave.setText(R.string.note_comment);
            mNote.setText("");
            mNote.setHint(highlight.getNoteData());
        } else if (highlight != null) {
            mNote.setText(highlight.getNoteData());
        }
    }

    public void setHighlightedText(String text) {
        mHighlightedText.setText(text);
    }

    public void setNoteData(String note) {
        if (mHighlight == null || !mHighlight.isNoteShared()) {
            mNote.setText(note);
        }
    }

    /** Colours the note like its highlight; a code that is not a hex colour is ignored. */
    public void setBackgroundColor(String color) {
        if (color == null) {
            return;
        }
        String code = color.startsWith("#") ? color : "#" + color;
        if (new HexValidator().validate(code) && code.length() == 7) {
            mNoteLayout.setBackgroundColor(Color.parseColor(code));
        }
    }

    /** Shows the share screen in place of the note. */
    public void buildViewForNoteShare(View shareScreen) {
        setContentView(shareScreen);
    }

    /** Shows the note again after the share screen was closed. */
    void showNoteContent() {
        setContentView(mNoteLayout);
    }
}

package com.rentalio.bookreader.views.note;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * The icon of a sticky note on a page. A tap opens the note, a long press drags it.
 */
public class NoteView extends TextView {
    private HighlightVO data;
    private NoteViewListener listener;

    public NoteView(Context context) {
        super(context);
        setText("\u270E");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoteTapped(NoteView.this);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onNoteDragStarted(NoteView.this);
                }
                return true;
            }
        });
    }

    /**
     * Shows the note in its icon colour; a note shared by someone else shows in the note button's
     * colour.
     */
    public void setData(HighlightVO data, boolean shared) {
        this.data = data;
        String color = shared ? data.getNoteBtnBgColor() : data.getNoteiconColor();
        if (color != null && !color.isEmpty()) {
            setTextColor(Color.parseColor(color));
        }
    }

    public HighlightVO getData() {
        return data;
    }

    public void setListener(NoteViewListener listener) {
        this.listener = listener;
    }
}

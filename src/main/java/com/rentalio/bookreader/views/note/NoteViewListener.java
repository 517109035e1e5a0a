package com.rentalio.bookreader.views.note;

public interface NoteViewListener {

    void onNoteTapped(NoteView noteView);

    /**
     * A long press starts dragging the note to another place on the page.
     */
    void onNoteDragStarted(NoteView noteView);
}

/*
 * Hands out one shared NoteView slot through a lazily made single instance, so code that sets the
 * note and code that reads it see the same value; the slot is null until set.
 */
package com.rentalio.epubreader.highlights.selection;

import com.rentalio.bookreader.views.note.NoteView;

/**
 * The note being dragged on a fixed-layout page.
 */
public class NoteSelection {
    private static NoteSelection instance;
    private NoteView selectedNote;

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static NoteSelection getInstance() {
        if (instance == null) {
            instance = new NoteSelection();
        }
        return instance;
    }

    public NoteView getSelectedNote() {
        return selectedNote;
    }

    public void setSelectedNote(NoteView selectedNote) {
        this.selectedNote = selectedNote;
    }
}

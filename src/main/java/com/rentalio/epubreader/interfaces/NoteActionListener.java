package com.rentalio.epubreader.interfaces;

//Note edit and delete callbacks
public interface NoteActionListener {

	/**
	 * Called when the user asks to edit the note.
	 */
	public abstract void edit();

	public abstract void delete();

}

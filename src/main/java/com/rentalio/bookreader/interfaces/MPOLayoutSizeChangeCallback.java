package com.rentalio.bookreader.interfaces;

/**
 * What the MPO player page asks of the reader: grow or shrink its bar, close it, play the previous
 * or next MPO ("prev" / "next") and jump to a page.
 */
public interface MPOLayoutSizeChangeCallback {
	void onLayoutSizeIncrease();

	void onLayoutSizeDecrease();

	void onMPOClose();

	void onPrevNextCall(String PrevNextClick);

	void onJumpToPage(String roughCFI);
}

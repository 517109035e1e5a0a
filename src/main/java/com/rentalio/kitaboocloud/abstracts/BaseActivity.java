package com.rentalio.kitaboocloud.abstracts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. isReaderOpen is raised by the shelf screens while they route a book
 * to a reader or player, or show its preview slideshow, so a second tap opens nothing; the player
 * or slideshow lowers it when it closes.
 */
public abstract class BaseActivity extends AppCompatActivity {

	public static boolean isReaderOpen;
}

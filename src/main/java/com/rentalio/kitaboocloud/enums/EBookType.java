package com.rentalio.kitaboocloud.enums;

/** Kinds of book content; the server's asset type text is one of these names. */
public enum EBookType {
	DEFAULT, FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB, EPUB, AUDIO, VIDEO
}

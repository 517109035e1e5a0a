package com.rentalio.kitaboocloud.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots under a preview pager, under the name the tablet collection layouts give them; the
 * same view as the link slideshow's.
 */
public class CirclePageIndicator extends com.rentalio.bookreader.views.link.CirclePageIndicator {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

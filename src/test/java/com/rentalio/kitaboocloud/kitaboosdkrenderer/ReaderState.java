package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;

/** Clears what a reader job test leaves in the app's singletons, which outlive the test. */
public final class ReaderState {

	private ReaderState() {
	}

	public static void clear() {
		// the reading events of a reader the test left open
		AnalyticsManager.getInstance(null).destroy();
		SDKManager.getInstance().setAnyPopVisible(false);
		SDKManager.getInstance().setReviewMode(false);
		SDKManager.getInstance().setNewTeacherReviewModeOn(false);
	}
}

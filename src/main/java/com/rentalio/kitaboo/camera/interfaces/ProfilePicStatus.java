package com.rentalio.kitaboo.camera.interfaces;

import java.util.Map;

/**
 * Screens showing the profile picture, told when a new one has been uploaded. The shelf only
 * redraws (onProfilePicUploadStatus); the profile and reader screens take the upload's outcome:
 * whether the new picture is in use, and the failed request with its error code otherwise.
 */
public interface ProfilePicStatus {
	/** A new picture is in place: an upload that succeeded without error. */
	default void onProfilePicUploadStatus() {
		profilePicUploadStatus(true, null);
	}

	default void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> error) {
	}
}

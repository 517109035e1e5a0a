package com.rentalio.kitaboo.camera.interfaces;

/** Screens showing the profile picture, told when a new one has been uploaded. */
public interface ProfilePicStatus {
	void onProfilePicUploadStatus();
}

package com.rentalio.kitaboocloud.interfaces;

/** The three choices of the profile picture dialog (CameraGallery). */
public interface CameraGalleryController {
    void cameraPicture();

    void galleryPicture();

    void defaultPicture();
}

package com.rentalio.kitaboo.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent that asks the system's image cropper to cut the source picture to an
 * outputX x outputY square and write it to the output address.
 */
public class CropImageIntentBuilder {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final int mOutputX;
    private final int mOutputY;
    private final Uri mSaveUri;
    private Uri mSourceImage;
    private int mOutlineColor;
    private boolean mDoFaceDetection = true;

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        mOutputX = outputX;
        mOutputY = outputY;
        mSaveUri = saveUri;
    }

    public void setOutlineColor(int color) {
        mOutlineColor = color;
    }

    public void setSourceImage(Uri sourceImage) {
        mSourceImage = sourceImage;
    }

    public void setDoFaceDetection(boolean doFaceDetection) {
        mDoFaceDetection = doFaceDetection;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(mSourceImage, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        intent.putExtra("outlineColor", mOutlineColor);
        intent.putExtra("noFaceDetection", !mDoFaceDetection);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
        return intent;
    }
}

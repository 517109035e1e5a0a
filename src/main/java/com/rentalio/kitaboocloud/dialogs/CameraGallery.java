package com.rentalio.kitaboocloud.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;

/**
 * Asks where the new profile picture comes from: the camera, the gallery, or back to the default
 * picture, and tells the controller. The camera is used only once its permission is granted: when
 * it is missing the permission is requested and the answer, passed on through
 * updatePermissionInPreview, decides.
 */
public class CameraGallery extends Dialog implements View.OnClickListener {

    static final int REQUEST_CAMERA_PERMISSION = 2001;

    private final Activity mActivity;
    private final CameraGalleryController mController;
    private Button mCamera;
    private Button mGallery;
    private Button mDefault;

    public CameraGallery(Activity activity, CameraGalleryController controller) {
        super(activity);
        mActivity = activity;
        mController = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        mCamera = addChoice(content, R.string.camera);
        mGallery = addChoice(content, R.string.gallery);
        mDefault = addChoice(content, R.string.default_picture);
        setContentView(content);
    }

    private Button addChoice(LinearLayout content, int textRes) {
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(this);
        content.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == mCamera) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                dismiss();
                mController.cameraPicture();
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else if (v == mGallery) {
            dismiss();
            mController.galleryPicture();
        } else if (v == mDefault) {
            dismiss();
            mController.defaultPicture();
        }
    }

    /** The answer to the camera permission request: granted opens the camera. */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dismiss();
            mController.cameraPicture();
        }
    }
}

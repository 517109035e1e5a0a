package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;

/**
 * Round image view of the user's profile picture: clips the image to a circle and draws a border
 * ring in the border colour.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.WHITE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the user's picture: the copy saved on the device (profile picture folder, userID.jpg)
     * unless fromServer asks for the one at profilePicUrl, which is also used when no copy exists.
     */
    public void setImage(String profilePicUrl, String userID, boolean fromServer) {
        File local = new File(Utils.getProfilePicFolderPathCompat(), userID + ".jpg");
        if (!fromServer && local.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(local.getAbsolutePath());
            if (bitmap != null) {
                setImageBitmap(bitmap);
                return;
            }
        }
        if (profilePicUrl != null && !profilePicUrl.isEmpty()) {
            long id;
            try {
                id = Long.parseLong(userID);
            } catch (NumberFormatException e) {
                id = 0;
            }
            new LrImageLoader(getContext()).display(id, profilePicUrl, this, android.R.color.transparent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}

package com.rentalio.epubreader.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Just a simple Bitmap Util
 */
public class BitmapUtils {

	/**
	 * Scales down an encoded image and re-encodes it as PNG
	 *
	 * @param imageBytes  - Encoded image bytes
	 * @param streamsize1 - Final should be width
	 * @param streamsize2 - Final should be height
	 * @return PNG bytes, or null when the image cannot be decoded or encoded
	 */
	public static byte[] scaleImageBytes(byte[] imageBytes, int streamsize1,
	                                     int streamsize2) {
		if (imageBytes == null) {
			return null;
		}
		byte[] image = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,
				opt);
		if (bitmap == null) {
			return null;
		}
		Bitmap scaleBitmap = scaleBitmap(bitmap, streamsize1, streamsize2);

		image = compressToPng(scaleBitmap);

		if (scaleBitmap != null) {
			scaleBitmap.recycle();
		}

		return image;
	}


	public static Bitmap scaleBitmap(Bitmap bitmap, int streamsize1,
	                                 int streamsize2) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaledWidth = ((float) streamsize1) / width;
		float scaledHeight = ((float) streamsize2) / height;
		if (scaledWidth >= 1.f || scaledHeight >= 1.f) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaledWidth, scaledHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;

	}


	public static byte[] compressToPng(Bitmap scaleBitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] byteArray = null;
		if (scaleBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)) {
			byteArray = stream.toByteArray();
		}

		try {
			stream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return byteArray;
	}
}

package com.rentalio.renderer.utility;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;

/** The renderer's name for the device checks the shelf, profile and reader screens ask for. */
public class Utility {

	public static boolean isDeviceTypeMobile(Context context) {
		return Utils.isDeviceTypeMobile(context);
	}

	public static boolean isOnline(Context context) {
		return Utils.isOnline(context);
	}
}

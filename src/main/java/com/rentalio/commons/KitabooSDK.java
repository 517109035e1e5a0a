package com.rentalio.commons;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;

/** Sets up the reader SDK for the app: client, server, theme file, folders and app details. */
public class KitabooSDK {
	private static boolean sLogEnabled;

	public static void initializeSDK(Context context, String clientID) {
		KitabooSDKModel.getInstance().setClientID(clientID);
	}

	/** The folder (ending in "/") the SDK keeps its books in, under the storage root. */
	public static void setRootFolder(String folder) {
		Constants.setRootFolder(folder);
	}

	/** The asset file the reader theme is read from. */
	public static void setTheme(String themeFileName) {
		KitabooSDKModel.getInstance().setThemeFileName(themeFileName);
	}

	public static void logEnable(boolean enable) {
		sLogEnabled = enable;
	}

	public static void setServiceUrl(String serviceUrl) {
		KitabooSDKModel.getInstance().setServiceUrl(serviceUrl);
	}

	public static void setApplicationDetails(String appName, String appVersion) {
		KitabooSDKModel.getInstance().setAppName(appName);
		KitabooSDKModel.getInstance().setAppVr(appVersion);
	}
}

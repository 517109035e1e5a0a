package com.rentalio.services.adapter;

import android.content.Context;

import com.rentalio.service.serviceconstant.ServiceConstant;

/**
 * Entry to the cloud services: the application sets the server and client once, then every call
 * goes through getServiceAdapter().
 */
public class KitabooServiceAPI {

	private static KitabooServiceAPI sObject;

	private KitabooServiceAdapter mServiceAdapter;
	private String mSdkVersion;

	public static synchronized KitabooServiceAPI getObject() {
		if (sObject == null) {
			sObject = new KitabooServiceAPI();
		}
		return sObject;
	}

	/**
	 * Points every relative service path at server (it keeps its trailing slash) for clientID.
	 */
	public void init(Context context, String server, String clientID) {
		ServiceConstant.SERVICE_SERVER_ROOT = server;
		mServiceAdapter = new KitabooServiceAdapter(context.getApplicationContext(), clientID);
	}

	public void setSdkVersion(String sdkVersion) {
		mSdkVersion = sdkVersion;
	}

	String getSdkVersion() {
		return mSdkVersion;
	}

	public KitabooServiceAdapter getServiceAdapter() {
		return mServiceAdapter;
	}
}

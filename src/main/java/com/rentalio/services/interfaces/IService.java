/*
 * Services run requests asynchronously, either plainly or on an executor, or synchronously via
 * executeSync, and hold the listeners added to them.
 */
package com.rentalio.services.interfaces;

import com.rentalio.services.listener.IServiceAdapterResponseListener;

import java.util.ArrayList;

public interface IService {
	void fetchData();

	void fetchDataByExecuteOnExecutor();

	boolean executeSync(IServiceRequest serviceRequest);

	void addListener(IServiceAdapterResponseListener listener);

	ArrayList<IServiceAdapterResponseListener> getAllListeners();
}

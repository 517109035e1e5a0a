/*
 * Runs one service request on a background thread or synchronously, keeps the raw response text in
 * _data, and reports the outcome. Both fetch methods start an AsyncTask that calls executeSync on
 * a worker thread. onPostExecute then runs on the main thread: it first notifies every registered
 * adapter listener with a soft reference to the current request, then notifies the single
 * completion listener with this instance and the result. executeSync follows at most one redirect.
 * setRequest must be called before fetching, because the request is captured when the task starts.
 */
package com.rentalio.services.connector;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.services.interfaces.IService;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.listener.IServiceAdapterResponseListener;
import com.rentalio.services.listener.RequestCompleteListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInterface implements IService {
	/**
	 * Holds the latest response text. It starts as, and is reset to on any exception, the same
	 * "Exception" marker that is passed to fillError.
	 */
	private String _data = "Exception";
	private IServiceRequest _request;
	private Context _context;
	private RequestCompleteListener _requestCompleteListener;
	private ArrayList<IServiceAdapterResponseListener> _listeners;

	public ServerInterface(RequestCompleteListener callback, Context context) {
		_context = context;
		_requestCompleteListener = callback;
		_listeners = new ArrayList<IServiceAdapterResponseListener>();
	}

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public void setRequest(IServiceRequest _request) {
		this._request = _request;
	}

	@Override
	public void fetchData() {

		// Uses the app-wide pool, and the current _request is passed in at this moment.
		new ExecuteService().executeOnExecutor(
				GlobalThreadPool.THREAD_POOL_EXECUTOR, _request);
	}
	@Override
	public void fetchDataByExecuteOnExecutor() {

		// Same flow as fetchData, but on the platform's shared AsyncTask pool.
		new ExecuteService().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, _request);
	}

	private class ExecuteService extends
			AsyncTask<IServiceRequest, Void, Boolean> {

		@Override
		protected Boolean doInBackground(IServiceRequest... request) {
			// Only the first argument is used; both fetch methods pass exactly one request.
			return executeSync(request[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Listeners are told before the completion callback, on both success and failure.
			if (result) {
				broadcastSuccessToListeners(_data);
			} else {
				broadcastFailureToListeners(_data);
			}
			_requestCompleteListener.requestDidFinishLoading(
					ServerInterface.this, result);
		}
	}

	@Override
	public boolean executeSync(IServiceRequest serviceRequest) {
		boolean isRequestSuccess = false;
		try {
			serviceRequest.getClient().execute(serviceRequest.getRequestMethod());
			_data = serviceRequest.getClient().getResponse();
			// The redirected response is not checked again, so a second redirect is treated as an
			// ordinary response.
			if(serviceRequest.canRedirect() && hasRedirection(_data)){
				serviceRequest.updateRedirectionUrl();
				serviceRequest.getClient().execute(serviceRequest.getRequestMethod());
				_data = serviceRequest.getClient().getResponse();
			}
			// The request itself decides success from the final response text, then receives
			// either the data or the error text.
			isRequestSuccess = serviceRequest.isRequestSuccessful(_data);
			if (isRequestSuccess) {
				serviceRequest.fillData(_data);
			} else {
				serviceRequest.fillError(_data);
			}
		} catch (Exception e) {
			// A null serviceRequest ends up here through the NullPointerException from getClient,
			// hence the null check before fillError.
			_data = "Exception";
			if (serviceRequest != null) {
				serviceRequest.fillError(_data);
			}
			e.printStackTrace();
			isRequestSuccess = false;
		}		
		return isRequestSuccess;
	}

	@Override
	public void addListener(IServiceAdapterResponseListener listener) {
		_listeners.add(listener);

	}

	private void broadcastSuccessToListeners(String data) {
		IServiceAdapterResponseListener responseListener;
		for (Iterator<IServiceAdapterResponseListener> iterator = _listeners
				.iterator(); iterator.hasNext();) {
			responseListener = iterator.next();
			// Each listener gets its own soft reference to the request rather than the response
			// string.
			responseListener.requestCompleted(new SoftReference<IServiceRequest>(
					_request));
		}
	}

	private void broadcastFailureToListeners(String data) {
		IServiceAdapterResponseListener responseListener;
		for (Iterator<IServiceAdapterResponseListener> iterator = _listeners
				.iterator(); iterator.hasNext();) {
			responseListener = iterator.next();
			responseListener
					.requestErrorOccured(new SoftReference<IServiceRequest>(
							_request));
		}
	}

	@Override
	public ArrayList<IServiceAdapterResponseListener> getAllListeners() {

		// Returns the live list, so changes made by callers affect later broadcasts.
		return _listeners;
	}
	
	/**
	 * Returns true only for a JSON object whose responseCode equals "300", ignoring case, and
	 * whose responseMsg is non-empty. For example, {"responseCode":"300","responseMsg":"x"} gives
	 * true, while {"responseCode":"200"} gives false. Non-JSON text or a missing key throws
	 * JSONException, which is caught, so the result is false.
	 */
	private boolean hasRedirection(String response){
		
		boolean hasRedirectionUrl = false;
		if(response != null){
			try {
				JSONObject jsonObject = new JSONObject(response);
				String responseCode = jsonObject.getString("responseCode");
				if(responseCode.equalsIgnoreCase("300")){					
					String redirectionResponseMsg = jsonObject.getString("responseMsg");					
					if(!redirectionResponseMsg.isEmpty()){
						hasRedirectionUrl = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hasRedirectionUrl;
	}
}

/*
 * Tests sign-in, token refresh and token validation through KitabooServiceAPI's adapter, and
 * provides helpers for the package's other tests. initApi starts the local server and points the
 * API at it; it must run before any adapter call, which is why each setUp calls it first. signIn
 * returns a fresh token. Every call reports to a Result, whose await runs the main looper until
 * the call has answered.
 */
package com.rentalio.services;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Sign-in and tokens through KitabooServiceAPI against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceTest {

	/** Keeps what a call reported. */
	public static class Result implements IServiceResponseListener {
		public IServiceResponse response;
		public ServiceException error;

		@Override
		public void requestCompleted(IServiceResponse response) {
			this.response = response;
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			error = exception;
		}

		/**
		 * The wait ends only on a non-null response or error. A call that completes with a null
		 * response therefore waits the full minute, unlike ServiceResult, which uses a done flag.
		 */
		public Result await() throws InterruptedException {
			StubServer.idleUntil(() -> response != null || error != null);
			return this;
		}
	}

	static void initApi() throws Exception {
		StubServer.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The server address and client id come from the app's server_pointing and clientid
		// resources. init runs on every setUp, while StubServer.start returns at once if the port
		// already answers.
		KitabooServiceAPI.getObject().init(context, context.getString(R.string.server_pointing),
				context.getString(R.string.clientid));
	}

	static String signIn(String user, String password) throws Exception {
		Result result = new Result();
		KitabooServiceAPI.getObject().getServiceAdapter().login(user, password, result);
		// A refused login leaves response null, and the test then fails here with a
		// NullPointerException on getToken.
		return ((LoginResponse) result.await().response).getToken();
	}

	@Before
	public void setUp() throws Exception {
		initApi();
	}

	@Test
	public void signInThenRefreshTokenRetiresTheOldToken() throws Exception {
		Result login = new Result();
		KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "reader123", login);
		LoginResponse user = (LoginResponse) login.await().response;
		assertEquals(501, user.getUserid());
		assertEquals("Rita", user.getFirstName());
		// The user built from the login response must carry the same client id that init was
		// given.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.clientid), user.getUserVoFromResponse().getClientID());

		Result refresh = new Result();
		KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(user.getToken(),
				Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST.toString(), refresh);
		RefreshUserTokenResponse refreshed = (RefreshUserTokenResponse) refresh.await().response;
		assertNotEquals(user.getToken(), refreshed.getUserVO().getToken());
		assertEquals("FETCH_CATEGORY_REQUREST", refreshed.getCallbackRequestType());

		Result stale = new Result();
		// Validating the pre-refresh token yields code 103 under "usertoken", which shows that the
		// refresh retired the old token.
		KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(user.getToken(), stale);
		assertEquals(Integer.valueOf(103), stale.await().error.getInvalidFields().get("usertoken"));
		assertEquals(Constants.SERVICETYPES.VALID_USER_TOKEN, stale.error.getResponseRequestType());
	}

	@Test
	public void wrongPasswordIsRefusedWith101() throws Exception {
		Result login = new Result();
		KitabooServiceAPI.getObject().getServiceAdapter().login("reader", "wrong", login);
		ServiceException error = login.await().error;
		assertNotNull(error);
		assertEquals(Constants.SERVICETYPES.LOGINREQUEST, error.getResponseRequestType());
		// Only the first invalid-field value is checked, because the field name it sits under is
		// not asserted.
		assertEquals(Integer.valueOf(101), error.getInvalidFields().values().iterator().next());
	}
}

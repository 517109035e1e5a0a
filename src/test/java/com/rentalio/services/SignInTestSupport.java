package com.rentalio.services;

import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;

/** Starts the stand-in, points KitabooServiceAPI at it and signs a user in, for tests of other packages. */
public final class SignInTestSupport {

	private SignInTestSupport() {
	}

	public static LoginResponse login(String user, String password) throws Exception {
		SignInServiceTest.initApi();
		SignInServiceTest.Result result = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().login(user, password, result);
		return (LoginResponse) result.await().response;
	}
}

/*
 * Checks that licence-consumption, collection-release and access-code calls all come back as
 * errors, whether made through KitabooServiceAPI's adapter or through ServiceHandler. setUp starts
 * the local server through SignInServiceTest.initApi and signs the "reader" account in, so every
 * call carries a live token. Each listener's await runs the main looper until that call has
 * answered. Each error is identified by the request type it carries and, where checked, by the
 * numeric code set for one field.
 */
package com.rentalio.services;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Licence calls reach the stand-in and are refused there. */
@RunWith(RobolectricTestRunner.class)
public class LicenceServiceTest {

	private String token;

	@Before
	public void setUp() throws Exception {
		SignInServiceTest.initApi();
		token = SignInServiceTest.signIn("reader", "reader123");
	}

	@Test
	public void licenceAndAccessCodeCallsAreRefused() throws Exception {
		SignInServiceTest.Result consumed = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(token, 1001, "REFLOWEPUB", consumed);
		// The consumption call fails, so no response is recorded. Its error carries
		// MARK_DEVICE_RELEASE_REQUEST rather than a consumption type, and this assertion pins that
		// mapping.
		assertNull(consumed.await().response);
		assertEquals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, consumed.error.getResponseRequestType());
		assertEquals(Integer.valueOf(110), consumed.error.getInvalidFields().get("licence"));

		SignInServiceTest.Result collection = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(token, 77, collection);
		assertEquals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST, collection.await().error.getResponseRequestType());

		SignInServiceTest.Result code = new SignInServiceTest.Result();
		KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator("ABCD-1234", token, code);
		assertEquals(Constants.SERVICETYPES.ACCESSCODEREQUEST, code.await().error.getResponseRequestType());

		// ServiceHandler's listeners use the com.rentalio.service types, not the
		// com.rentalio.services ones, so this call takes a ServiceResult instead of
		// SignInServiceTest.Result. Its error also carries the service.networkcall SERVICETYPES
		// enum.
		ServiceResult release = new ServiceResult();
		new ServiceHandler(RuntimeEnvironment.getApplication(), "generic-client").BookLicenceRelease(token, 1001,
				"REFLOWEPUB", release);
		assertEquals(SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, release.await().error.getResponseRequestType());
		assertEquals(Integer.valueOf(110), release.error.getInvalidFields().get("licence"));
	}
}

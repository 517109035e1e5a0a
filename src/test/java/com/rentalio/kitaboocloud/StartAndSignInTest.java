/*
 * Drives the app from a fresh launch through sign-in with the reader's account, checking the
 * screen each step lands on.
 */
package com.rentalio.kitaboocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 4: the start reaches the sign-in screen, and signing in opens the shelf. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

	@Test
	public void startShowsSignInAndSigningInOpensTheShelf() throws Exception {
		// The first screen must be exactly the sign-in screen class; a subclass would fail this
		// equality.
		assertEquals(NewLoginScreen.class, AppDriver.launch().getClass());
		AppDriver.signIn("reader", "reader123");
		assertNotNull(AppDriver.opened(BookShelfActivity.class));
	}
}

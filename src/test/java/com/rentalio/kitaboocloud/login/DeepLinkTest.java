/*
 * Feeds LaunchActivity view intents that carry usertoken and bookID in the query, and checks where
 * the app ends up. A token from a real sign-in must lead to the shelf: the book id is passed in
 * its intent and saved in preferences, and the user is stored. An unknown token must end on the
 * sign-in screen with the session-expired toast.
 */
package com.rentalio.kitaboocloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.cloudreader.LaunchActivity;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a link with a user token and a book id signs that user in and opens the shelf at the book. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@After
	public void tearDown() {
		LoginSteps.reset();
	}

	@Test
	public void linkWithTokenSignsInAndOpensTheShelfAtTheBook() throws Exception {
		// The token comes from a sign-in made outside the app, so the link carries a session the
		// server knows.
		String token = LoginSteps.token("reader", "reader123");
		Intent link = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
				.setAction(Intent.ACTION_VIEW)
				.setData(Uri.parse("kitaboo://open?usertoken=" + token + "&bookID=1003"));

		LoginSteps.launch(link);

		BookShelfActivity shelf = AppDriver.opened(BookShelfActivity.class);
		assertNotNull(shelf);
		// The book id arrives as a string, both in the shelf's intent extra and in myPrefs under
		// Constants.customBookID; both must be 1003.
		assertEquals("1003", shelf.getIntent().getStringExtra(Constants.CUSTOME_BOOK_ID));
		// 501 is the user id the test expects for the reader account named in the token.
		assertEquals(501, DBController.getInstance(shelf).getManager().getLogInUserVO().getUserID());
		assertEquals("1003", shelf.getSharedPreferences("myPrefs", 0).getString(Constants.customBookID, ""));
	}

	@Test
	public void linkWithAnUnknownTokenSaysSoAndShowsSignIn() throws Exception {
		Intent link = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
				.setAction(Intent.ACTION_VIEW)
				.setData(Uri.parse("kitaboo://open?usertoken=not-a-session&bookID=1003"));

		// launch returns the screen the app settles on, which must be sign-in.
		assertEquals(NewLoginScreen.class, LoginSteps.launch(link).getClass());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_session_expired),
				ShadowToast.getTextOfLatestToast());
		// No user is left marked as logged in after the rejected link.
		assertFalse(DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().isCheckLogin());
	}
}

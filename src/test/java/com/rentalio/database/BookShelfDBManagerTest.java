/*
 * Tests of the bookshelf database manager's rules for users, favourites, recently viewed books and
 * downloads. setUp takes the manager from the DBController singleton with the Robolectric
 * application. Small helpers build users and books and reduce a book list to its ids in order.
 * Each test writes users, books and user-book mappings in the order the app would, then checks the
 * queries that the sign-in, favourites and recently viewed flows rely on.
 */
package com.rentalio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the sign-in, favourites and recently viewed jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfDBManagerTest {

	private BookShelfDBManager mDB;

	@Before
	public void setUp() {
		// The manager comes from the DBController singleton built on the Robolectric application
		// context.
		mDB = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
	}

	private static UserVO user(long id, String name) {
		UserVO user = new UserVO();
		user.setUserID(id);
		user.setUserName(name);
		// The token includes the user id, so a token read back shows which user it came from.
		user.setToken("token-" + id);
		return user;
	}

	private static UserBookVO book(long id, String category) {
		UserBookVO book = new UserBookVO();
		book.setBookID(id);
		book.setBookTitle("Book " + id);
		book.setCategoryName(category);
		return book;
	}

	private static ArrayList<IBook> books(IBook... books) {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList, the type the manager
		// methods take.
		return new ArrayList<IBook>(Arrays.asList(books));
	}

	/**
	 * Keeps the list's order, so order-sensitive assertions compare the ids directly.
	 */
	private static ArrayList<Long> ids(ArrayList<IBook> books) {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (IBook book : books)
			ids.add(book.getBookID());
		return ids;
	}

	@Test
	public void onlyTheLastUserToSignInIsSignedInAndLogoutKeepsTheRowWithoutToken() {
		// This assumes the test starts with no user signed in.
		assertFalse(mDB.isCheckLogin());
		mDB.insertUser(user(1, "anna"));
		mDB.insertUser(user(2, "ben"));

		assertTrue(mDB.isCheckLogin());
		// After two sign-ins only the later user, 2, counts as signed in.
		assertEquals(2, mDB.getLogInUserVO().getUserID());
		// UserController reports the same signed-in user as the database.
		assertEquals(2, UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getUserID());

		mDB.logoutUserByID(2);
		assertFalse(mDB.isCheckLogin());
		assertNull(mDB.getLogInUserVO());
		// The stored name is "ben", so the lookup by "BEN" shows that matching ignores case.
		IUser remembered = mDB.getLoggedUserByEmailID("BEN");
		assertNotNull("a user who signed in before is found for offline sign-in", remembered);
		// Logging out empties the token but keeps the user row.
		assertEquals("", remembered.getToken());

		mDB.insertUser(user(2, "ben"));
		// Inserting the user again and updating its token restores the signed-in state with the
		// token "token-2".
		mDB.updateUserToken(user(2, "ben"));
		assertEquals("token-2", mDB.getLogInUserVO().getToken());
	}

	@Test
	public void favouritesBelongToTheSignedInUser() {
		mDB.insertUser(user(1, "anna"));
		mDB.insertUser(user(2, "ben"));
		ArrayList<IBook> shelf = books(book(10, "Maths"), book(11, "Maths"));
		mDB.insertBooksWithBookParentCategoryName(shelf, "");
		mDB.insertUserBookMapping(1, shelf, false);
		mDB.insertUserBookMapping(2, shelf, false);

		// Only a book id is passed, so the favourite mark is expected to go to the signed-in user,
		// 2, alone.
		mDB.updateBookAsFavourite(11);

		assertEquals(1, mDB.getBookFavouriteState(11));
		assertEquals(0, mDB.getBookFavouriteState(10));
		assertEquals(Arrays.asList(11L), ids(mDB.getAllFavouriteBookList(2)));
		// isFavourite returns a string, so it is compared with "true".
		assertEquals("true", mDB.getAllFavouriteBookList(2).get(0).isFavourite());
		assertTrue("another user's favourites are untouched", mDB.getAllFavouriteBookList(1).isEmpty());

		mDB.updateBookAsUnFavourite(11);
		assertTrue(mDB.getAllFavouriteBookList(2).isEmpty());
	}

	@Test
	public void recentlyViewedBooksSortNewestFirstAndLocalViewsWaitForSync() {
		mDB.insertUser(user(1, "anna"));
		UserBookVO onShelf = book(10, "Maths");
		mDB.insertBooksWithBookParentCategoryName(books(onShelf), "");
		mDB.insertUserBookMapping(1, books(onShelf), false);

		// The server's recently viewed list brings a book that is not on the shelf.
		UserBookVO fromServer = book(20, "History");
		fromServer.setRecentlyViewTimeStamp("2026-12-01 10:00:00");
		mDB.insertRecentlyViewedBooks(books(fromServer));
		mDB.insertUserBookMapping(1, books(fromServer), true);

		// The shelf book is opened on this device later.
		onShelf.setRecentlyViewTimeStamp("2026-12-02 09:00:00");
		// false records this view as not yet synced to the server.
		mDB.updateRecentlyViewSyncStatusIntoUserMapping(1, books(onShelf), false);

		// Book 10 has the later timestamp, so it comes first.
		assertEquals(Arrays.asList(10L, 20L), ids(mDB.getAllRecentlyViewedBooksByUserID(1)));
		assertEquals(Arrays.asList(10L), ids(mDB.getAllUnSyncedRecentlyViewedBooksByUserID(1)));
		// This shelf query is expected to leave out book 20, because that book arrived only
		// through the recently viewed list.
		assertEquals("a book known only as recently viewed is not on the shelf", Arrays.asList(10L),
				ids(mDB.updatetedGetAllBooksByUserID(1)));

		// Passing true marks the same view as synced, which empties the unsynced list.
		mDB.updateRecentlyViewSyncStatusIntoUserMapping(1, books(onShelf), true);
		assertTrue(mDB.getAllUnSyncedRecentlyViewedBooksByUserID(1).isEmpty());
	}

	@Test
	public void downloadedStateIsPerUserAndTheBookIsSharedAcrossUsers() {
		mDB.insertUser(user(1, "anna"));
		mDB.insertUser(user(2, "ben"));
		ArrayList<IBook> shelf = books(book(10, "Maths"));
		mDB.insertBooksWithBookParentCategoryName(shelf, "");
		mDB.insertUserBookMapping(1, shelf, false);
		mDB.insertUserBookMapping(2, shelf, false);

		// The downloaded flag is set on user 1's mapping only.
		mDB.setBookDownloaded(10, 1, true);

		assertTrue(mDB.getBookDownloadStatus(1, 10));
		assertFalse(mDB.getBookDownloadStatus(2, 10));
		assertTrue(mDB.getAllBooksByUserIDAndBookId(1, 10).isBookDownloaded());
		// Both users' mappings point at the same book row, giving a count of 2.
		assertEquals(2, mDB.getBookMapingCount(10));
		// Removing user 2's mapping leaves user 1's, so the count drops to 1.
		mDB.deleteBookFromCategoryBookMappingTable(10, 2, 0);
		assertEquals(1, mDB.getBookMapingCount(10));
	}
}

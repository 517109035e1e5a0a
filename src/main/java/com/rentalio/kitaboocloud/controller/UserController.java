package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

/**
 * The signed-in user for the screens: filled from the sign-in response, or read back from the
 * database when the app starts with a user still signed in.
 */
public class UserController implements IDestroyable {
	private static UserController sInstance;
	private final Context mAppContext;
	private UserVO mUserVO;
	private BookManager mBookManager = new BookManager();
	private IBook mSelectedBook;

	private UserController(Context appContext) {
		mAppContext = appContext;
	}

	public static synchronized UserController getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mAppContext != appContext)
			sInstance = new UserController(appContext);
		return sInstance;
	}

	public void fillUserVOFromResponse(UserVO userVO) {
		mUserVO = userVO;
	}

	/**
	 * The signed-in user; read from the database when not filled yet. With nobody signed in this
	 * is an empty user (ID 0), so callers reading IDs do not fail.
	 */
	public UserVO getUserVO() {
		if (mUserVO == null) {
			UserVO stored = DBController.getInstance(mAppContext).getManager().getLogInUserVO();
			if (stored == null)
				return new UserVO();
			mUserVO = stored;
		}
		return mUserVO;
	}

	public UserSettingVO getUserSettings() {
		return DBController.getInstance(mAppContext).getManager().getUserSettings(getUserVO().getUserID());
	}

	public BookManager getBookManager() {
		return mBookManager;
	}

	public void setSelectedBook(IBook book) {
		mSelectedBook = book;
	}

	public IBook getSelectedBook() {
		return mSelectedBook;
	}

	/** Forgets the user and their books, as after sign-out. */
	@Override
	public void destroy() {
		mUserVO = null;
		mSelectedBook = null;
		mBookManager = new BookManager();
	}
}

/*
 * Lazy singleton that holds the app context and one BookManager; the first getInstance call
 * creates both.
 */
package com.rentalio.downloadbook.controller;

import android.content.Context;

public class UserController {
	private Context _context;
	private BookManager _bookManager;

	private static UserController _instance;
	private UserController(Context context) {
		_context = context;

		_bookManager = new BookManager();

	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static UserController getInstance(Context context) {
		if (_instance == null) {
			_instance = new UserController(context);
		}

		return _instance;
	}

	public BookManager getBookManager() {
		return _bookManager;
	}

}

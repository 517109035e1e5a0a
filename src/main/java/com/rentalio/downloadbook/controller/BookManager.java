/*
 * UserController builds one in its constructor and returns it from getBookManager; BookManager
 * stores nothing.
 */
package com.rentalio.downloadbook.controller;

import e.a.c.a.a;

import java.util.ArrayList;
import java.util.HashMap;

public class BookManager implements a {

	public BookManager(){
		new HashMap<>();

		new ArrayList<>();

	}

}

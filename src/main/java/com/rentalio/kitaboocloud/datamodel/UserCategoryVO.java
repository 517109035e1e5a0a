package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/** A category of the shelf with the books shown in its row. */
public class UserCategoryVO implements IUserCategory {
	private long mCategoryId;
	private String mCategoryName = "";
	private String mParentCategoryName = "";
	private int mNumberOfBooks;
	private ArrayList<UserBookVO> mCategoryBooks = new ArrayList<UserBookVO>();

	@Override
	public long getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(long categoryId) {
		mCategoryId = categoryId;
	}

	@Override
	public String getCatagoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getParentCategoryName() {
		return mParentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		mParentCategoryName = parentCategoryName;
	}

	/** The total the server reports for the category, which may exceed the books loaded. */
	public int getNumberOfBooks() {
		return mNumberOfBooks;
	}

	public void setNumberOfBooks(int numberOfBooks) {
		mNumberOfBooks = numberOfBooks;
	}

	public ArrayList<UserBookVO> getCategoryBooks() {
		return mCategoryBooks;
	}

	public void setCategoryBooks(ArrayList<UserBookVO> categoryBooks) {
		mCategoryBooks = categoryBooks;
	}

	public void setBooks(ArrayList<UserBookVO> books) {
		mCategoryBooks = books;
	}
}

package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/** A category of the shelf with the books shown in its row. */
public class UserCategoryVO implements IUserCategory {
	private long mCategoryId;
	private String mCategoryName = "";
	private String mParentCategoryName = "";
	private String mSubCategoryName = "";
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

	/** For a sub-category as the server lists it, the category it belongs to ("" for none). */
	public String getParentCategoryName() {
		return mParentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		mParentCategoryName = parentCategoryName;
	}

	/** For a sub-category row, the sub-category; the category name is then its parent's. */
	public String getSubCategoryName() {
		return mSubCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		mSubCategoryName = subCategoryName;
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

	/** The books loaded into this category so far. */
	public int getNoOfBooks() {
		return mCategoryBooks == null ? 0 : mCategoryBooks.size();
	}
}

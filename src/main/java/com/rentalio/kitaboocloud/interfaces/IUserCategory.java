package com.rentalio.kitaboocloud.interfaces;

/** A shelf category (or sub-category) of the user. */
public interface IUserCategory {
	long getCategoryId();

	String getCatagoryName();

	String getSubCategoryName();
}

package com.rentalio.kitaboocloud.interfaces;

/** A class (group of students) a book is assigned to, with the user's role in it. */
public interface IClass extends android.os.Parcelable {
	String getID();

	String getName();

	String getRoleID();

	String getRoleName();

	String getSuspendData();
}

/*
 * Read-only account fields of a user. UserVO implements them, returning an empty string for unset
 * text fields except the two dates, which start null.
 */
package com.rentalio.kitaboocloud.interfaces;

/** A signed-in (or remembered) user of the app. */
public interface IUser {
	long getUserID();

	String getUserName();

	String getPassword();

	String getToken();

	String getFirstName();

	String getLastName();

	String getDisplayName();

	String getEMail();

	String getClientID();

	String getClientAuth();

	String getRoleName();

	String getProfilePic();

	String getClientUserType();

	String getStartDate();

	String getExpiryDate();
}

/*
 * Holds one user's account and session data as plain fields that are set one by one after sign-in,
 * and exposes them through both IUser interfaces it implements. Most string fields start empty, so
 * their getters return "" rather than null until set; the start and expiry dates have no default.
 * The profile-picture listener list is transient, so serialization skips it and it is null in an
 * object read back from a stream. setProfilePic, registerProfilePicStatus and
 * unRegisterProfilePicStatus all check for that null, and registering recreates the list.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user as the server describes them at sign-in, plus the sign-in time the session expiry is
 * counted from. Screens showing the profile picture register to hear of a new one.
 */
public class UserVO implements IUser, com.rentalio.customui.interfaces.IUser, Serializable {
	/**
	 * Stays 0 until setUserID is called.
	 */
	private long mUserID;
	private String mUserName = "";
	private String mPassword = "";
	private String mToken = "";
	private String mFirstName = "";
	private String mLastName = "";
	private String mDisplayName = "";
	private String mEMail = "";
	private String mClientID = "";
	private String mClientAuthToken = "";
	private String mRoleName = "";
	private String mProfilePic = "";
	private String mClientUserType = "";
	/**
	 * Unlike the strings above, these two start null, so getStartDate and getExpiryDate return
	 * null until they are set.
	 */
	private String mStartDate;
	private String mExpiryDate;
	/** When the session began (ms); it expires RELOGIN_TIME days later. */
	private long mLoginTime;
	private String mUserDistrictID = "";
	/** As a member of a class: whether the reader's highlights are shared with them, and theirs received. */
	private boolean mHighlightShared;
	private boolean mHighlightRecieve;
	/**
	 * Not serialized, and field initializers do not run when a Serializable object is read back,
	 * so this is null after deserialization until the next register call.
	 */
	private transient ArrayList<ProfilePicStatus> mProfilePicListeners = new ArrayList<ProfilePicStatus>();

	@Override
	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long userID) {
		mUserID = userID;
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	@Override
	public String getPassword() {
		return mPassword;
	}

	public void setUserPassword(String password) {
		mPassword = password;
	}

	@Override
	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	@Override
	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	@Override
	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	@Override
	public String getEMail() {
		return mEMail;
	}

	public void setEMail(String eMail) {
		mEMail = eMail;
	}

	@Override
	public String getClientID() {
		return mClientID;
	}

	public void setClientID(String clientID) {
		mClientID = clientID;
	}

	@Override
	public String getClientAuth() {
		return mClientAuthToken;
	}

	public void setClientAuthToken(String clientAuthToken) {
		mClientAuthToken = clientAuthToken;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	@Override
	public String getProfilePic() {
		return mProfilePic;
	}

	/** A new picture is passed on to every registered screen. */
	public void setProfilePic(String profilePic) {
		mProfilePic = profilePic;
		// With a null list (a deserialized user with nobody registered), the picture is still
		// stored and no one is told.
		if (mProfilePicListeners != null) {
			// Iterating a copy lets a listener unregister or register inside its callback without
			// a ConcurrentModificationException from the list being walked; listeners added that
			// way are not called this time.
			for (ProfilePicStatus listener : new ArrayList<ProfilePicStatus>(mProfilePicListeners))
				listener.onProfilePicUploadStatus();
		}
	}

	@Override
	public String getClientUserType() {
		return mClientUserType;
	}

	public void setClientUserType(String clientUserType) {
		mClientUserType = clientUserType;
	}

	@Override
	public String getStartDate() {
		return mStartDate;
	}

	public void setStartdate(String startDate) {
		mStartDate = startDate;
	}

	@Override
	public String getExpiryDate() {
		return mExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		mExpiryDate = expiryDate;
	}

	public long getLoginTime() {
		return mLoginTime;
	}

	public void setLoginTime(long loginTime) {
		mLoginTime = loginTime;
	}

	public void setUserDistrictID(String userDistrictID) {
		mUserDistrictID = userDistrictID;
	}

	public void registerProfilePicStatus(ProfilePicStatus listener) {
		if (mProfilePicListeners == null)
			mProfilePicListeners = new ArrayList<ProfilePicStatus>();
		// contains uses equals, so a screen registered twice is still notified only once per
		// picture change.
		if (!mProfilePicListeners.contains(listener))
			mProfilePicListeners.add(listener);
	}

	public void unRegisterProfilePicStatus(ProfilePicStatus listener) {
		// Removes the first equal entry; a listener that was never registered, or a null list,
		// leaves things unchanged.
		if (mProfilePicListeners != null)
			mProfilePicListeners.remove(listener);
	}

	@Override
	public boolean ishighlightSharedWithUser() {
		return mHighlightShared;
	}

	@Override
	public boolean ishighlightRecieveWithUser() {
		return mHighlightRecieve;
	}

	public void setHighlightSharing(boolean shared, boolean recieve) {
		mHighlightShared = shared;
		mHighlightRecieve = recieve;
	}
}

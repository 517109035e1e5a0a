package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IClass;

public class UserClassVO implements IClass {
	private String mID;
	private String mRoleID;
	private String mRoleName;
	private String mSuspendData;
	private String mName;

	public UserClassVO() {
	}

	@Override
	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	@Override
	public String getRoleID() {
		return mRoleID;
	}

	public void setRoleID(String roleID) {
		mRoleID = roleID;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	@Override
	public String getSuspendData() {
		return mSuspendData;
	}

	public void setSuspendData(String suspendData) {
		mSuspendData = suspendData;
	}

	@Override
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	// Parcelable, so the class list can travel in a fragment's arguments.

	private UserClassVO(android.os.Parcel in) {
		mID = in.readString();
		mRoleID = in.readString();
		mRoleName = in.readString();
		mSuspendData = in.readString();
		mName = in.readString();
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeString(mID);
		out.writeString(mRoleID);
		out.writeString(mRoleName);
		out.writeString(mSuspendData);
		out.writeString(mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<UserClassVO> CREATOR = new Creator<UserClassVO>() {
		@Override
		public UserClassVO createFromParcel(android.os.Parcel in) {
			return new UserClassVO(in);
		}

		@Override
		public UserClassVO[] newArray(int size) {
			return new UserClassVO[size];
		}
	};
}

package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IClass;

public class UserClassVO implements IClass {
	private String mID;
	private String mRoleID;
	private String mRoleName;
	private String mSuspendData;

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
}

package com.rentalio.service.response;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/** The classes a book is assigned to, with the user's role in each. */
public class FetchbookClassesServieResponse extends BaseServiceResponse {

	private final ArrayList<IClass> classes;

	public FetchbookClassesServieResponse(ArrayList<IClass> classes) {
		this.classes = classes;
		setSuccess(true);
	}

	public ArrayList<IClass> getClassesList() {
		return classes;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}
}

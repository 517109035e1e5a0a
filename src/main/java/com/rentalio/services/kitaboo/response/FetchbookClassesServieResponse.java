package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/** The classes a book is assigned to, with the user's role in each. */
public class FetchbookClassesServieResponse extends KitabooServiceResponse {

	private final ArrayList<IClass> classes;

	public FetchbookClassesServieResponse(ArrayList<IClass> classes) {
		super(Constants.SERVICETYPES.FETCHBOOKCLASSES);
		this.classes = classes;
	}

	public ArrayList<IClass> getClassesList() {
		return classes;
	}
}

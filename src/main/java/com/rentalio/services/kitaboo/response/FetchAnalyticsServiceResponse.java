package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;

import java.util.ArrayList;

/** A class's reading statistics for a book: the class row first, its students in its user list. */
public class FetchAnalyticsServiceResponse extends KitabooServiceResponse {

	private final ArrayList<AnalyticsDataVo> listOfdata;

	public FetchAnalyticsServiceResponse(ArrayList<AnalyticsDataVo> listOfdata) {
		super(Constants.SERVICETYPES.FETCHANALYTICSREQUEST);
		this.listOfdata = listOfdata;
	}

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return listOfdata;
	}
}

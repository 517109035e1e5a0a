package com.rentalio.database.datamodels;

import java.util.LinkedHashMap;

/** The tabs of the table-of-contents panel, tab key to title, in the order shown. */
public class ContentVO {
	private LinkedHashMap<String, String> mContentVOs = new LinkedHashMap<String, String>();

	public LinkedHashMap<String, String> getContentVOs() {
		return mContentVOs;
	}

	public void setContentVOs(LinkedHashMap<String, String> contentVOs) {
		mContentVOs = contentVOs;
	}
}

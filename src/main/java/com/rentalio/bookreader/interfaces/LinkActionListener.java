package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Receives a tap on a link markup.
 */
public interface LinkActionListener {
	void onLinkClick(LinkVO vo);
}

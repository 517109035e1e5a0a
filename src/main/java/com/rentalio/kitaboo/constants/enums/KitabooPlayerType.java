package com.rentalio.kitaboo.constants.enums;

public enum KitabooPlayerType {
	MOBILE, TAB_ENTERPRISE
}

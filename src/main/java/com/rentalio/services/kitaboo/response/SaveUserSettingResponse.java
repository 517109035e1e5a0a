package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/** Saved settings; carries back whether audio was playing when the save was asked for. */
public class SaveUserSettingResponse extends KitabooServiceResponse {

	private final boolean audioMode;

	public SaveUserSettingResponse(boolean audioMode) {
		super(Constants.SERVICETYPES.SAVE_USER_SETTING);
		this.audioMode = audioMode;
	}

	public boolean isAudioMode() {
		return audioMode;
	}
}

package com.rentalio.kitaboocloud.views;

import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;

/** The profile screen under its older name, as the shelf tab's popup opens it. */
public class ProfileSetting extends NewProfileSetting {
}

/*
 * Holds one user's settings: four on/off switches, two link URLs and many theme colours, fonts and
 * sizes, each kept in its own field with a getter, a setter or both. toJson and fromJson form the
 * storage path, and they cover only 25 fields: the four switches, the two URLs and the 19 theme
 * values given initial values at declaration. fromJson reads exactly the key names toJson writes.
 * Every other theme field starts null, is filled only through its setter and is left out of the
 * JSON, so it comes back null after a save and reload. Instances are plain mutable objects with no
 * locking.
 */
package com.rentalio.kitaboocloud.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's settings: the switches the server sends (auto log-off, UGC sharing, audio
 * mute, old bookshelf) and the shelf colours and sizes of the client theme. Stored as JSON per user.
 */
public class UserSettingVO {
	/**
	 * The four switches start false and are stored as JSON booleans under the field name without
	 * its leading m, for example mIsAudioMute under isAudioMute; fromJson also falls back to
	 * false, so an absent key and the default agree.
	 */
	private boolean mIsAutoLogOffEnabled;
	private boolean mIsUgcShareEnabled;
	private boolean mIsAudioMute;
	/**
	 * The accessors for this switch are spelled getIsmOldBookShelfEnable and
	 * setIsmOldBookShelfEnable, while its JSON key is isOldBookShelfEnable.
	 */
	private boolean mIsOldBookShelfEnable;
	/**
	 * The two link URLs have getters but no setter; in this class only fromJson assigns them, with
	 * an empty-string fallback, so an absent key leaves them empty rather than null.
	 */
	private String mPrivacyPolicyLinkUrl = "";
	private String mTermsAndConditionsLinkUrl = "";
	/**
	 * These 19 theme fields, down to the selected bookmark colour, are the only theme values
	 * toJson writes and fromJson reads, and their initial values double as fromJson's fallback for
	 * a missing key. For example, loading {"bookShelfIconsColor":"#112233"} sets that colour and
	 * leaves mReader_icon_color at #333333.
	 */
	private String mBookShelfIconsColor = "#0A83C7";
	private String mReader_icon_color = "#333333";
	private String mBookShelfUsertxt = "#FFFFFF";
	private String mBookshelf_book_selection_color = "#0A83C7";
	private String mLoginButtonBackground = "#0A83C7";
	private String mBookUnselectedBorderColor = "#CCCCCC";
	private String mBookSelectedBorderColor = "#0A83C7";
	private String mLoginForgotPasswordColor = "#0A83C7";
	/**
	 * Unlike the colour defaults around it, this one is empty text, and that empty value is what
	 * toJson writes until a setter or fromJson changes it.
	 */
	private String mLoginHeaderFontFace = "";
	private String mLoginButtonColor = "#FFFFFF";
	private String mLoginInputBorderColor = "#CCCCCC";
	private String mSideMenuProfileSettingIconColor = "#333333";
	private String mBookshelf_book_detail_color = "#333333";
	private String mBookCollectionBackground = "#FFFFFF";
	/**
	 * The three sizes are numbers held as text ("14", "18", "12"); neither the setters nor
	 * fromJson check that the text is numeric, so whatever string arrives is stored and returned
	 * as is.
	 */
	private String mBookShelfFontSize = "14";
	private String mBookShelfHeaderFontSize = "18";
	private String mDownloadFontSize = "12";
	/**
	 * Its JSON key is mKitabooMainColor, keeping the m, and no setter writes this field, so only
	 * the initial value or fromJson sets it.
	 */
	private String mMKitabooMainColor = "#0A83C7";
	private String mReader_bookmark_selected_color = "#E53935";
	// the rest of the client theme, set from the theme file
	private String mSideMenuHeaderTitleColor;
	private String mSideMenuSignOutColor;
	private String mBookCollectionColor;
	private String mBookShelfDownloadedArea;
	private String mBookShelfFooter;
	private String mBookShelfHeader;
	private String mBookShelfHeaderFontFace;
	private String mBookShelfPoweredByKitaboo;
	private String mDefaultPanelChapterFontSize;
	private String mDefaultPanelFontFace;
	private String mDefaultPanelHeaderFontSize;
	private String mDefaultPanelPageFontSize;
	private String mDownloadColor;
	private String mImageCaptionBackgroundColor;
	private String mImageCaptionMainBackgroundColor;
	private String mImageCaptionTextColor;
	private String mLoginBackground;
	private String mLoginButtonFontFace;
	private String mLoginButtonFontSize;
	private String mLoginForgotPasswordBackground;
	private String mLoginForgotPasswordFontFace;
	private String mLoginForgotPasswordFontSize;
	private String mLoginHeaderBackground;
	private String mLoginHeaderColor;
	private String mLoginHeaderFontSize;
	private String mLoginInputColor;
	private String mLoginInputFontFace;
	private String mLoginInputFontSize;
	private String mLoginOtherLinkBackground;
	private String mLoginOtherLinkColor;
	private String mLoginOtherLinkFontFace;
	private String mLoginOtherLinkFontSize;
	private String mProfileBackground;
	private String mProfileButtonBackground;
	private String mProfileButtonColor;
	private String mProfileButtonFontFace;
	private String mProfileButtonFontSize;
	private String mProfileEmailLinkBackground;
	private String mProfileEmailLinkColor;
	private String mProfileEmailLinkFontFace;
	private String mProfileEmailLinkFontSize;
	private String mProfileHeaderBackground;
	private String mProfileHeaderColor;
	private String mProfileHeaderFontFace;
	private String mProfileHeaderFontSize;
	private String mProfileUsernameBackground;
	private String mProfileUsernameColor;
	private String mProfileUsernameFontFace;
	private String mProfileUsernameFontSize;
	private String mRAMBGBackground;
	private String mRAMBGBorderColor;
	private String mRAMButtonAutoPlayBackground;
	private String mRAMButtonAutoPlayBorderColor;
	private String mRAMButtonAutoPlayColor;
	private String mRAMButtonAutoPlayFontFile;
	private String mRAMButtonAutoPlayFontSize;
	private String mRAMButtonAutoPlayIconBorderColor;
	private String mRAMButtonAutoPlayIconColor;
	private String mRAMButtonLMRBackground;
	private String mRAMButtonLMRBorderColor;
	private String mRAMButtonLMRColor;
	private String mRAMButtonLMRFontFile;
	private String mRAMButtonLMRFontSize;
	private String mRAMButtonLMRIconBorderColor;
	private String mRAMButtonLMRIconColor;
	private String mRAMButtonRTMBackground;
	private String mRAMButtonRTMBorderColor;
	private String mRAMButtonRTMColor;
	private String mRAMButtonRTMFontFile;
	private String mRAMButtonRTMFontSize;
	private String mRAMButtonRTMIconBorderColor;
	private String mRAMButtonRTMIconColor;
	private String mRAMCloseBackground;
	private String mRAMCloseColor;
	private String mRAMCloseFontFile;
	private String mRAMCloseFontSize;
	private String mRAMOptionTextBackground;
	private String mRAMOptionTextColor;
	private String mRAMOptionTextFontFile;
	private String mRAMOptionTextFontSize;
	private String mRAMTitleBackground;
	private String mRAMTitleColor;
	private String mRAMTitleFontFile;
	private String mRAMTitleFontSize;
	private String mReaderFooter;
	private String mSideMenuBackground;
	private String mSideMenuCategoryItemBackground;
	private String mSideMenuCategoryItemColor;
	private String mSideMenuCategoryItemFontFace;
	private String mSideMenuCategoryItemFontSize;
	private String mSideMenuCategoryItemIconColor;
	private String mSideMenuCategoryItemSelectedBackground;
	private String mSideMenuDottedLine;
	private String mSideMenuHeaderTitleBackground;
	private String mSideMenuHeaderTitleFontFace;
	private String mSideMenuHeaderTitleFontSize;
	private String mSideMenuProfileSettingBackground;
	private String mSideMenuProfileSettingColor;
	private String mSideMenuProfileSettingFontFace;
	private String mSideMenuProfileSettingFontSize;
	private String mSideMenuSignOutBackground;
	private String mSideMenuSignOutFontFace;
	private String mSideMenuSignOutFontSize;
	private String mSideMenuSignOutIconColor;
	private String mThumbnailPanelFontFace;
	private String mThumbnailPanelFontSize;
	private String mBookshelf_book_detail_background;
	private String mBookshelf_book_selection_background;
	private String mBookshelf_btnDelete_background;
	private String mBookshelf_btnDelete_color;
	private String mBookshelf_btnLaunch_background;
	private String mBookshelf_btnLaunch_color;
	private String mBookshelf_btnStatistics_background;
	private String mBookshelf_btnStatistics_color;
	private String mReader_bookmark_default_color;
	private String mReader_default_panel_actions;
	private String mReader_default_panel_background;
	private String mReader_default_panel_color;
	private String mReader_default_panel_divider;
	private String mReader_default_panel_metadata;
	private String mReader_header;
	private String mReader_icon_background;
	private String mReader_icon_selected_background;
	private String mReader_icon_selected_color;
	private String mReader_tab_background;
	private String mReader_tab_color;
	private String mReader_thumbnail_panel_background;
	private String mReader_thumbnail_panel_color;
	private String mReader_thumbnail_panel_selection;
	private String mMKitabooLogoColor;
	private String mMKitabooTextColor;
	private String mMToggleIconColor;

	/**
	 * Boolean getters return the stored switch directly; getIsAudioMute below is the one that
	 * returns text instead.
	 */
	public boolean getIsAutoLogOffEnabled() {
		return mIsAutoLogOffEnabled;
	}

	public void setIsAutoLogOffEnabled(boolean isAutoLogOffEnabled) {
		mIsAutoLogOffEnabled = isAutoLogOffEnabled;
	}

	public boolean getIsUgcShareEnabled() {
		return mIsUgcShareEnabled;
	}

	public void setIsUgcShareEnabled(boolean isUgcShareEnabled) {
		mIsUgcShareEnabled = isUgcShareEnabled;
	}

	/** "true" or "false": the collection preview reads the switch as text. */
	public String getIsAudioMute() {
		return String.valueOf(mIsAudioMute);
	}

	public void setIsAudioMute(boolean isAudioMute) {
		mIsAudioMute = isAudioMute;
	}

	/**
	 * Both link getters return the empty string until fromJson has found the matching key.
	 */
	public String getmPrivacyPolicyLinkUrl() {
		return mPrivacyPolicyLinkUrl;
	}

	public String getmTermsAndConditionsLinkUrl() {
		return mTermsAndConditionsLinkUrl;
	}

	public boolean getIsmOldBookShelfEnable() {
		return mIsOldBookShelfEnable;
	}

	public void setIsmOldBookShelfEnable(boolean isOldBookShelfEnable) {
		mIsOldBookShelfEnable = isOldBookShelfEnable;
	}

	/**
	 * The getters from here to get_reader_bookmark_selected_color return persisted theme fields,
	 * so each gives its declared default until a setter or fromJson replaces it.
	 */
	public String getBookShelfIconsColor() {
		return mBookShelfIconsColor;
	}

	public String get_reader_icon_color() {
		return mReader_icon_color;
	}

	public String getBookShelfUsertxt() {
		return mBookShelfUsertxt;
	}

	public String get_bookshelf_book_selection_color() {
		return mBookshelf_book_selection_color;
	}

	public String getLoginButtonBackground() {
		return mLoginButtonBackground;
	}

	public String getBookUnselectedBorderColor() {
		return mBookUnselectedBorderColor;
	}

	public String getBookSelectedBorderColor() {
		return mBookSelectedBorderColor;
	}

	public String getLoginForgotPasswordColor() {
		return mLoginForgotPasswordColor;
	}

	public String getLoginHeaderFontFace() {
		return mLoginHeaderFontFace;
	}

	public String getLoginButtonColor() {
		return mLoginButtonColor;
	}

	public String getLoginInputBorderColor() {
		return mLoginInputBorderColor;
	}

	public String getSideMenuProfileSettingIconColor() {
		return mSideMenuProfileSettingIconColor;
	}

	public String get_bookshelf_book_detail_color() {
		return mBookshelf_book_detail_color;
	}

	public String getBookCollectionBackground() {
		return mBookCollectionBackground;
	}

	public String getBookShelfFontSize() {
		return mBookShelfFontSize;
	}

	public String getBookShelfHeaderFontSize() {
		return mBookShelfHeaderFontSize;
	}

	public String getDownloadFontSize() {
		return mDownloadFontSize;
	}

	/**
	 * Returns the main colour, whose JSON key, unlike the other theme keys, keeps the m prefix.
	 */
	public String getmKitabooMainColor() {
		return mMKitabooMainColor;
	}

	public String get_reader_bookmark_selected_color() {
		return mReader_bookmark_selected_color;
	}

	/**
	 * These two getters read fields outside the persisted set: they return null until
	 * setSideMenuHeaderTitleColor or setSideMenuSignOutColor runs, and null again after a reload
	 * from JSON.
	 */
	public String getSideMenuHeaderTitleColor() {
		return mSideMenuHeaderTitleColor;
	}

	public String getSideMenuSignOutColor() {
		return mSideMenuSignOutColor;
	}

	/**
	 * The setters below run in alphabetical order and mix persisted and non-persisted fields; this
	 * one is persisted under bookCollectionBackground, while setBookCollectionColor next to it is
	 * not.
	 */
	public void setBookCollectionBackground(String value) {
		mBookCollectionBackground = value;
	}

	public void setBookCollectionColor(String value) {
		mBookCollectionColor = value;
	}

	public void setBookSelectedBorderColor(String value) {
		mBookSelectedBorderColor = value;
	}

	/**
	 * The downloaded-area, footer, header, header font face and powered-by values are not in the
	 * JSON and reset to null on reload.
	 */
	public void setBookShelfDownloadedArea(String value) {
		mBookShelfDownloadedArea = value;
	}

	/**
	 * Persisted under bookShelfFontSize. Passing null makes toJson drop the key, because
	 * JSONObject.put removes a key whose value is null, so the next fromJson restores "14".
	 */
	public void setBookShelfFontSize(String value) {
		mBookShelfFontSize = value;
	}

	public void setBookShelfFooter(String value) {
		mBookShelfFooter = value;
	}

	public void setBookShelfHeader(String value) {
		mBookShelfHeader = value;
	}

	public void setBookShelfHeaderFontFace(String value) {
		mBookShelfHeaderFontFace = value;
	}

	public void setBookShelfHeaderFontSize(String value) {
		mBookShelfHeaderFontSize = value;
	}

	/**
	 * Persisted; a null here turns into an absent key, so the next fromJson brings back #0A83C7.
	 */
	public void setBookShelfIconsColor(String value) {
		mBookShelfIconsColor = value;
	}

	public void setBookShelfPoweredByKitaboo(String value) {
		mBookShelfPoweredByKitaboo = value;
	}

	public void setBookShelfUsertxt(String value) {
		mBookShelfUsertxt = value;
	}

	public void setBookUnselectedBorderColor(String value) {
		mBookUnselectedBorderColor = value;
	}

	/**
	 * The default-panel font and size setters, like the download colour and image-caption setters
	 * after them, fill fields that toJson leaves out; setDownloadFontSize is the one exception in
	 * this run.
	 */
	public void setDefaultPanelChapterFontSize(String value) {
		mDefaultPanelChapterFontSize = value;
	}

	public void setDefaultPanelFontFace(String value) {
		mDefaultPanelFontFace = value;
	}

	public void setDefaultPanelHeaderFontSize(String value) {
		mDefaultPanelHeaderFontSize = value;
	}

	public void setDefaultPanelPageFontSize(String value) {
		mDefaultPanelPageFontSize = value;
	}

	public void setDownloadColor(String value) {
		mDownloadColor = value;
	}

	/**
	 * Persisted under downloadFontSize, default "12".
	 */
	public void setDownloadFontSize(String value) {
		mDownloadFontSize = value;
	}

	public void setImageCaptionBackgroundColor(String value) {
		mImageCaptionBackgroundColor = value;
	}

	public void setImageCaptionMainBackgroundColor(String value) {
		mImageCaptionMainBackgroundColor = value;
	}

	public void setImageCaptionTextColor(String value) {
		mImageCaptionTextColor = value;
	}

	/**
	 * Of the login setters, only the button background, button colour, forgot-password colour,
	 * header font face and input border colour are persisted; every other one, for example
	 * setLoginBackground or setLoginInputColor, fills a field that toJson leaves out.
	 */
	public void setLoginBackground(String value) {
		mLoginBackground = value;
	}

	public void setLoginButtonBackground(String value) {
		mLoginButtonBackground = value;
	}

	public void setLoginButtonColor(String value) {
		mLoginButtonColor = value;
	}

	public void setLoginButtonFontFace(String value) {
		mLoginButtonFontFace = value;
	}

	public void setLoginButtonFontSize(String value) {
		mLoginButtonFontSize = value;
	}

	public void setLoginForgotPasswordBackground(String value) {
		mLoginForgotPasswordBackground = value;
	}

	public void setLoginForgotPasswordColor(String value) {
		mLoginForgotPasswordColor = value;
	}

	public void setLoginForgotPasswordFontFace(String value) {
		mLoginForgotPasswordFontFace = value;
	}

	public void setLoginForgotPasswordFontSize(String value) {
		mLoginForgotPasswordFontSize = value;
	}

	public void setLoginHeaderBackground(String value) {
		mLoginHeaderBackground = value;
	}

	public void setLoginHeaderColor(String value) {
		mLoginHeaderColor = value;
	}

	/**
	 * The header font face is persisted even though its default is empty text; a null is dropped
	 * from the JSON and reloads as empty.
	 */
	public void setLoginHeaderFontFace(String value) {
		mLoginHeaderFontFace = value;
	}

	public void setLoginHeaderFontSize(String value) {
		mLoginHeaderFontSize = value;
	}

	public void setLoginInputBorderColor(String value) {
		mLoginInputBorderColor = value;
	}

	public void setLoginInputColor(String value) {
		mLoginInputColor = value;
	}

	public void setLoginInputFontFace(String value) {
		mLoginInputFontFace = value;
	}

	public void setLoginInputFontSize(String value) {
		mLoginInputFontSize = value;
	}

	public void setLoginOtherLinkBackground(String value) {
		mLoginOtherLinkBackground = value;
	}

	public void setLoginOtherLinkColor(String value) {
		mLoginOtherLinkColor = value;
	}

	public void setLoginOtherLinkFontFace(String value) {
		mLoginOtherLinkFontFace = value;
	}

	public void setLoginOtherLinkFontSize(String value) {
		mLoginOtherLinkFontSize = value;
	}

	/**
	 * None of the profile fields is persisted; their values last only for the life of this object.
	 */
	public void setProfileBackground(String value) {
		mProfileBackground = value;
	}

	public void setProfileButtonBackground(String value) {
		mProfileButtonBackground = value;
	}

	public void setProfileButtonColor(String value) {
		mProfileButtonColor = value;
	}

	public void setProfileButtonFontFace(String value) {
		mProfileButtonFontFace = value;
	}

	public void setProfileButtonFontSize(String value) {
		mProfileButtonFontSize = value;
	}

	public void setProfileEmailLinkBackground(String value) {
		mProfileEmailLinkBackground = value;
	}

	public void setProfileEmailLinkColor(String value) {
		mProfileEmailLinkColor = value;
	}

	public void setProfileEmailLinkFontFace(String value) {
		mProfileEmailLinkFontFace = value;
	}

	public void setProfileEmailLinkFontSize(String value) {
		mProfileEmailLinkFontSize = value;
	}

	public void setProfileHeaderBackground(String value) {
		mProfileHeaderBackground = value;
	}

	public void setProfileHeaderColor(String value) {
		mProfileHeaderColor = value;
	}

	public void setProfileHeaderFontFace(String value) {
		mProfileHeaderFontFace = value;
	}

	public void setProfileHeaderFontSize(String value) {
		mProfileHeaderFontSize = value;
	}

	public void setProfileUsernameBackground(String value) {
		mProfileUsernameBackground = value;
	}

	public void setProfileUsernameColor(String value) {
		mProfileUsernameColor = value;
	}

	public void setProfileUsernameFontFace(String value) {
		mProfileUsernameFontFace = value;
	}

	public void setProfileUsernameFontSize(String value) {
		mProfileUsernameFontSize = value;
	}

	/**
	 * No RAM field goes into the JSON; each setter stores the given text as is, with no check on
	 * colour or size format.
	 */
	public void setRAMBGBackground(String value) {
		mRAMBGBackground = value;
	}

	public void setRAMBGBorderColor(String value) {
		mRAMBGBorderColor = value;
	}

	public void setRAMButtonAutoPlayBackground(String value) {
		mRAMButtonAutoPlayBackground = value;
	}

	public void setRAMButtonAutoPlayBorderColor(String value) {
		mRAMButtonAutoPlayBorderColor = value;
	}

	public void setRAMButtonAutoPlayColor(String value) {
		mRAMButtonAutoPlayColor = value;
	}

	public void setRAMButtonAutoPlayFontFile(String value) {
		mRAMButtonAutoPlayFontFile = value;
	}

	public void setRAMButtonAutoPlayFontSize(String value) {
		mRAMButtonAutoPlayFontSize = value;
	}

	public void setRAMButtonAutoPlayIconBorderColor(String value) {
		mRAMButtonAutoPlayIconBorderColor = value;
	}

	public void setRAMButtonAutoPlayIconColor(String value) {
		mRAMButtonAutoPlayIconColor = value;
	}

	public void setRAMButtonLMRBackground(String value) {
		mRAMButtonLMRBackground = value;
	}

	public void setRAMButtonLMRBorderColor(String value) {
		mRAMButtonLMRBorderColor = value;
	}

	public void setRAMButtonLMRColor(String value) {
		mRAMButtonLMRColor = value;
	}

	public void setRAMButtonLMRFontFile(String value) {
		mRAMButtonLMRFontFile = value;
	}

	public void setRAMButtonLMRFontSize(String value) {
		mRAMButtonLMRFontSize = value;
	}

	public void setRAMButtonLMRIconBorderColor(String value) {
		mRAMButtonLMRIconBorderColor = value;
	}

	public void setRAMButtonLMRIconColor(String value) {
		mRAMButtonLMRIconColor = value;
	}

	public void setRAMButtonRTMBackground(String value) {
		mRAMButtonRTMBackground = value;
	}

	public void setRAMButtonRTMBorderColor(String value) {
		mRAMButtonRTMBorderColor = value;
	}

	public void setRAMButtonRTMColor(String value) {
		mRAMButtonRTMColor = value;
	}

	public void setRAMButtonRTMFontFile(String value) {
		mRAMButtonRTMFontFile = value;
	}

	public void setRAMButtonRTMFontSize(String value) {
		mRAMButtonRTMFontSize = value;
	}

	public void setRAMButtonRTMIconBorderColor(String value) {
		mRAMButtonRTMIconBorderColor = value;
	}

	public void setRAMButtonRTMIconColor(String value) {
		mRAMButtonRTMIconColor = value;
	}

	public void setRAMCloseBackground(String value) {
		mRAMCloseBackground = value;
	}

	public void setRAMCloseColor(String value) {
		mRAMCloseColor = value;
	}

	public void setRAMCloseFontFile(String value) {
		mRAMCloseFontFile = value;
	}

	public void setRAMCloseFontSize(String value) {
		mRAMCloseFontSize = value;
	}

	public void setRAMOptionTextBackground(String value) {
		mRAMOptionTextBackground = value;
	}

	public void setRAMOptionTextColor(String value) {
		mRAMOptionTextColor = value;
	}

	public void setRAMOptionTextFontFile(String value) {
		mRAMOptionTextFontFile = value;
	}

	public void setRAMOptionTextFontSize(String value) {
		mRAMOptionTextFontSize = value;
	}

	public void setRAMTitleBackground(String value) {
		mRAMTitleBackground = value;
	}

	public void setRAMTitleColor(String value) {
		mRAMTitleColor = value;
	}

	public void setRAMTitleFontFile(String value) {
		mRAMTitleFontFile = value;
	}

	public void setRAMTitleFontSize(String value) {
		mRAMTitleFontSize = value;
	}

	/**
	 * The reader footer and the side-menu fields that follow are not persisted, except the
	 * profile-setting icon colour.
	 */
	public void setReaderFooter(String value) {
		mReaderFooter = value;
	}

	public void setSideMenuBackground(String value) {
		mSideMenuBackground = value;
	}

	public void setSideMenuCategoryItemBackground(String value) {
		mSideMenuCategoryItemBackground = value;
	}

	public void setSideMenuCategoryItemColor(String value) {
		mSideMenuCategoryItemColor = value;
	}

	public void setSideMenuCategoryItemFontFace(String value) {
		mSideMenuCategoryItemFontFace = value;
	}

	public void setSideMenuCategoryItemFontSize(String value) {
		mSideMenuCategoryItemFontSize = value;
	}

	public void setSideMenuCategoryItemIconColor(String value) {
		mSideMenuCategoryItemIconColor = value;
	}

	public void setSideMenuCategoryItemSelectedBackground(String value) {
		mSideMenuCategoryItemSelectedBackground = value;
	}

	public void setSideMenuDottedLine(String value) {
		mSideMenuDottedLine = value;
	}

	public void setSideMenuHeaderTitleBackground(String value) {
		mSideMenuHeaderTitleBackground = value;
	}

	public void setSideMenuHeaderTitleColor(String value) {
		mSideMenuHeaderTitleColor = value;
	}

	public void setSideMenuHeaderTitleFontFace(String value) {
		mSideMenuHeaderTitleFontFace = value;
	}

	public void setSideMenuHeaderTitleFontSize(String value) {
		mSideMenuHeaderTitleFontSize = value;
	}

	public void setSideMenuProfileSettingBackground(String value) {
		mSideMenuProfileSettingBackground = value;
	}

	public void setSideMenuProfileSettingColor(String value) {
		mSideMenuProfileSettingColor = value;
	}

	public void setSideMenuProfileSettingFontFace(String value) {
		mSideMenuProfileSettingFontFace = value;
	}

	public void setSideMenuProfileSettingFontSize(String value) {
		mSideMenuProfileSettingFontSize = value;
	}

	/**
	 * The only side-menu value in the JSON, under sideMenuProfileSettingIconColor, default
	 * #333333.
	 */
	public void setSideMenuProfileSettingIconColor(String value) {
		mSideMenuProfileSettingIconColor = value;
	}

	public void setSideMenuSignOutBackground(String value) {
		mSideMenuSignOutBackground = value;
	}

	public void setSideMenuSignOutColor(String value) {
		mSideMenuSignOutColor = value;
	}

	public void setSideMenuSignOutFontFace(String value) {
		mSideMenuSignOutFontFace = value;
	}

	public void setSideMenuSignOutFontSize(String value) {
		mSideMenuSignOutFontSize = value;
	}

	public void setSideMenuSignOutIconColor(String value) {
		mSideMenuSignOutIconColor = value;
	}

	/**
	 * Thumbnail panel font face and size are not persisted.
	 */
	public void setThumbnailPanelFontFace(String value) {
		mThumbnailPanelFontFace = value;
	}

	public void setThumbnailPanelFontSize(String value) {
		mThumbnailPanelFontSize = value;
	}

	/**
	 * In this bookshelf group only the book detail colour and the book selection colour are
	 * persisted; the detail and selection backgrounds and the button colours are not.
	 */
	public void set_bookshelf_book_detail_background(String value) {
		mBookshelf_book_detail_background = value;
	}

	public void set_bookshelf_book_detail_color(String value) {
		mBookshelf_book_detail_color = value;
	}

	public void set_bookshelf_book_selection_background(String value) {
		mBookshelf_book_selection_background = value;
	}

	public void set_bookshelf_book_selection_color(String value) {
		mBookshelf_book_selection_color = value;
	}

	public void set_bookshelf_btnDelete_background(String value) {
		mBookshelf_btnDelete_background = value;
	}

	public void set_bookshelf_btnDelete_color(String value) {
		mBookshelf_btnDelete_color = value;
	}

	public void set_bookshelf_btnLaunch_background(String value) {
		mBookshelf_btnLaunch_background = value;
	}

	public void set_bookshelf_btnLaunch_color(String value) {
		mBookshelf_btnLaunch_color = value;
	}

	public void set_bookshelf_btnStatistics_background(String value) {
		mBookshelf_btnStatistics_background = value;
	}

	public void set_bookshelf_btnStatistics_color(String value) {
		mBookshelf_btnStatistics_color = value;
	}

	/**
	 * Of the reader setters, the selected bookmark colour and the icon colour are persisted; the
	 * default bookmark colour and the panel, header, tab and thumbnail values are not.
	 */
	public void set_reader_bookmark_default_color(String value) {
		mReader_bookmark_default_color = value;
	}

	/**
	 * Persisted under reader_bookmark_selected_color, default #E53935.
	 */
	public void set_reader_bookmark_selected_color(String value) {
		mReader_bookmark_selected_color = value;
	}

	public void set_reader_default_panel_actions(String value) {
		mReader_default_panel_actions = value;
	}

	public void set_reader_default_panel_background(String value) {
		mReader_default_panel_background = value;
	}

	public void set_reader_default_panel_color(String value) {
		mReader_default_panel_color = value;
	}

	public void set_reader_default_panel_divider(String value) {
		mReader_default_panel_divider = value;
	}

	public void set_reader_default_panel_metadata(String value) {
		mReader_default_panel_metadata = value;
	}

	public void set_reader_header(String value) {
		mReader_header = value;
	}

	public void set_reader_icon_background(String value) {
		mReader_icon_background = value;
	}

	/**
	 * Persisted under reader_icon_color, default #333333.
	 */
	public void set_reader_icon_color(String value) {
		mReader_icon_color = value;
	}

	public void set_reader_icon_selected_background(String value) {
		mReader_icon_selected_background = value;
	}

	public void set_reader_icon_selected_color(String value) {
		mReader_icon_selected_color = value;
	}

	public void set_reader_tab_background(String value) {
		mReader_tab_background = value;
	}

	public void set_reader_tab_color(String value) {
		mReader_tab_color = value;
	}

	public void set_reader_thumbnail_panel_background(String value) {
		mReader_thumbnail_panel_background = value;
	}

	public void set_reader_thumbnail_panel_color(String value) {
		mReader_thumbnail_panel_color = value;
	}

	public void set_reader_thumbnail_panel_selection(String value) {
		mReader_thumbnail_panel_selection = value;
	}

	/**
	 * These three set logo, text and toggle colours that are not persisted; none of them touches
	 * mMKitabooMainColor, which has no setter.
	 */
	public void setmKitabooLogoColor(String value) {
		mMKitabooLogoColor = value;
	}

	public void setmKitabooTextColor(String value) {
		mMKitabooTextColor = value;
	}

	public void setmToggleIconColor(String value) {
		mMToggleIconColor = value;
	}

	/**
	 * Builds a fresh JSONObject from the 25 persisted fields on each call, using the key names
	 * fromJson reads, and returns its text.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// Keys are added in field order; a String field holding null is skipped by put rather
			// than written, so fromJson later restores that field's default.
			json.put("isAutoLogOffEnabled", mIsAutoLogOffEnabled);
			json.put("isUgcShareEnabled", mIsUgcShareEnabled);
			json.put("isAudioMute", mIsAudioMute);
			json.put("isOldBookShelfEnable", mIsOldBookShelfEnable);
			// The URLs are written as stored, which is empty text unless fromJson filled them.
			json.put("privacyPolicyLinkUrl", mPrivacyPolicyLinkUrl);
			json.put("termsAndConditionsLinkUrl", mTermsAndConditionsLinkUrl);
			json.put("bookShelfIconsColor", mBookShelfIconsColor);
			json.put("reader_icon_color", mReader_icon_color);
			json.put("bookShelfUsertxt", mBookShelfUsertxt);
			json.put("bookshelf_book_selection_color", mBookshelf_book_selection_color);
			json.put("loginButtonBackground", mLoginButtonBackground);
			json.put("bookUnselectedBorderColor", mBookUnselectedBorderColor);
			json.put("bookSelectedBorderColor", mBookSelectedBorderColor);
			json.put("loginForgotPasswordColor", mLoginForgotPasswordColor);
			json.put("loginHeaderFontFace", mLoginHeaderFontFace);
			json.put("loginButtonColor", mLoginButtonColor);
			json.put("loginInputBorderColor", mLoginInputBorderColor);
			json.put("sideMenuProfileSettingIconColor", mSideMenuProfileSettingIconColor);
			json.put("bookshelf_book_detail_color", mBookshelf_book_detail_color);
			json.put("bookCollectionBackground", mBookCollectionBackground);
			json.put("bookShelfFontSize", mBookShelfFontSize);
			json.put("bookShelfHeaderFontSize", mBookShelfHeaderFontSize);
			json.put("downloadFontSize", mDownloadFontSize);
			json.put("mKitabooMainColor", mMKitabooMainColor);
			json.put("reader_bookmark_selected_color", mReader_bookmark_selected_color);
		} catch (JSONException e) {
			// A failing put is only logged; the keys added before it stay in the object and are
			// still returned.
			e.printStackTrace();
		}
		// The text comes from JSONObject.toString, a compact single-line form.
		return json.toString();
	}

	/** Missing keys keep their defaults, so a partial JSON from the server is fine. */
	public static UserSettingVO fromJson(String text) {
		// Starts from a new instance, so every field the JSON does not cover keeps its declared
		// value.
		UserSettingVO vo = new UserSettingVO();
		// Null or empty input returns all defaults without parsing.
		if (text == null || text.isEmpty())
			return vo;
		JSONObject json;
		try {
			// Text that is not a JSON object makes the constructor throw; that case also returns
			// the defaults, so callers never see a JSONException.
			json = new JSONObject(text);
		} catch (JSONException e) {
			return vo;
		}
		// Each switch reads its key with a false fallback. For example, {"isAudioMute":true} gives
		// mIsAudioMute true, getIsAudioMute() returns "true", and every other field keeps its
		// default.
		vo.mIsAutoLogOffEnabled = json.optBoolean("isAutoLogOffEnabled", false);
		vo.mIsUgcShareEnabled = json.optBoolean("isUgcShareEnabled", false);
		vo.mIsAudioMute = json.optBoolean("isAudioMute", false);
		vo.mIsOldBookShelfEnable = json.optBoolean("isOldBookShelfEnable", false);
		// Both URLs fall back to the empty string, the same as their initial values.
		vo.mPrivacyPolicyLinkUrl = json.optString("privacyPolicyLinkUrl", "");
		vo.mTermsAndConditionsLinkUrl = json.optString("termsAndConditionsLinkUrl", "");
		// Theme fields fall back to their own current value, which at this point is the initial
		// value, so changing a default above also changes the missing-key result here.
		vo.mBookShelfIconsColor = json.optString("bookShelfIconsColor", vo.mBookShelfIconsColor);
		vo.mReader_icon_color = json.optString("reader_icon_color", vo.mReader_icon_color);
		vo.mBookShelfUsertxt = json.optString("bookShelfUsertxt", vo.mBookShelfUsertxt);
		vo.mBookshelf_book_selection_color = json.optString("bookshelf_book_selection_color", vo.mBookshelf_book_selection_color);
		vo.mLoginButtonBackground = json.optString("loginButtonBackground", vo.mLoginButtonBackground);
		vo.mBookUnselectedBorderColor = json.optString("bookUnselectedBorderColor", vo.mBookUnselectedBorderColor);
		vo.mBookSelectedBorderColor = json.optString("bookSelectedBorderColor", vo.mBookSelectedBorderColor);
		vo.mLoginForgotPasswordColor = json.optString("loginForgotPasswordColor", vo.mLoginForgotPasswordColor);
		vo.mLoginHeaderFontFace = json.optString("loginHeaderFontFace", vo.mLoginHeaderFontFace);
		vo.mLoginButtonColor = json.optString("loginButtonColor", vo.mLoginButtonColor);
		vo.mLoginInputBorderColor = json.optString("loginInputBorderColor", vo.mLoginInputBorderColor);
		vo.mSideMenuProfileSettingIconColor = json.optString("sideMenuProfileSettingIconColor", vo.mSideMenuProfileSettingIconColor);
		vo.mBookshelf_book_detail_color = json.optString("bookshelf_book_detail_color", vo.mBookshelf_book_detail_color);
		vo.mBookCollectionBackground = json.optString("bookCollectionBackground", vo.mBookCollectionBackground);
		vo.mBookShelfFontSize = json.optString("bookShelfFontSize", vo.mBookShelfFontSize);
		vo.mBookShelfHeaderFontSize = json.optString("bookShelfHeaderFontSize", vo.mBookShelfHeaderFontSize);
		vo.mDownloadFontSize = json.optString("downloadFontSize", vo.mDownloadFontSize);
		// Reads the key mKitabooMainColor, matching what toJson writes.
		vo.mMKitabooMainColor = json.optString("mKitabooMainColor", vo.mMKitabooMainColor);
		vo.mReader_bookmark_selected_color = json.optString("reader_bookmark_selected_color", vo.mReader_bookmark_selected_color);
		// Every non-persisted theme field of the returned object is still null.
		return vo;
	}
}

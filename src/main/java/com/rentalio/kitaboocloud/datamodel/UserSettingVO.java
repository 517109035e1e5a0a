package com.rentalio.kitaboocloud.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's settings: the switches the server sends (auto log-off, UGC sharing, audio
 * mute, old bookshelf) and the shelf colours and sizes of the client theme. Stored as JSON per user.
 */
public class UserSettingVO {
	private boolean mIsAutoLogOffEnabled;
	private boolean mIsUgcShareEnabled;
	private boolean mIsAudioMute;
	private boolean mIsOldBookShelfEnable;
	private String mPrivacyPolicyLinkUrl = "";
	private String mTermsAndConditionsLinkUrl = "";
	private String mBookShelfIconsColor = "#0A83C7";
	private String mReader_icon_color = "#333333";
	private String mBookShelfUsertxt = "#FFFFFF";
	private String mBookshelf_book_selection_color = "#0A83C7";
	private String mLoginButtonBackground = "#0A83C7";
	private String mBookUnselectedBorderColor = "#CCCCCC";
	private String mBookSelectedBorderColor = "#0A83C7";
	private String mLoginForgotPasswordColor = "#0A83C7";
	private String mLoginHeaderFontFace = "";
	private String mLoginButtonColor = "#FFFFFF";
	private String mLoginInputBorderColor = "#CCCCCC";
	private String mSideMenuProfileSettingIconColor = "#333333";
	private String mBookshelf_book_detail_color = "#333333";
	private String mBookCollectionBackground = "#FFFFFF";
	private String mBookShelfFontSize = "14";
	private String mBookShelfHeaderFontSize = "18";
	private String mDownloadFontSize = "12";
	private String mMKitabooMainColor = "#0A83C7";
	private String mReader_bookmark_selected_color = "#E53935";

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

	public boolean getIsAudioMute() {
		return mIsAudioMute;
	}

	public void setIsAudioMute(boolean isAudioMute) {
		mIsAudioMute = isAudioMute;
	}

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

	public String getmKitabooMainColor() {
		return mMKitabooMainColor;
	}

	public String get_reader_bookmark_selected_color() {
		return mReader_bookmark_selected_color;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("isAutoLogOffEnabled", mIsAutoLogOffEnabled);
			json.put("isUgcShareEnabled", mIsUgcShareEnabled);
			json.put("isAudioMute", mIsAudioMute);
			json.put("isOldBookShelfEnable", mIsOldBookShelfEnable);
			json.put("privacyPolicyLinkUrl", mPrivacyPolicyLinkUrl);
			json.put("termsAndConditionsLinkUrl", mTermsAndConditionsLinkUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** Missing keys keep their defaults, so a partial JSON from the server is fine. */
	public static UserSettingVO fromJson(String text) {
		UserSettingVO vo = new UserSettingVO();
		if (text == null || text.isEmpty())
			return vo;
		JSONObject json;
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			return vo;
		}
		vo.mIsAutoLogOffEnabled = json.optBoolean("isAutoLogOffEnabled", false);
		vo.mIsUgcShareEnabled = json.optBoolean("isUgcShareEnabled", false);
		vo.mIsAudioMute = json.optBoolean("isAudioMute", false);
		vo.mIsOldBookShelfEnable = json.optBoolean("isOldBookShelfEnable", false);
		vo.mPrivacyPolicyLinkUrl = json.optString("privacyPolicyLinkUrl", "");
		vo.mTermsAndConditionsLinkUrl = json.optString("termsAndConditionsLinkUrl", "");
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
		vo.mMKitabooMainColor = json.optString("mKitabooMainColor", vo.mMKitabooMainColor);
		vo.mReader_bookmark_selected_color = json.optString("reader_bookmark_selected_color", vo.mReader_bookmark_selected_color);
		return vo;
	}
}

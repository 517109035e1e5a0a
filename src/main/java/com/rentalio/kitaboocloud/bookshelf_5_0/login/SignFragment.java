/*
 * Runs a sign-in screen with a user id, password, optional district id, remember-me box, password
 * preview toggle and legal links, styled from resource flags and the GlobalDataManager theme.
 * onCreateView inflates a phone or tablet layout, and initview looks up, styles and wires the
 * views before remembered preference values refill the fields. A login tap is checked by
 * isDataValid and sent to the service adapter. requestCompleted turns a successful login into a
 * category fetch that opens BookShelfActivity, while requestErrorOccured unlocks the form and maps
 * error codes to messages or a token refresh. Offline logins are checked against a stored user
 * only when is_voyger_client is set.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.ThemeColorConstant;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.ForgotPasswordActivity;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.AutoLogOutThread;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the click listener for the login button, forgot-password text, preview toggle,
 * remember-me box and both legal links. It is also the listener for every service request it
 * starts: each adapter call passes this, and the result comes back through requestCompleted or
 * requestErrorOccured on the same instance.
 */
public class SignFragment extends Fragment
		implements View.OnClickListener, IServiceResponseListener {

	/**
	 * Assigned in onAttach, which the fragment lifecycle runs before onCreateView, so initview,
	 * the watchers and the service callbacks can all read resources and preferences through it; it
	 * is never cleared, and the callbacks separately check getActivity() before touching the UI.
	 */
	private Context mContext;
	private Button _loginButton;
	private EditText _userIdEditText;
	private EditText _passwordEditText;
	private TextView _txtForgotpassword;
	private TextView _txtPreview;
	private TextView _login_errormsg;
	/**
	 * Maximum user id length, applied twice: as an InputFilter on the field, which truncates
	 * typed, pasted or programmatically set text to 255 characters, and in isDataValid when the
	 * username_validation_needed flag is set, where the same number is inserted into the limit
	 * message.
	 */
	private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
	/**
	 * Maximum password length of 64 characters, applied the same two ways as the user id limit;
	 * isDataValid formats its message with a lower bound of 1 and this upper bound.
	 */
	private final int PASSWORD_CHARACTER_UPER_LIMIT = 64;
	/**
	 * Minimum password length before the login button can be enabled; initview replaces the
	 * default of 4 with the minimum_password_limit integer resource whenever that resource is
	 * non-zero, so a resource value of 8 means seven typed characters leave the button disabled.
	 */
	private int mPasswordMinCharLimit = 4;
	/**
	 * Minimum user id length, read only by the first enable check in initview and by the user id
	 * text watcher; the password watcher requires only a non-empty user id. The default of 6 is
	 * replaced by minimum_username_limit when that resource is non-zero.
	 */
	private int mUsernameMinCharLimit = 6;
	/**
	 * Whether the password is shown in clear text; onClick flips it on each preview tap, and
	 * togglePasswordVisibility reads it to choose the input type, the masking and the preview
	 * text.
	 */
	private boolean _isPasswordVisible = false;
	private boolean isRememberChecked;
	/**
	 * Progress dialog for the forgot-password URL request; showProgress creates it only while the
	 * field is null, and dismissProgress dismisses it on the main thread.
	 */
	private CustomProgressDialog mDialog;
	private TextView clickToRegister;
	/**
	 * When set before the view is built, initview logs out every user in the local database and
	 * inserts this one as the current user.
	 */
	protected UserVO _mUserVO;
	private UserSettingVO mUserSettingVO;

	private RelativeLayout useridlayout;
	private RelativeLayout passwordidlayout;
	private RelativeLayout mDistricidLayout;

	private FrameLayout passwordlayoutf;
	private FrameLayout mDistrict;
	private TextView useridtxt;
	private TextView passwordidtxt;
	private TextView districttxt;

	private TextView mRememberMe;
	private CheckBox mCheckBox;

	private Typeface mTypeface;
	private AutoLogOutThread autoLogOutThread;
	private GifImageView signinloader;

	/**
	 * Holds the bookshelf intent built by the offline login path in clickOnLogin.
	 */
	Intent intent;
	private final String EMAIL_REGULAR_EXPRESSION= "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

	// Input fields widgets
	private EditText _districtIDEditText;

	/**
	 * Working values for the offline date check and the auto-logout thread. loginDate and
	 * expiredDate hold the start and expiry dates with separators removed; dateAndTime and
	 * updatedPeriod feed AutoLogOutThread after an online login. Being instance fields, they keep
	 * their values from one attempt to the next until overwritten.
	 */
	String loginDate,expiredDate,updatedPeriod,startLoginDate,dateAndTime;
	/**
	 * Start and expiry dates parsed into integers of the form yyyyMMdd, so comparing them as
	 * numbers with today's value orders them by calendar day.
	 */
	int firstLoginDate,Expirydate;
	private TextView mLinkPrivacyPolicy;
	private TextView mLinkTermsCondition;
	private LinearLayout mPrivacypolicyTermsCondition;
	private NewLoginScreen.LoginListner _listner;
	private String termsAndConditionsAvailability;
	/**
	 * Locale last applied by setLocale.
	 */
	private Locale mLocale;
	private String privacyPolicyAvailability;
	private TextView mtextPrivacyPolicy;
	private TextView mtextTermsCondition;

	LayoutInflater  layoutInflater;
	ViewGroup viewGroup;

	View rootView;

	/**
	 * Credentials captured by clickOnLogin, with the user id trimmed and the password as typed.
	 * callservice and the token-refresh replay in requestCompleted send these stored values, not
	 * whatever the fields hold at that moment.
	 */
	private String strUserName = "";
	private String strPassword = "";
	private String strDisplayname = "";

	/**
	 * Inflates the phone or tablet layout, wires it through initview, then refills the fields from
	 * remembered preference values. initview must run first because it looks up the EditTexts and
	 * attaches the text watchers that the setText calls below trigger.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.layoutInflater = inflater;
		this.viewGroup = container;
		// Utils.isMobile picks the layout; both layouts must contain every view id initview looks
		// up, because the lookups are used without null checks.
		if(Utils.isMobile(getContext())) {
			rootView = layoutInflater.inflate(R.layout.login_signin_mobile,viewGroup, false);
		} else{
			rootView = layoutInflater.inflate(R.layout.login_signin,viewGroup, false);
		}
		initview(rootView);

			// onClick and clickOnLogin write these three keys only while the remember-me box is
			// checked, and reset them to "" otherwise. The default "" makes a key that was never
			// written behave like a cleared one.
			String strpref_UserName = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "user_name", "");
			String strpref_Password = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "password", "");
			String strpref_DistrictID = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "districtid", "");

			// A single non-empty stored value is enough to tick the checkbox. Because the watchers
			// are already attached, setting text here runs onTextChanged, which can enable the
			// login button; for example, a stored six-character id and four-character password do
			// so under the default minimums.
			if (strpref_UserName != null && !strpref_UserName.isEmpty()) {
				_userIdEditText.setText(strpref_UserName);
				mCheckBox.setChecked(true);
			}
			if (strpref_Password != null && !strpref_Password.isEmpty()) {
				_passwordEditText.setText(strpref_Password);
				mCheckBox.setChecked(true);
			}
			if (strpref_DistrictID != null && !strpref_DistrictID.isEmpty()) {
				_districtIDEditText.setText(strpref_DistrictID);
				mCheckBox.setChecked(true);
			}

			// Offline with the is_voyger_client flag, the fields are refilled from the "username"
			// and "password_vg" keys instead. onClick writes "username" on every login tap and
			// "password_vg" only when remember-me is checked, and these values replace any set
			// above.
			if (getResources().getBoolean(R.bool.is_voyger_client) && !com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
				 strUserNamedata = Utils.getSharedPreferenceStringValue(getContext(), "myPrefs","username",  "");
				 strPassworddata = Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", "password_vg", "");
				if (strUserNamedata != null && !strUserNamedata.isEmpty()) {
					_userIdEditText.setText(strUserNamedata);
				}
				if (strPassworddata != null && !strPassworddata.isEmpty()) {
					_passwordEditText.setText(strPassworddata);
				}
				// Both fields stay editable so the offline check in clickOnLogin can run on
				// whatever the user types.
				_userIdEditText.setEnabled(true);
				_passwordEditText.setEnabled(true);
			}


		return rootView;
	}



	/**
	 * Called directly by setLocale after it pushes a new configuration into the resources; it only
	 * forwards to the base class and rebuilds no views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}


	/**
	 * Captures the host context as soon as the fragment is attached; every later method reads
	 * resources and preferences through mContext.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}


	/**
	 * Opens the given address in LinkWebViewPlayer, passing it under the "path" extra with
	 * orientation locking off. It serves the register, forgot-password, privacy and terms links,
	 * and the URL returned by the forgot-password request.
	 */
	private void openWebViewLink(String partvurl) {
		Intent layoutintent  = new Intent(mContext, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", partvurl);

		layoutintent.putExtras(bundle);
		startActivity(layoutintent);

	}


	/*
	 * This method is used to initialize views
	 */
	private void initview(View view) {

		// setDefaultThemeColor, called further down, recolors most of the views found here, so
		// every lookup it depends on has to happen before that call. Listeners are attached only
		// at the end, through setlisteners.
		mCheckBox = (CheckBox) view.findViewById(R.id.rememberCheckBox);
		mRememberMe = (TextView) view.findViewById(R.id.rememberMe);
		// When show_remember_me is false, both the label and the box are hidden. The box can still
		// be checked by stored values in onCreateView, and onClick still reads it, so saving
		// credentials follows its state even while it is hidden.
		if(!getResources().getBoolean(R.bool.show_remember_me)){
			mRememberMe.setVisibility(View.GONE);
			mCheckBox.setVisibility(View.GONE);
		}
		// The login theme may be absent, and every read of GlobalDataManager's login-screen colors
		// in this class is guarded this way. Color.parseColor throws IllegalArgumentException for
		// any string it cannot parse.
		if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
			CompoundButtonCompat.setButtonTintList(mCheckBox, ColorStateList.valueOf(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor())));
		}
		_txtForgotpassword = (TextView) view.findViewById(R.id.txtforgotpassword1);
		_userIdEditText = (EditText) view.findViewById(R.id.useridEditTxt);
		// The length filter also applies to text set in code, so a remembered value longer than
		// the limit is cut to 255 characters when onCreateView restores it.
		_userIdEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT)});
		// With focus cleared afterwards, the field starts unfocused, so the hint and the unfocused
		// panel style show until the user touches it.
		_userIdEditText.setFocusable(false);
		_userIdEditText.setFocusableInTouchMode(true);
		_userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
		_userIdEditText.clearFocus();
		useridtxt = (TextView) view.findViewById(R.id.useridtext);
		// Floating labels stay invisible until a field gains focus or holds text; the focus
		// listeners and the filled-state checks further down show them and start the sequential
		// animation.
		useridtxt.setVisibility(View.INVISIBLE);
		passwordidtxt = (TextView) view.findViewById(R.id.pas);
		districttxt = (TextView) view.findViewById(R.id.dis);
		passwordidtxt.setVisibility(View.INVISIBLE);
		districttxt.setVisibility(View.INVISIBLE);
		_loginButton = (Button) view.findViewById(R.id.btnlogin1);
		_login_errormsg = (TextView) view.findViewById(R.id.error_view);
		// The button starts disabled, and the dimming to half opacity comes further down. It is
		// enabled only through the minimum-length checks. Setting the transformation method to
		// null stops the button style from upper-casing its label.
		_loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
		_loginButton.setTransformationMethod(null);
		_loginButton.setEnabled(false);
		_passwordEditText = (EditText) view.findViewById(R.id.passwordEditText1);
		_passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_CHARACTER_UPER_LIMIT)});
		_passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
		_txtPreview = (TextView) view.findViewById(R.id.txtPreview1);
		// The preview toggle starts with black text; setDefaultThemeColor repaints it with the
		// theme icon color when a login theme exists.
		_txtPreview.setTextColor(mContext.getResources().getColor(com.rentalio.epubreader.R.color.black));
		passwordlayoutf = (FrameLayout) view.findViewById(R.id.password);
		 signinloader = (GifImageView) view.findViewById(R.id.signinloader);
			signinloader.setVisibility(View.INVISIBLE);


		useridlayout = (RelativeLayout) view.findViewById(R.id.uderidlayout);
		passwordidlayout = (RelativeLayout) view.findViewById(R.id.passwordlayout);

			// Places the caret after any password text already present.
			int position = _passwordEditText.getText().length();
			_passwordEditText.setSelection(position);
			_txtPreview.setEnabled(true);
			// mTypeface is loaded here, but the preview toggle is drawn in the separate font named
			// by kitaboo_font_file_name and shows one of two ShelfUIConstants strings.
			mTypeface =  Typefaces.get(mContext,
					mContext.getResources()
					.getString(R.string.text_font_file));
			Typeface kitabooComfortaa_Regular_Typeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
			_txtPreview.setAllCaps(false);
			// The first preview text is ENABLE for the WSET and Oup flags and DISABLE otherwise.
			// togglePasswordVisibility swaps between the same two constants, with the mapping
			// reversed for the WSET flag.
			if(getResources().getBoolean(R.bool.is_WSET_client)||getResources().getBoolean(R.bool.is_Oup_client)){
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
			}else {
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
			}
			_txtPreview.setTypeface(kitabooComfortaa_Regular_Typeface);

		// The privacy and terms links, the district input and their labels are looked up whether
		// or not their features are enabled, because later styling code uses them without checks.
		mPrivacypolicyTermsCondition = view.findViewById(R.id.privacypolicy_termscondition_container);
		mLinkPrivacyPolicy = view.findViewById(R.id.link_privacy_policy);
		mLinkTermsCondition = view.findViewById(R.id.link_terms_condition);
		mDistrict = (FrameLayout) view.findViewById(R.id.district);
		mDistricidLayout = (RelativeLayout) view.findViewById(R.id.districtID_layout);
		mtextPrivacyPolicy = view.findViewById(R.id.text_privacy_policy);
		mtextTermsCondition = view.findViewById(R.id.text_terms_condition);
		// Builds the register prompt for the Oup flag. The span runs from the first "Register" to
		// the end of the first "here" in the string resource, so both words must be present, in
		// that order. For "Click Register here" it covers characters 6 to 19, the text "Register
		// here".
		if(getResources().getBoolean(R.bool.is_Oup_client)){
			clickToRegister = view.findViewById(R.id.click_to_register);
			clickToRegister.setVisibility(View.VISIBLE);
			SpannableString ss = new SpannableString(getResources().getString(R.string.oup_login_register_msg));
			ClickableSpan termsClickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openWebViewLink("https://portal-a.example/reader/#!/");
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// The link color is taken from the profile-popup section of the theme, not the
					// login section.
					ds.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
					ds.setUnderlineText(true);
				}
			};
			ss.setSpan(termsClickableSpan, ss.toString().indexOf("Register"), ss.toString().indexOf("here") + "here".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			clickToRegister.setText(ss);
			// LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
			// highlight stops the pressed span from drawing a colored box.
			clickToRegister.setMovementMethod(LinkMovementMethod.getInstance());
			clickToRegister.setHighlightColor(Color.TRANSPARENT);
		}

		// District Field Query
		_districtIDEditText = (EditText) view.findViewById(R.id.districtIDEditText);
		// Uses the same focus setup as the user id field, so the district field starts with its
		// hint showing.
		_districtIDEditText.setFocusable(false);
		_districtIDEditText.setFocusableInTouchMode(true);
		_districtIDEditText.setHint(getResources().getString(R.string.dialog_districtID_text));
		_districtIDEditText.clearFocus();

		// The district field is shown only with the is_FOSS flag; clickOnLogin checks the
		// same-named flag from the services module before copying the district id into the user
		// object.
		if (getResources().getBoolean(R.bool.is_FOSS)) {
			mDistrict.setVisibility(View.VISIBLE);
		} else {
			mDistrict.setVisibility(View.GONE);
		}

		// Both links share this fragment's onClick, which tells them apart by view identity, not
		// by id.
		mLinkPrivacyPolicy.setOnClickListener(this);
		mLinkTermsCondition.setOnClickListener(this);

		// The privacy and terms links appear only when show_privacyPolicy_termsCondition is true.
		if (getResources().getBoolean(R.bool.show_privacyPolicy_termsCondition)) {
			mPrivacypolicyTermsCondition.setVisibility(View.VISIBLE);
		} else {
			mPrivacypolicyTermsCondition.setVisibility(View.GONE);
		}

		// Half opacity marks the disabled button; the watchers switch between 0.5 and 1 together
		// with setEnabled.
		_loginButton.setAlpha((float) 0.5);
		// Parses the theme file into the user settings, then applies the login-screen theme colors
		// to the views looked up above.
		setDefaultThemeColor();
		// Read after setDefaultThemeColor, so the forgot-password color used below and in the
		// error messages reflects the theme file that call has parsed.
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		// OR-ing UNDERLINE_TEXT_FLAG into the existing flags underlines the text without dropping
		// the other paint flags.
		_txtForgotpassword.setPaintFlags(_txtForgotpassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		mLinkTermsCondition.setPaintFlags( mLinkTermsCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mLinkPrivacyPolicy.setPaintFlags(mLinkPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// Runs after setDefaultThemeColor, so it replaces the login-theme forgot-password color
		// applied there with the value from the user settings.
		_txtForgotpassword.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));


		// Installs the masking transformation that togglePasswordVisibility removes when the
		// password is shown and installs again when it is hidden.
		_passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
		// With the is_medifast_client flag, both input panels get white rounded backgrounds at 60%
		// opacity and black hints. Otherwise they get grey #999999 panels with the theme hint
		// color. Every drawable here uses stroke width 2 and radius values of 20.
		if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {

			// View.setBackground exists from API 16; older versions fall back to the deprecated
			// setBackgroundDrawable with the same drawable. The same split recurs throughout this
			// class.
			if (Build.VERSION.SDK_INT >= 16) {
				passwordidlayout.setBackground(Utils.getRectAngleDrawable(
						Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#ffffff")));
				passwordidlayout.setAlpha((float)0.6);
				_passwordEditText.setHintTextColor(Color.BLACK);
			} else {
				passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#ffffff")));
				passwordidlayout.setAlpha((float)0.6);
				_passwordEditText.setHintTextColor(Color.BLACK);
			}

			if (Build.VERSION.SDK_INT >= 16) {
				useridlayout.setBackground(Utils.getRectAngleDrawable(
						Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#ffffff")));
				useridlayout.setAlpha((float)0.6);
				_userIdEditText.setHintTextColor(Color.BLACK);
			} else {
				useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#ffffff")));
				useridlayout.setAlpha((float)0.6);
				_userIdEditText.setHintTextColor(Color.BLACK);
			}

		} else {

			if (Build.VERSION.SDK_INT >= 16) {


				passwordidlayout.setBackground(Utils.getRectAngleDrawable(
						Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#999999")));
				// The hint color is applied only when a login theme exists; without one, the
				// layout's hint color remains.
				if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
					_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				}

			} else {

				passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#999999")));
				if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
					_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				}
			}
			if (Build.VERSION.SDK_INT >= 16) {
				useridlayout.setBackground(Utils.getRectAngleDrawable(
						Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#999999")));
				if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
					_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				}
			} else {
				useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
						Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor("#999999")));
				if(GlobalDataManager.getInstance().getTheme().getLogin() != null){
					_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				}
			}

		}
		// The district panel uses the theme input-panel background for both its fill and its
		// stroke.
		if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				mDistricidLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
						GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				mDistricidLayout.setAlpha((float) 0.6);
				_districtIDEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
			} else {
				mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
						GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
						Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				useridlayout.setAlpha((float) 0.6);
				_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
			}
		}
		// setTextSize with a plain number uses scaled pixels, so both inputs follow the user's
		// font-size setting.
		_userIdEditText.setTextSize(16);
		_passwordEditText.setTextSize(16);

		// Covers fields that already hold enough text while initview runs. It compares against the
		// default minimums, because the resource overrides are read further down.
		if(_passwordEditText.getText().length() >= mPasswordMinCharLimit &&_userIdEditText.getText().length() >= mUsernameMinCharLimit ){
			_loginButton.setEnabled(true);
			_loginButton.setAlpha((float)1);
		}


		// Reapplies the shown-password state when the flag is already set.
		if(_isPasswordVisible){
			togglePasswordVisibility();
		}


		// && binds tighter than ||, so this reads as (field non-null and focused) or field
		// non-empty. A filled or focused field gets the theme panel background, opacity 0.7 and
		// its label animation.
		if (_userIdEditText != null && _userIdEditText.hasFocus() || !_userIdEditText.getText().toString().isEmpty()) {
			if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					useridlayout.setBackground(Utils
							.getRectAngleDrawable(Color.parseColor(
									GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
									2, Color.parseColor(
											GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				} else if (Build.VERSION.SDK_INT >= 16) {
					useridlayout.setBackground(Utils
							.getRectAngleDrawable(Color.parseColor(
									GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
									2, Color.parseColor(
											GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				} else {
					useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
							GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
							Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				}
			}
			// Opacity 0.7 marks a focused or filled panel; empty unfocused panels use 0.6 or the
			// theme opacity.
			useridlayout.setAlpha((float) 0.7);
			Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
			useridtxt.startAnimation(animation1);


		}

		// Applies the same filled-state styling to the password; the preview toggle also gets
		// black text and is made clickable.
		if(_passwordEditText != null && _passwordEditText.hasFocus() || !_passwordEditText.getText().toString().isEmpty()){
			if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
							GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
							Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				} else {
					passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
							GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
							Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
				}
			}
			passwordidlayout.setAlpha((float) 0.7);
			passwordidtxt.setVisibility(View.VISIBLE);
			Animation animation1 = AnimationUtils.loadAnimation(mContext,
					R.anim.sequential);
			passwordidtxt.startAnimation(animation1);

			_txtPreview.setTextColor(Color.parseColor("#000000"));
			_txtPreview.setClickable(true);
		}
		// Applies the same filled-state styling to the district field, including its label.
		if (_districtIDEditText != null && _districtIDEditText.hasFocus() || !_districtIDEditText.getText().toString().isEmpty()) {

            if(GlobalDataManager.getInstance().getTheme().getLogin() != null){
                if (Build.VERSION.SDK_INT >= 16) {
                    mDistricidLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
                            GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
                            Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
                } else {
                    mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
                            GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
                            Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
                }
            }
			mDistricidLayout.setAlpha((float) 0.7);
			districttxt.setVisibility(View.VISIBLE);

			Animation animation1 = AnimationUtils.loadAnimation(mContext,
					R.anim.sequential);
			districttxt.startAnimation(animation1);

		}


			// Ticks the box when isRememberChecked is set.
			if (isRememberChecked) {
				mCheckBox.setChecked(true);
			}


		// Gives the login button a rounded background in the theme button color.
		// setDefaultThemeColor has already given it a flat background of the same color, and this
		// replaces it.
		if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				_loginButton.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
						GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
						2, Color.parseColor(
								GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor())));
			} else {
				_loginButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
						GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
						2, Color.parseColor(
								GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor())));
			}
		}

		// A resource value of zero keeps the default, and any other value replaces it. The
		// watchers read these fields on every change, so they use the overrides even though the
		// enable check above used the defaults.
		if(mContext.getResources().getInteger(R.integer.minimum_password_limit) != 0) {
			mPasswordMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_password_limit);
		}

		if(mContext.getResources().getInteger(R.integer.minimum_username_limit) != 0) {
			mUsernameMinCharLimit = mContext.getResources().getInteger(R.integer.minimum_username_limit);
		}
		// to set custome cursor for edittext.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(_userIdEditText, R.drawable.cursor);
			f.set(_passwordEditText, R.drawable.cursor);
			f.set(_districtIDEditText, R.drawable.cursor);
		} catch (Exception ignored) {
		}
		// With a preset user, every user is logged out in the local database and this one is
		// inserted. A default category is added for the new row id unless the saved bookshelf type
		// is BOOK_COLLECTION; the lookup default "" keeps value non-null.
		if(_mUserVO != null){
			DBController.getInstance(mContext).getManager().logoutAllUsers();
			long userDBID = DBController.getInstance(mContext).getManager().insertUser(_mUserVO);

			String value = Utils.getSharedPreferenceStringValue(mContext, "myPrefs" , Constants.BOOKSHELF_TYPE, "");
			if(!value.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())){

				DBController.getInstance(mContext).getManager().insertCategory(Constants.DEFAULT_BOOK_CATEGORY,userDBID);
			}
		}



		// Watchers and focus listeners are attached after all the styling above; setupConfig and
		// setClientConfig then run at the end of setlisteners.
		setlisteners();
		// On the keyboard's Done action, the login button's click handler runs when both fields
		// are non-empty. callOnClick runs the listener even while the button is disabled, so this
		// path depends only on non-empty fields, not on the minimum lengths. Returning false
		// leaves the default Done handling in place.
		_passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(!_passwordEditText.getText().toString().isEmpty() && !_userIdEditText.getText().toString().isEmpty()) {
						if (Build.VERSION.SDK_INT >= 15) {
							_loginButton.callOnClick();
						}
					}

		        }
				return false;
			}
		});

	}

	/*
	 * This method used to set all the listeners
	 */
	private void setlisteners() {
		// The login button, forgot-password text, preview toggle and checkbox all go to onClick,
		// which branches on the view id.
		_loginButton.setOnClickListener(this);
		_txtForgotpassword.setOnClickListener(this);
		_txtPreview.setOnClickListener(this);
		mCheckBox.setOnClickListener(this);
		// Any edit to the user id hides the error line. A non-empty id enables the button only
		// when both minimums are met, and an empty id disables it. A shorter non-empty id leaves
		// the state as it was; for example, deleting one character from a six-character id keeps
		// the button enabled.
		_userIdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
				_login_errormsg.setVisibility(View.GONE);
				if (sequence.length() > 0) {
					if(_passwordEditText.getText().toString().length() >= mPasswordMinCharLimit && _userIdEditText.getText().toString().length() >= mUsernameMinCharLimit){
						_loginButton.setEnabled(true);
						_loginButton.setAlpha((float)1);
					}
				} else{
					_loginButton.setEnabled(false);
					_loginButton.setAlpha((float) 0.5);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Gaining focus clears the hint, applies the selected panel color, animates the label if
		// the field is empty and opens the keyboard. Losing focus closes the keyboard. With text,
		// the selected style stays; when empty, the hint, the unfocused panel and the hidden label
		// come back.
		_userIdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean mHasFocus) {
				if (mHasFocus) {
					_userIdEditText.setHint("");
					if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
						if (Build.VERSION.SDK_INT >= 16) {
							useridlayout.setBackground(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
							useridtxt.setTextColor(Color.BLACK);

						} else if (Build.VERSION.SDK_INT >= 16) {
							useridlayout.setBackground(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						} else {
							useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						}
					}
					useridlayout.setAlpha((float) 0.7);


					if(_userIdEditText.getText().toString().isEmpty()){
						Animation animation1 = AnimationUtils.loadAnimation(mContext,
								R.anim.sequential);
						useridtxt.startAnimation(animation1);
					}
					Utils.showKeyboard(mContext, _userIdEditText);
				} else {
					// getView() can be null when focus changes after the view is torn down; the
					// keyboard is hidden through the view's window token only while the view
					// exists.
					if(getView() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
					}

					if (!_userIdEditText.getText().toString().isEmpty()) {
						if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
							if (Build.VERSION.SDK_INT >= 16) {
								useridlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
							} else {
								// Below API 16, focus is also cleared before the background
								// changes.
								_userIdEditText.clearFocus();
								useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));

							}
						}
						useridlayout.setAlpha((float) 0.7);
					} else {
						// For a field left empty on blur, the hint text and hint color come back
						// and the preview toggle stays clickable.
						_txtPreview.setClickable(true);
						_userIdEditText.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
						if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
							_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
						}
						// The unfocused empty style follows the medifast flag as in initview:
						// white panels at 0.6, or grey #999999 panels.
						if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
							if (Build.VERSION.SDK_INT >= 16) {

								useridlayout.setBackground(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								useridlayout.setAlpha((float)0.6);
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							} else {
								useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								useridlayout.setAlpha((float)0.6);
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							}
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								useridlayout.setBackground(Utils.getRectAngleDrawable(
										Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#999999")));
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							} else {
								useridlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
										Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#999999")));
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							}
						}
						// The label animation is cleared before the label is hidden; a view with
						// an animation still attached is drawn by its parent even when invisible.
						useridtxt.clearAnimation();
						useridtxt.setVisibility(View.INVISIBLE);

					}
				}
			}
		});

		// Every password edit clears field errors and hides the error line. Reaching the password
		// minimum enables the button if the user id is non-empty, without checking the user id
		// minimum; with a minimum of 4, id "ab" and password "abcd" enable it. Dropping below the
		// minimum disables it.
		_passwordEditText
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence sequence, int arg1,
											  int arg2, int arg3) {
						_passwordEditText.setError(null);
						_login_errormsg.setVisibility(View.GONE);
						if (sequence.length() >= mPasswordMinCharLimit) {
							if(!_userIdEditText.getText().toString().isEmpty()){
								_loginButton.setEnabled(true);
								_loginButton.setAlpha((float)1);
							}
							_userIdEditText.setError(null);
						} else{
							_loginButton.setEnabled(false);
							_loginButton.setAlpha((float) 0.5);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence sequence, int arg1,
												  int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable sequence) {

					}
				});
		// Mirrors the user id focus handling; in addition, the preview toggle gets black text and
		// is made clickable when the field gains focus.
		_passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The label is hidden first and shown again below only for an empty field, so
					// a focused field that holds text shows no label.
					passwordidtxt.setVisibility(View.INVISIBLE);
					_passwordEditText.setHint("");
					if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
						if (Build.VERSION.SDK_INT >= 16) {
							passwordidlayout.setBackground(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),new float[] { 20, 20, 20, 20,20,20,20,20},2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						} else {
							passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()),new float[] { 20, 20, 20, 20,20,20,20,20},2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						}
					}
					passwordidlayout.setAlpha((float) 0.7);

					if(_passwordEditText.getText().toString().isEmpty()){
						passwordidtxt.setVisibility(View.VISIBLE);
						Animation animation1 = AnimationUtils.loadAnimation(mContext,
								R.anim.sequential);
						passwordidtxt.startAnimation(animation1);
					}
					_txtPreview.setTextColor(Color.parseColor("#000000"));
					_txtPreview.setClickable(true);


					Utils.showKeyboard(mContext, _passwordEditText);
				} else {
					if(getView() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
					}
					// On blur the label is removed with GONE rather than INVISIBLE.
					passwordidtxt.setVisibility(View.GONE);
					// With text, the panel takes the theme input-panel background at 0.7. When
					// empty, the hint is restored and the unfocused style applied, following the
					// medifast flag.
					if (!_passwordEditText.getText().toString().isEmpty()) {
						if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
							if (Build.VERSION.SDK_INT >= 16) {
								passwordidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
							} else {
								passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
							}
						}
						passwordidlayout.setAlpha((float) 0.7);
					} else {
						_passwordEditText.setHint(getResources().getString(R.string.dialog_login_password_text));
						if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
							if (Build.VERSION.SDK_INT >= 16) {
								passwordidlayout.setBackground(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								useridlayout.setAlpha((float)0.6);
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							} else {
								passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								useridlayout.setAlpha((float)0.6);
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							}
						} else {
							if (Build.VERSION.SDK_INT >= 16) {
								passwordidlayout.setBackground(Utils.getRectAngleDrawable(
										Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#999999")));
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							} else {
								passwordidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
										Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#999999")));
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									_passwordEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
								}
							}
						}
						passwordidtxt.clearAnimation();
						passwordidtxt.setVisibility(View.INVISIBLE);
						_txtPreview.setClickable(true);
					}
				}
			}
		});


		// District focus handling follows the user id pattern. Outside the medifast flag, the
		// unfocused empty state uses the theme input-panel background with a white hint.
		_districtIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_districtIDEditText.setHint("");
					if(Build.VERSION.SDK_INT >= 16) {
						if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
							mDistricidLayout.setBackground(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						}

					} else {
						if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
							mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
									Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
						}
					}
					mDistricidLayout.setAlpha((float) 0.7);

					if (_districtIDEditText.getText().toString().isEmpty()) {
						Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
						districttxt.startAnimation(animation1);
					}
					Utils.showKeyboard(mContext, _districtIDEditText);
				} else {
					if(getView() != null) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
					}
					if (!_districtIDEditText.getText().toString().isEmpty()) {
						if(Build.VERSION.SDK_INT >= 16) {
							if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
								mDistricidLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
							}
						} else {
							_districtIDEditText.clearFocus();
							if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
								mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
										GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
										2, Color.parseColor(
												GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));
							}

						}
						mDistricidLayout.setAlpha((float) 0.7);
					} else {
						_districtIDEditText.setHint(getResources().getString(R.string.dialog_districtID_text));
						if (mContext.getResources().getBoolean(R.bool.is_medifast_client)) {
							if (Build.VERSION.SDK_INT >= 16) {

								mDistricidLayout.setBackground(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								mDistricidLayout.setAlpha((float)0.6);
								_districtIDEditText.setHintTextColor(Color.BLACK);

							} else {
								mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(
										Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2,
										Color.parseColor("#ffffff")));
								mDistricidLayout.setAlpha((float)0.6);
								_districtIDEditText.setHintTextColor(Color.BLACK);


							}
						}

						else {
							if (Build.VERSION.SDK_INT >= 16) {
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									mDistricidLayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor(
											GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
											2, Color.parseColor(
													GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
								}
								mDistricidLayout.setAlpha((float)0.6);
								_districtIDEditText.setHintTextColor(Color.WHITE);
							} else {
								if(GlobalDataManager.getInstance().getTheme().getLogin() != null) {
									mDistricidLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
											GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20},
											2, Color.parseColor(
													GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground())));
								}
								mDistricidLayout.setAlpha((float)0.6);
								_districtIDEditText.setHintTextColor(Color.WHITE);
							}
						}
						districttxt.clearAnimation();
						districttxt.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		setupConfig();
		setClientConfig();
	}

	/**
	 * For the client id "porto" returned by Utils.clientIDCheck, the forgot-password link is
	 * hidden and the button label reset. This runs after setupConfig, so the hiding wins over the
	 * show_forgot_password flag.
	 */
	private void setClientConfig() {
		if(Utils.clientIDCheck(mContext).equals("porto")) {
			_txtForgotpassword.setVisibility(View.INVISIBLE);
			_loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
		}
	}

	/**
	 * show_forgot_password decides whether the forgot-password link is visible or removed from the
	 * layout.
	 */
	private void setupConfig(){
		_txtForgotpassword.setVisibility(mContext.getResources().getBoolean(R.bool.show_forgot_password) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Set default Color for views
	 */
	public void setDefaultThemeColor() {
		// Copies values from the theme file named by kitaboo_theme_file_name into the user
		// settings, then colors the login views. The logo, bookshelf and reader sections are read
		// with getJSONObject, which throws JSONException when its key is missing. A file lacking
		// one of them therefore skips everything after that point, including the view coloring.
		// Optional sections are guarded by has or Utils.hasValue.
		try {
			UserSettingVO userSettingvo = UserController.getInstance(mContext).getUserSettings();
			JSONObject jsonObj = new JSONObject(Utils.getJsonString(getResources().getString(R.string.kitaboo_theme_file_name), mContext, ""));


			//KitabooLogo
			JSONObject kitabooLogoObj = jsonObj.getJSONObject(ThemeColorConstant.KITABOO_LOGO);
			// Logo values are optional; only keys present in the file are written, so absent keys
			// leave the existing settings values unchanged.
			if(kitabooLogoObj.has(ThemeColorConstant.LOGO_COLOR)) {
				userSettingvo.setmKitabooLogoColor(Utils.getValueFromJsonObj(kitabooLogoObj, ThemeColorConstant.LOGO_COLOR));
			}
			if(kitabooLogoObj.has(ThemeColorConstant.TEXT_COLOR)) {
				userSettingvo.setmKitabooTextColor(Utils.getValueFromJsonObj(kitabooLogoObj, ThemeColorConstant.TEXT_COLOR));
			}

			// Bookshelf
			JSONObject bookshelfObj = jsonObj.getJSONObject(ThemeColorConstant.BOOKSHELF);
			// Each nested section is opened only when its key exists; inside it, each setting is
			// copied only when Utils.hasValue reports a value for that key.
			if(bookshelfObj.has(ThemeColorConstant.HEADER)) {
				JSONObject headerObj = bookshelfObj.getJSONObject(ThemeColorConstant.HEADER);
				if(Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setBookShelfHeader(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(headerObj, ThemeColorConstant.COLOR)) {
					userSettingvo.setBookShelfIconsColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
				}
			}

			// Bookshelf > Side menu
			if(bookshelfObj.has(ThemeColorConstant.SIDE_MENU_ITEM)) {
				// getJSONObject requires the value to be a JSON object; a plain string under this
				// key would throw and end the whole parse.
				JSONObject sideMenuItemObj = bookshelfObj.getJSONObject(ThemeColorConstant.SIDE_MENU_ITEM);
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setSideMenuBackground(Utils.getValueFromJsonObj(sideMenuItemObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.DOTTED_LINE)) {
					userSettingvo.setSideMenuDottedLine(Utils.getValueFromJsonObj(sideMenuItemObj, ThemeColorConstant.DOTTED_LINE));
				}
				// The nested side-menu groups (header title, category item, profile setting, sign
				// out) share the key names COLOR, BACKGROUND, FONT_SIZE and FONT_FACE, so which
				// setter runs depends on the enclosing object.
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.HEADER_TITLE)) {
					JSONObject headerTitleObj = sideMenuItemObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setSideMenuHeaderTitleColor(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setSideMenuHeaderTitleBackground(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setSideMenuHeaderTitleFontSize(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setSideMenuHeaderTitleFontFace(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_FACE));
					}
				}
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.CATEGORY_ITEM)) {
					JSONObject categoryItemObj = sideMenuItemObj.getJSONObject(ThemeColorConstant.CATEGORY_ITEM);
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setSideMenuCategoryItemColor(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.ICON_COLOR)) {
						userSettingvo.setSideMenuCategoryItemIconColor(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.ICON_COLOR));
					}
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setSideMenuCategoryItemBackground(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.SELECTED_BACKGROUND)) {
						userSettingvo.setSideMenuCategoryItemSelectedBackground(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.SELECTED_BACKGROUND));
					}
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setSideMenuCategoryItemFontSize(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(categoryItemObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setSideMenuCategoryItemFontFace(Utils.getValueFromJsonObj(categoryItemObj, ThemeColorConstant.FONT_FACE));
					}
				}
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.PROFILE_SETTING)) {
					JSONObject profileSettingObj = sideMenuItemObj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);
					if(Utils.hasValue(profileSettingObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setSideMenuProfileSettingColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(profileSettingObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setSideMenuProfileSettingBackground(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(profileSettingObj, ThemeColorConstant.ICON_COLOR)) {
						userSettingvo.setSideMenuProfileSettingIconColor(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.ICON_COLOR));
					}
					if(Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setSideMenuProfileSettingFontSize(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(profileSettingObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setSideMenuProfileSettingFontFace(Utils.getValueFromJsonObj(profileSettingObj, ThemeColorConstant.FONT_FACE));
					}
				}
				if(Utils.hasValue(sideMenuItemObj, ThemeColorConstant.SIGN_OUT)) {
					JSONObject signOutObj = sideMenuItemObj.getJSONObject(ThemeColorConstant.SIGN_OUT);
					if(Utils.hasValue(signOutObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setSideMenuSignOutColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(signOutObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setSideMenuSignOutBackground(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(signOutObj, ThemeColorConstant.ICON_COLOR)) {
						userSettingvo.setSideMenuSignOutIconColor(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.ICON_COLOR));
					}
					if(Utils.hasValue(signOutObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setSideMenuSignOutFontSize(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(signOutObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setSideMenuSignOutFontFace(Utils.getValueFromJsonObj(signOutObj, ThemeColorConstant.FONT_FACE));
					}
				}
			}

			// Bookshelf > Carousel
			if(bookshelfObj.has(ThemeColorConstant.CAROUSEL)) {
				JSONObject carouselObj = bookshelfObj.getJSONObject(ThemeColorConstant.CAROUSEL);
				if(Utils.hasValue(carouselObj, ThemeColorConstant.BACKGROUND)) {
					// Carousel keys map to setters with different names: the background becomes
					// the downloaded-area color, and the color becomes the user text color.
					userSettingvo.setBookShelfDownloadedArea(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.COLOR)) {
					userSettingvo.setBookShelfUsertxt(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLOR));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND)) {
					userSettingvo.setBookCollectionBackground(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_BACKGROUND));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.COLLECTION_COLOR)) {
					userSettingvo.setBookCollectionColor(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.COLLECTION_COLOR));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.FONT_SIZE)) {
					userSettingvo.setBookShelfFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_SIZE));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
					userSettingvo.setBookShelfHeaderFontSize(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.HEADER_FONT_SIZE));
				}
				if(Utils.hasValue(carouselObj, ThemeColorConstant.FONT_FACE)) {
					userSettingvo.setBookShelfHeaderFontFace(Utils.getValueFromJsonObj(carouselObj, ThemeColorConstant.FONT_FACE));
				}
			}

			// Bookshelf > Download all
			if(bookshelfObj.has(ThemeColorConstant.DOWNLOAD_ALL)) {
				// Download-all settings cover only the color and the font size.
				JSONObject downloadAllObj = bookshelfObj.getJSONObject(ThemeColorConstant.DOWNLOAD_ALL);
				if(Utils.hasValue(downloadAllObj, ThemeColorConstant.COLOR)) {
					userSettingvo.setDownloadColor(Utils.getValueFromJsonObj(downloadAllObj, ThemeColorConstant.COLOR));
				}
				if(Utils.hasValue(downloadAllObj, ThemeColorConstant.FONT_SIZE)) {
					userSettingvo.setDownloadFontSize(Utils.getValueFromJsonObj(downloadAllObj, ThemeColorConstant.FONT_SIZE));
				}
			}

			//Bookshelf > Selected Book
			if(bookshelfObj.has(ThemeColorConstant.SELECTED_BOOK)) {
				JSONObject selectedBookObj = bookshelfObj.getJSONObject(ThemeColorConstant.SELECTED_BOOK);
				if(Utils.hasValue(selectedBookObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_bookshelf_book_selection_background(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(selectedBookObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_bookshelf_book_selection_color(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.COLOR));
				}
				if(Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND)) {
					// The inner selected and unselected backgrounds are stored as the selected and
					// unselected book border colors.
					userSettingvo.setBookSelectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_SELECTED_BACKGROUND));
				}
				if(Utils.hasValue(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND)) {
					userSettingvo.setBookUnselectedBorderColor(Utils.getValueFromJsonObj(selectedBookObj, ThemeColorConstant.INNER_UNSELECTED_BACKGROUND));
				}
			}

			//Bookshelf > Book Deatils
			if(bookshelfObj.has(ThemeColorConstant.BOOK_DETAILS)) {
				JSONObject bookDetailsObj = bookshelfObj.getJSONObject(ThemeColorConstant.BOOK_DETAILS);
				if(Utils.hasValue(bookDetailsObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_bookshelf_book_detail_background(Utils.getValueFromJsonObj(bookDetailsObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(bookDetailsObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_bookshelf_book_detail_color(Utils.getValueFromJsonObj(bookDetailsObj, ThemeColorConstant.COLOR));
				}
			}

			//Bookshelf > Footer
			if(bookshelfObj.has(ThemeColorConstant.FOOTER)) {
				JSONObject footerObj = bookshelfObj.getJSONObject(ThemeColorConstant.FOOTER);
				if(Utils.hasValue(footerObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setBookShelfFooter(Utils.getValueFromJsonObj(footerObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(footerObj, ThemeColorConstant.COLOR)) {
					userSettingvo.setBookShelfPoweredByKitaboo(Utils.getValueFromJsonObj(footerObj, ThemeColorConstant.COLOR));
				}
			}

			//Bookshelf > Buttons
			if(bookshelfObj.has(ThemeColorConstant.BUTTONS)) {
				JSONObject buttomsObj = bookshelfObj.getJSONObject(ThemeColorConstant.BUTTONS);

				//Bookshelf > Buttons > Launch
				if(buttomsObj.has(ThemeColorConstant.LAUNCH)) {
					// Reads the launch button's background and text color.
					JSONObject launchObj = buttomsObj.getJSONObject(ThemeColorConstant.LAUNCH);
					if(Utils.hasValue(launchObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.set_bookshelf_btnLaunch_background(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(launchObj, ThemeColorConstant.COLOR)) {
						userSettingvo.set_bookshelf_btnLaunch_color(Utils.getValueFromJsonObj(launchObj, ThemeColorConstant.COLOR));
					}
				}

				//Bookshelf > Buttons > Archive
				if(buttomsObj.has(ThemeColorConstant.ARCHIVE)) {
					// The ARCHIVE object fills the delete-button setters.
					JSONObject dletedObj = buttomsObj.getJSONObject(ThemeColorConstant.ARCHIVE);
					if(Utils.hasValue(dletedObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.set_bookshelf_btnDelete_background(Utils.getValueFromJsonObj(dletedObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(dletedObj, ThemeColorConstant.COLOR)) {
						userSettingvo.set_bookshelf_btnDelete_color(Utils.getValueFromJsonObj(dletedObj, ThemeColorConstant.COLOR));
					}
				}

				//Bookshelf > Buttons > Statistics
				if(buttomsObj.has(ThemeColorConstant.STATISTICS)) {
					JSONObject statisticsObj = buttomsObj.getJSONObject(ThemeColorConstant.STATISTICS);
					if(Utils.hasValue(statisticsObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.set_bookshelf_btnStatistics_background(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(statisticsObj, ThemeColorConstant.COLOR)) {
						userSettingvo.set_bookshelf_btnStatistics_color(Utils.getValueFromJsonObj(statisticsObj, ThemeColorConstant.COLOR));
					}
				}
			}

			//Reader
			JSONObject readerObj = jsonObj.getJSONObject(ThemeColorConstant.READER);
			// The reader header and footer are single values, not nested objects as in the
			// bookshelf sections.
			if(Utils.hasValue(readerObj, ThemeColorConstant.HEADER)) {
				userSettingvo.set_reader_header(Utils.getValueFromJsonObj(readerObj, ThemeColorConstant.HEADER));
			}
			if(Utils.hasValue(readerObj, ThemeColorConstant.FOOTER)) {
				userSettingvo.setReaderFooter(Utils.getValueFromJsonObj(readerObj, ThemeColorConstant.FOOTER));
			}

			//Reader > Icon
			if(readerObj.has(ThemeColorConstant.ICON)) {
				JSONObject iconObj = readerObj.getJSONObject(ThemeColorConstant.ICON);
				if(Utils.hasValue(iconObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_reader_icon_background(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(iconObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_icon_color(Utils.getValueFromJsonObj(iconObj, ThemeColorConstant.COLOR));
				}
			}

			//Reader > Selected Icon
			if(readerObj.has(ThemeColorConstant.ICON_SELECTED)) {
				JSONObject iconSelectedObj = readerObj.getJSONObject(ThemeColorConstant.ICON_SELECTED);
				if(Utils.hasValue(iconSelectedObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_reader_icon_selected_background(Utils.getValueFromJsonObj(iconSelectedObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(iconSelectedObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_icon_selected_color(Utils.getValueFromJsonObj(iconSelectedObj, ThemeColorConstant.COLOR));
				}
			}

			//Reader > Read Aloude Menu
			if(readerObj.has(ThemeColorConstant.READ_ALOUD_MENU)) {
				JSONObject readAloudeObj = readerObj.getJSONObject(ThemeColorConstant.READ_ALOUD_MENU);

				//Reader > Read Aloude Menu > Background
				if(readAloudeObj.has(ThemeColorConstant.BACKGROUND)) {
					// The read-aloud menu's BACKGROUND key holds an object that contains its own
					// BACKGROUND key, plus a border color.
					JSONObject backgroundObj = readAloudeObj.getJSONObject(ThemeColorConstant.BACKGROUND);
					if(Utils.hasValue(backgroundObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setRAMBGBackground(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(backgroundObj, ThemeColorConstant.BORDER_COLOR)) {
						userSettingvo.setRAMBGBorderColor(Utils.getValueFromJsonObj(backgroundObj, ThemeColorConstant.BORDER_COLOR));
					}
				}

				//Reader > Read Aloude Menu > Header Title
				if(readAloudeObj.has(ThemeColorConstant.HEADER_TITLE)) {
					JSONObject headerTitleObj = readAloudeObj.getJSONObject(ThemeColorConstant.HEADER_TITLE);
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setRAMTitleBackground(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setRAMTitleColor(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setRAMTitleFontSize(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(headerTitleObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setRAMTitleFontFile(Utils.getValueFromJsonObj(headerTitleObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Reader > Read Aloude Menu > Close Icon
				if(readAloudeObj.has(ThemeColorConstant.CLOSE_ICON)) {
					JSONObject closeIconObj = readAloudeObj.getJSONObject(ThemeColorConstant.CLOSE_ICON);
					if(Utils.hasValue(closeIconObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setRAMCloseBackground(Utils.getValueFromJsonObj(closeIconObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(closeIconObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setRAMCloseColor(Utils.getValueFromJsonObj(closeIconObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(closeIconObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setRAMCloseFontSize(Utils.getValueFromJsonObj(closeIconObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(closeIconObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setRAMCloseFontFile(Utils.getValueFromJsonObj(closeIconObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Reader > Read Aloude Menu > Option Text
				if(readAloudeObj.has(ThemeColorConstant.OPTION_TEXT)) {
					JSONObject optionTextObj = readAloudeObj.getJSONObject(ThemeColorConstant.OPTION_TEXT);
					if(Utils.hasValue(optionTextObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setRAMOptionTextBackground(Utils.getValueFromJsonObj(optionTextObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(optionTextObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setRAMOptionTextColor(Utils.getValueFromJsonObj(optionTextObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(optionTextObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setRAMOptionTextFontSize(Utils.getValueFromJsonObj(optionTextObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(optionTextObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setRAMOptionTextFontFile(Utils.getValueFromJsonObj(optionTextObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Reader > Read Aloude Menu > Buttons
				if(readAloudeObj.has(ThemeColorConstant.BUTTONS)) {
					JSONObject buttonsObj = readAloudeObj.getJSONObject(ThemeColorConstant.BUTTONS);

					//Reader > Read Aloude Menu > Buttons > LMR
					if(buttonsObj.has(ThemeColorConstant.LET_ME_READ)) {
						// Each of the three read-aloud buttons reads the same seven keys into its
						// own setters: background, border, icon color, icon border, text color,
						// font size and font face.
						JSONObject lmrObj = buttonsObj.getJSONObject(ThemeColorConstant.LET_ME_READ);
						if(Utils.hasValue(lmrObj, ThemeColorConstant.BACKGROUND)) {
							userSettingvo.setRAMButtonLMRBackground(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.BACKGROUND));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.BORDER_COLOR)) {
							userSettingvo.setRAMButtonLMRBorderColor(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.BORDER_COLOR));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.ICON_COLOR)) {
							userSettingvo.setRAMButtonLMRIconColor(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.ICON_COLOR));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
							userSettingvo.setRAMButtonLMRIconBorderColor(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.ICON_BORDER_COLOR));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.COLOR)) {
							userSettingvo.setRAMButtonLMRColor(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.COLOR));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.FONT_SIZE)) {
							userSettingvo.setRAMButtonLMRFontSize(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.FONT_SIZE));
						}
						if(Utils.hasValue(lmrObj, ThemeColorConstant.FONT_FACE)) {
							userSettingvo.setRAMButtonLMRFontFile(Utils.getValueFromJsonObj(lmrObj, ThemeColorConstant.FONT_FACE));
						}
					}

					//Reader > Read Aloude Menu > Buttons > Auto Play
					if(buttonsObj.has(ThemeColorConstant.AUTO_PLAY)) {
						JSONObject autoPlayObj = buttonsObj.getJSONObject(ThemeColorConstant.AUTO_PLAY);
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.BACKGROUND)) {
							userSettingvo.setRAMButtonAutoPlayBackground(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.BACKGROUND));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.BORDER_COLOR)) {
							userSettingvo.setRAMButtonAutoPlayBorderColor(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.BORDER_COLOR));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.ICON_COLOR)) {
							userSettingvo.setRAMButtonAutoPlayIconColor(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.ICON_COLOR));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
							userSettingvo.setRAMButtonAutoPlayIconBorderColor(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.ICON_BORDER_COLOR));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.COLOR)) {
							userSettingvo.setRAMButtonAutoPlayColor(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.COLOR));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.FONT_SIZE)) {
							userSettingvo.setRAMButtonAutoPlayFontSize(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.FONT_SIZE));
						}
						if(Utils.hasValue(autoPlayObj, ThemeColorConstant.FONT_FACE)) {
							userSettingvo.setRAMButtonAutoPlayFontFile(Utils.getValueFromJsonObj(autoPlayObj, ThemeColorConstant.FONT_FACE));
						}
					}

					//Reader > Read Aloude Menu > Buttons > RTM
					if(buttonsObj.has(ThemeColorConstant.READ_TO_ME)) {
						JSONObject rtmObj = buttonsObj.getJSONObject(ThemeColorConstant.READ_TO_ME);
						if(Utils.hasValue(rtmObj, ThemeColorConstant.BACKGROUND)) {
							userSettingvo.setRAMButtonRTMBackground(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.BACKGROUND));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.BORDER_COLOR)) {
							userSettingvo.setRAMButtonRTMBorderColor(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.BORDER_COLOR));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.ICON_COLOR)) {
							userSettingvo.setRAMButtonRTMIconColor(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.ICON_COLOR));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.ICON_BORDER_COLOR)) {
							userSettingvo.setRAMButtonRTMIconBorderColor(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.ICON_BORDER_COLOR));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.COLOR)) {
							userSettingvo.setRAMButtonRTMColor(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.COLOR));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.FONT_SIZE)) {
							userSettingvo.setRAMButtonRTMFontSize(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.FONT_SIZE));
						}
						if(Utils.hasValue(rtmObj, ThemeColorConstant.FONT_FACE)) {
							userSettingvo.setRAMButtonRTMFontFile(Utils.getValueFromJsonObj(rtmObj, ThemeColorConstant.FONT_FACE));
						}
					}
				}
			}

			// Reader > Default panel
			if(readerObj.has(ThemeColorConstant.DEFAULT_PANEL)) {
				// Default panel settings carry three separate font sizes, for header, chapter and
				// page text.
				JSONObject defaultPanelObj = readerObj.getJSONObject(ThemeColorConstant.DEFAULT_PANEL);
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_reader_default_panel_background(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_default_panel_color(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.COLOR));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.DIVIDER)) {
					userSettingvo.set_reader_default_panel_divider(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.DIVIDER));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.METADATA)) {
					userSettingvo.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.METADATA));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.ACTION)) {
					userSettingvo.set_reader_default_panel_actions(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.ACTION));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.HEADER_FONT_SIZE)) {
					userSettingvo.setDefaultPanelHeaderFontSize(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.HEADER_FONT_SIZE));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.CHAPTER_FONT_SIZE)) {
					userSettingvo.setDefaultPanelChapterFontSize(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.CHAPTER_FONT_SIZE));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.PAGE_FONT_SIZE)) {
					userSettingvo.setDefaultPanelPageFontSize(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.PAGE_FONT_SIZE));
				}
				if(Utils.hasValue(defaultPanelObj, ThemeColorConstant.FONT_FACE)) {
					userSettingvo.setDefaultPanelFontFace(Utils.getValueFromJsonObj(defaultPanelObj, ThemeColorConstant.FONT_FACE));
				}

			}

			//Reader > Tab
			if(readerObj.has(ThemeColorConstant.TAB)) {
				JSONObject tabObj = readerObj.getJSONObject(ThemeColorConstant.TAB);
				if(Utils.hasValue(tabObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_reader_tab_background(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(tabObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_tab_color(Utils.getValueFromJsonObj(tabObj, ThemeColorConstant.COLOR));

				}
			}

			//Reader > Bookmark
			if(readerObj.has(ThemeColorConstant.BOOKMARK)) {
				JSONObject bookmarkObj = readerObj.getJSONObject(ThemeColorConstant.BOOKMARK);
				if(Utils.hasValue(bookmarkObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.COLOR));

				}
				// The bookmark's SELECTED key holds the bookmarked color, stored next to its
				// default COLOR.
				if(Utils.hasValue(bookmarkObj, ThemeColorConstant.SELECTED)) {
					userSettingvo.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(bookmarkObj, ThemeColorConstant.SELECTED));

				}
			}

			//Reader > Thumbmail Pannel
			if(readerObj.has(ThemeColorConstant.THUMBNAIL_PANEL)) {
				JSONObject thumbnailPanelObj = readerObj.getJSONObject(ThemeColorConstant.THUMBNAIL_PANEL);
				if(Utils.hasValue(thumbnailPanelObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(thumbnailPanelObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(thumbnailPanelObj, ThemeColorConstant.COLOR)) {
					userSettingvo.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(thumbnailPanelObj, ThemeColorConstant.COLOR));

				}
				if(Utils.hasValue(thumbnailPanelObj, ThemeColorConstant.SELECTION)) {
					userSettingvo.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(thumbnailPanelObj, ThemeColorConstant.SELECTION));
				}
				if(Utils.hasValue(thumbnailPanelObj, ThemeColorConstant.FONT_SIZE)) {
					userSettingvo.setThumbnailPanelFontSize(Utils.getValueFromJsonObj(thumbnailPanelObj, ThemeColorConstant.FONT_SIZE));

				}
				if(Utils.hasValue(thumbnailPanelObj, ThemeColorConstant.FONT_FACE)) {
					userSettingvo.setThumbnailPanelFontFace(Utils.getValueFromJsonObj(thumbnailPanelObj, ThemeColorConstant.FONT_FACE));

				}
			}

			//Reader > Image Caption
			if(readerObj.has(ThemeColorConstant.IMAGE_CAPTION)) {
				JSONObject imageCaptionObj = readerObj.getJSONObject(ThemeColorConstant.IMAGE_CAPTION);
				// IMAGE_BACKGROUND and BACKGROUND fill two different caption colors.
				if(Utils.hasValue(imageCaptionObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setImageCaptionMainBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.BACKGROUND));
				}
				if(Utils.hasValue(imageCaptionObj, ThemeColorConstant.COLOR)) {
					userSettingvo.setImageCaptionTextColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.COLOR));
				}
				if(Utils.hasValue(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND)) {
					userSettingvo.setImageCaptionBackgroundColor(Utils.getValueFromJsonObj(imageCaptionObj, ThemeColorConstant.IMAGE_BACKGROUND));
				}
			}


			//Login
			if(jsonObj.has(ThemeColorConstant.LOGIN)) {
				// The login section is optional, and its values go only into the user settings;
				// the on-screen colors applied at the end come from GlobalDataManager's theme.
				JSONObject loginObj = jsonObj.getJSONObject(ThemeColorConstant.LOGIN);
				if(Utils.hasValue(loginObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setLoginBackground(Utils.getValueFromJsonObj(loginObj, ThemeColorConstant.BACKGROUND));
				}

				//Login > Header
				if(loginObj.has(ThemeColorConstant.HEADER)) {
					JSONObject headerObj = loginObj.getJSONObject(ThemeColorConstant.HEADER);
					if(Utils.hasValue(headerObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setLoginHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setLoginHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setLoginHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setLoginHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Login > Input box
				if(loginObj.has(ThemeColorConstant.INPUT_BOX)) {
					JSONObject inputObj = loginObj.getJSONObject(ThemeColorConstant.INPUT_BOX);
					if(Utils.hasValue(inputObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setLoginInputColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(inputObj, ThemeColorConstant.BORDER_COLOR)) {
						userSettingvo.setLoginInputBorderColor(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.BORDER_COLOR));
					}
					if(Utils.hasValue(inputObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setLoginInputFontSize(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(inputObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setLoginInputFontFace(Utils.getValueFromJsonObj(inputObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Login > Toggle
				if(loginObj.has(ThemeColorConstant.TOGGLE_ICON)) {
					// Only the toggle icon color is read from this object.
					JSONObject tooggleObj = loginObj.getJSONObject(ThemeColorConstant.TOGGLE_ICON);
					if(Utils.hasValue(tooggleObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setmToggleIconColor(Utils.getValueFromJsonObj(tooggleObj, ThemeColorConstant.COLOR));
					}
				}

				//Login > Forgot password
				if(loginObj.has(ThemeColorConstant.FORGOT_PASSWORD)) {
					JSONObject fmwdPasswdObj = loginObj.getJSONObject(ThemeColorConstant.FORGOT_PASSWORD);
					if(Utils.hasValue(fmwdPasswdObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setLoginForgotPasswordColor(Utils.getValueFromJsonObj(fmwdPasswdObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(fmwdPasswdObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setLoginForgotPasswordBackground(Utils.getValueFromJsonObj(fmwdPasswdObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(fmwdPasswdObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setLoginForgotPasswordFontSize(Utils.getValueFromJsonObj(fmwdPasswdObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(fmwdPasswdObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setLoginForgotPasswordFontFace(Utils.getValueFromJsonObj(fmwdPasswdObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Login > Other Link
				if(loginObj.has(ThemeColorConstant.OTHER_LINK)) {
					JSONObject otherLinkObj = loginObj.getJSONObject(ThemeColorConstant.OTHER_LINK);
					if(Utils.hasValue(otherLinkObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setLoginOtherLinkColor(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(otherLinkObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setLoginOtherLinkBackground(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setLoginOtherLinkFontSize(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(otherLinkObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setLoginOtherLinkFontFace(Utils.getValueFromJsonObj(otherLinkObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Login > Buttons
				if(loginObj.has(ThemeColorConstant.BUTTONS)) {
					JSONObject buttonsObj = loginObj.getJSONObject(ThemeColorConstant.BUTTONS);
					if(Utils.hasValue(buttonsObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setLoginButtonColor(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(buttonsObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setLoginButtonBackground(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setLoginButtonFontSize(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(buttonsObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setLoginButtonFontFace(Utils.getValueFromJsonObj(buttonsObj, ThemeColorConstant.FONT_FACE));
					}
				}
			}




			//Profile
			if(jsonObj.has(ThemeColorConstant.PROFILE_SETTING)) {
				// The top-level profile section uses the same PROFILE_SETTING key as the side-menu
				// group, but fills the profile setters.
				JSONObject profileObj = jsonObj.getJSONObject(ThemeColorConstant.PROFILE_SETTING);

				//Profile > Background
				if(Utils.hasValue(profileObj, ThemeColorConstant.BACKGROUND)) {
					userSettingvo.setProfileBackground(Utils.getValueFromJsonObj(profileObj, ThemeColorConstant.BACKGROUND));
				}

				//Profile > Header
				if(profileObj.has(ThemeColorConstant.HEADER)) {
					JSONObject headerObj = profileObj.getJSONObject(ThemeColorConstant.HEADER);
					if(Utils.hasValue(headerObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setProfileHeaderColor(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setProfileHeaderBackground(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setProfileHeaderFontSize(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(headerObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setProfileHeaderFontFace(Utils.getValueFromJsonObj(headerObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Profile > User name
				if(profileObj.has(ThemeColorConstant.USER_NAME)) {
					JSONObject userObj = profileObj.getJSONObject(ThemeColorConstant.USER_NAME);
					if(Utils.hasValue(userObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setProfileUsernameColor(Utils.getValueFromJsonObj(userObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(userObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setProfileUsernameBackground(Utils.getValueFromJsonObj(userObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(userObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setProfileUsernameFontSize(Utils.getValueFromJsonObj(userObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(userObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setProfileUsernameFontFace(Utils.getValueFromJsonObj(userObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Profile > Email link
				if(profileObj.has(ThemeColorConstant.EMAIL_LINK)) {
					JSONObject emailLinkObj = profileObj.getJSONObject(ThemeColorConstant.EMAIL_LINK);
					if(Utils.hasValue(emailLinkObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setProfileEmailLinkColor(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(emailLinkObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setProfileEmailLinkBackground(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setProfileEmailLinkFontSize(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(emailLinkObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setProfileEmailLinkFontFace(Utils.getValueFromJsonObj(emailLinkObj, ThemeColorConstant.FONT_FACE));
					}
				}

				//Profile > Buttons
				if(profileObj.has(ThemeColorConstant.BUTTONS)) {
					JSONObject profileButtonsObj = profileObj.getJSONObject(ThemeColorConstant.BUTTONS);
					if(Utils.hasValue(profileButtonsObj, ThemeColorConstant.COLOR)) {
						userSettingvo.setProfileButtonColor(Utils.getValueFromJsonObj(profileButtonsObj, ThemeColorConstant.COLOR));
					}
					if(Utils.hasValue(profileButtonsObj, ThemeColorConstant.BACKGROUND)) {
						userSettingvo.setProfileButtonBackground(Utils.getValueFromJsonObj(profileButtonsObj, ThemeColorConstant.BACKGROUND));
					}
					if(Utils.hasValue(profileButtonsObj, ThemeColorConstant.FONT_SIZE)) {
						userSettingvo.setProfileButtonFontSize(Utils.getValueFromJsonObj(profileButtonsObj, ThemeColorConstant.FONT_SIZE));
					}
					if(Utils.hasValue(profileButtonsObj, ThemeColorConstant.FONT_FACE)) {
						userSettingvo.setProfileButtonFontFace(Utils.getValueFromJsonObj(profileButtonsObj, ThemeColorConstant.FONT_FACE));
					}
				}
			}

			// Applies the login-screen theme from GlobalDataManager to the views. Order matters:
			// the panels first get the input-panel background and opacity, then that background is
			// replaced by the selected color, so the selected color is what shows. getOpacity must
			// hold a decimal string such as "0.8"; otherwise Float.parseFloat throws
			// NumberFormatException, which the JSONException handler below does not catch.
			if (GlobalDataManager.getInstance().getTheme().getLogin() != null) {
				_userIdEditText.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				// The floating labels take the selected-panel color as their hint color and the
				// hint color as their text color.
				useridtxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
				passwordidtxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
				useridtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				districttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				passwordidtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
				_userIdEditText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
				_passwordEditText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
				_txtPreview.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getIconsColor()));
				// Sets a flat button background here; initview later replaces it with a rounded
				// drawable of the same color.
				_loginButton.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()));
				_loginButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonTextColor()));
				_txtForgotpassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getForgotpasswordTextColor()));
				_login_errormsg.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getErrorTextColor()));
				mRememberMe.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
				mtextPrivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
				mtextTermsCondition.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
				useridlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
				useridlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
				passwordidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getBackground()));
				passwordidlayout.setAlpha(Float.parseFloat(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanel().getOpacity()));
				useridlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
				passwordidlayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
				mCheckBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
			}

		} catch (JSONException e) {
			// Parse failures are printed only when Constants.IS_DEBUG_ENABLED is set; settings
			// copied before the failure stay applied.
			if(Constants.IS_DEBUG_ENABLED)
			e.printStackTrace();
		}
	}

	/**
	 * Handles every click except on the btncancel id; the sign-up id is accepted but does nothing.
	 */
	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId != R.id.btncancel) {
			if (viewId == R.id.signUp) {
				// Sign-up is not handled on this screen.
			} else if (viewId == R.id.btnlogin1) {
				// With the is_Infobase_Client flag, stored JWT details are deleted before every
				// attempt. requestCompleted writes fresh ones only after a successful login, so a
				// failed attempt leaves none.
				if(getResources().getBoolean(R.bool.is_Infobase_Client)){
					DBController.getInstance(mContext).getManager().deleteJWTokenDetails();
				}
				// The loader appears before validation; isDataValid hides it again when a check
				// fails.
				signinloader.setVisibility(View.VISIBLE);
				_loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
				// "username" is written on every tap, and "password_vg" holds the password only
				// when remember-me is checked; these are the keys onCreateView reads for the
				// offline refill.
				Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs","username",_userIdEditText.getText().toString());
				Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs","password_vg",mCheckBox.isChecked() ? _passwordEditText.getText().toString() : "");
				// clickOnLogin runs before the remember-me writes below; on the online non-webview
				// path it writes the same keys itself, and these writes repeat them. Below, a
				// field left empty skips its write and keeps the key's previous value.
				clickOnLogin();
				if (_userIdEditText.getText().toString() != null && !_userIdEditText.getText().toString().isEmpty()) {
					if (mCheckBox.isChecked()) {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", _userIdEditText.getText().toString());
					} else {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
					}
				}
				if (_passwordEditText.getText().toString() != null && !_passwordEditText.getText().toString().isEmpty()) {
					if (mCheckBox.isChecked()) {

						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", _passwordEditText.getText().toString());
					} else {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
					}
				}
				if (_districtIDEditText.getText().toString() != null && !_districtIDEditText.getText().toString().isEmpty()) {
					if (mCheckBox.isChecked()) {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "districtid", _districtIDEditText.getText().toString());
					} else {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "districtid", "");
					}
				}
			} else if (viewId == R.id.txtforgotpassword1) {
				// With the storylt flag the link opens a fixed web page; every other build goes
				// through openForgotPassword.
				if(mContext.getResources().getBoolean(R.bool.is_storylt_client)){
					openWebViewLink("https://portal-b.example/reset-password");
				}else{
					openForgotPassword();
				}
			} else if (view == mLinkPrivacyPolicy) {
				// The privacy link target is chosen by flag, and the first match wins, in the
				// order senda, AAO, islamic_publication, WSET, then the default page.
				if(mContext.getResources().getBoolean(R.bool.is_senda_client)){
					openWebViewLink("https://vendor.example/privacy-policy/");
				}else if(mContext.getResources().getBoolean(R.bool.is_AAO)){
					openWebViewLink("https://www.portal-c.example/privacy-policy");
				}else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
					openWebViewLink("https://portal-d.example/privacy-policy");
				}else if (getResources().getBoolean(R.bool.is_WSET_client)) {
					openWebViewLink("https://www.portal-e.example/privacy-and-cookie-policy/privacy-policy-ereader-app");
				}else{
					openWebViewLink("https://www.portal-f.example/terms-conditions");
				}
			} else if (view == mLinkTermsCondition) {
				// The terms link target is chosen in the same flag order as the privacy link.
				if(mContext.getResources().getBoolean(R.bool.is_senda_client)){
					openWebViewLink("https://vendor.example/terms-and-conditions/");
				}else if(mContext.getResources().getBoolean(R.bool.is_AAO)){
					openWebViewLink("https://www.portal-c.example/terms-of-service");
				}else if (getResources().getBoolean(R.bool.is_islamic_publication)){
					openWebViewLink("http://www.portal-d.example/info/terms-of-use");
				}else if(getResources().getBoolean(R.bool.is_WSET_client)) {
					openWebViewLink("https://www.portal-e.example/privacy-and-cookie-policy/terms-and-conditions-ereader-app");
				}else{
					openWebViewLink("https://www.portal-f.example/terms-conditions");
				}
			} else if (viewId == R.id.txtPreview1) {
				// Each preview tap flips the state and reapplies it.
				_isPasswordVisible = !_isPasswordVisible;
				togglePasswordVisibility();
			} else if (viewId == R.id.rememberCheckBox) {
				// Tapping the box, whether to check or uncheck it, clears all three remembered
				// values; they are written again on the next login tap if the box is checked by
				// then.
				Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs","user_name","");
				Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs","password","");
				Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs","districtid","");
			}
		}

	}

	/**
	 * For the WSET flag the preview text mapping is reversed: a shown password displays DISABLE
	 * and a hidden one displays ENABLE, the opposite of other builds. Showing sets plain text
	 * input with no transformation; hiding sets the password variation and reinstalls the masking.
	 * The typeface is set after each change because a password input type switches the field to a
	 * monospace face.
	 */
	private void togglePasswordVisibility() {
		if (getResources().getBoolean(R.bool.is_WSET_client)) {
			if (_isPasswordVisible) {
				_passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				_passwordEditText.setTransformationMethod(null);
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
				_passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

			} else {
				_passwordEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
				_passwordEditText.setSelection(_passwordEditText.getText().length());
				_passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
				_passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			}
		} else {
			if (_isPasswordVisible) {
				_passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				_passwordEditText.setTransformationMethod(null);
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
				_passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

			} else {
				_passwordEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
				_passwordEditText.setSelection(_passwordEditText.getText().length());
				_passwordEditText.setTransformationMethod(new PasswordTransformationMethods());
				_txtPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
				_passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			}
		}
		// For a non-blank password, the caret moves to the end and the typeface is applied again
		// now that the input type has changed.
		if (_passwordEditText.getText().toString().trim().length() > 0) {
			_passwordEditText.setSelection(_passwordEditText.getText().length());
			_passwordEditText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		}
	}

	/**
	 * This method is used to start forgot password screen.
	 */
	private void openForgotPassword() {
		// Offline, a toast appears and nothing opens. The web flow needs both
		// show_forgot_password_webview and a non-empty clientid string: it requests the URL and
		// shows the progress dialog. A later callback dismisses the dialog and either opens the
		// URL or falls back to the native screen.
		if(Utils.isOnline(mContext)){
			if(mContext.getResources().getBoolean(R.bool.show_forgot_password_webview)
					&& !getResources().getString(R.string.clientid).isEmpty()) {
				callfetchforgotPasswordWebUrl();
				showProgress();
			} else {
				callNativeForgotPassword();
			}
		} else {
			DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.network_not_available_msg),Toast.LENGTH_SHORT,Gravity.CENTER);
		}
	}

	private void callNativeForgotPassword() {
		Intent forgotPasswordIntent = null;
		// LoginScreen_V2 selects NewForgotScreen over ForgotPasswordActivity. The new screen
		// starts with CLEAR_TOP, and the host activity is finished after the fade transition.
		if(mContext.getResources().getBoolean(R.bool.LoginScreen_V2)){
			forgotPasswordIntent= new Intent(mContext, NewForgotScreen.class);
		}else{
			forgotPasswordIntent = new Intent(mContext, ForgotPasswordActivity.class);
		}
		forgotPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(forgotPasswordIntent);
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		getActivity().finish();
	}

	private void showProgress() {
		// Creates and shows the dialog only while none is held, so a second call while mDialog is
		// set does nothing. The result of the dialog's own show call replaces the first instance
		// before show() is called on it.
		if(mDialog == null){
			mDialog = new CustomProgressDialog(mContext);
			mDialog = mDialog.show(mContext, "",
					"", true, false, null);
			mDialog.show();
		}
	}

	private void clickOnLogin() {
		// Resets the shared download state and category list before every attempt, online or
		// offline.
		GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
		GlobalDataManager.getInstance().setDownloadAllClicked(false);
		GlobalDataManager.getInstance().getCateList().clear();
		// Online attempts validate and call the service; offline attempts can proceed only with
		// the is_voyger_client flag.
		if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)){
			// The user id is trimmed and the password kept as typed; both go into fields so the
			// token-refresh path can resend them.
			strUserName = _userIdEditText.getText().toString().trim();
			strPassword = _passwordEditText.getText().toString();
			String districtID = "";
			// The district id is read only with the is_FOSS flag from the services module, and it
			// goes into the shared user object, not into the login call.
			if (mContext.getResources().getBoolean(com.rentalio.services.R.bool.is_FOSS) &&_districtIDEditText.getText().toString() != null) {
				districtID = _districtIDEditText.getText().toString();
			}

			if(isDataValid(strUserName, strPassword)){

				// With webview_login, the token held by GlobalDataManager is copied into
				// Constants.CUSTOME_URL_TOKEN and validated instead of sending credentials; the
				// form is not locked on this path.
				if(mContext.getResources().getBoolean(R.bool.webview_login)) {
					GlobalDataManager.getInstance();
					Constants.CUSTOME_URL_TOKEN = GlobalDataManager.getCustomeUrlToken();
					validateusertoken();
				} else {
					// Locks the form while the request runs; requestErrorOccured unlocks it, and a
					// successful category fetch leaves this screen.
					_loginButton.setText("");
					signinloader.setVisibility(View.VISIBLE);
					_userIdEditText.setEnabled(false);
					_passwordEditText.setEnabled(false);
					_loginButton.setEnabled(false);
					_districtIDEditText.setEnabled(false);
					// The credentials and district id are set on the shared UserController user
					// object before the request is sent.
					UserController.getInstance(mContext).getUserVO()
							.setUserName(strUserName);
					UserController.getInstance(mContext).getUserVO()
							.setUserPassword(strPassword);
					UserController.getInstance(mContext).getUserVO()
							.setUserDistrictID(districtID);
					callservice();
					// Remember-me values are written right after the request is sent; with the box
					// checked, empty fields store empty strings.
					if (mCheckBox.isChecked()) {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", _userIdEditText.getText().toString());
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", _passwordEditText.getText().toString());
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "districtid", _districtIDEditText.getText().toString());
					} else {
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "user_name", "");
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "password", "");
						Utils.insertSharedPrefernceStringValues(getContext(), "myPrefs", "districtid", "");
					}
				}
			}


		}
		else {
			if(getResources().getBoolean(R.bool.is_voyger_client)) {
				// Offline, the typed user id is looked up as an email among users in the local
				// database, and the row is copied into a fresh UserVO that fills UserController.
				IUser user = DBController.getInstance(getContext()).getManager().getLoggedUserByEmailID(_userIdEditText.getText().toString());
				UserVO mUserVO = new UserVO();
				UserVO userVO = new UserVO();
				userVO.setFirstName(user.getFirstName());
				userVO.setLastName(user.getLastName());
				String displayName = user.getFirstName()+" "+user.getLastName();
				userVO.setDisplayName(displayName);
				userVO.setClientID(user.getClientID());
				userVO.setUserPassword(user.getPassword());
				userVO.setUserID(user.getUserID());
				userVO.setUserName(user.getUserName());
				userVO.setRoleName(user.getRoleName());
				userVO.setToken(user.getToken());
				userVO.setProfilePic(user.getProfilePic());
				userVO.setClientAuthToken(user.getClientAuth());
				userVO.setStartdate(user.getStartDate());
				userVO.setExpiryDate(user.getExpiryDate());

				UserController.getInstance(mContext).fillUserVOFromResponse(userVO);
				// Today's date in UTC, formatted as yyyy-MM-dd and stripped of separators, gives
				// an eight-digit yyyyMMdd integer that orders by day.
				long timeStampInMills = System.currentTimeMillis();
				SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
				formate.setTimeZone(TimeZone.getTimeZone("UTC"));
				String dateAndTime = formate.format(new Date(timeStampInMills));
				// The character class removes -, +, ., ^, : and , characters. Stored dates must
				// contain only digits once these are gone; otherwise Integer.parseInt throws
				// NumberFormatException.
				String regex = "[-+.^:,]";
				int dateAndTimeConversion = Integer.parseInt(dateAndTime.replaceAll(regex, ""));

				// The start and expiry integers are updated only when both dates exist.
				if (userVO.getStartDate() != null && userVO.getExpiryDate() != null) {
					loginDate = userVO.getStartDate().replaceAll(regex, "");
					firstLoginDate = Integer.parseInt(loginDate);
					expiredDate = userVO.getExpiryDate().replaceAll(regex, "");
					Expirydate = Integer.parseInt(expiredDate);
				}

				// The account counts as expired when today is on or after the expiry day; for
				// example, today equal to the expiry value shows the auto-logout message.
				if(expiredDate != null && dateAndTimeConversion >= Expirydate){
					_loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.auto_log_out_alert_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
					signinloader.setVisibility(View.GONE);
				} else if (loginDate != null && dateAndTimeConversion >= firstLoginDate) {

					// Within the allowed period, the typed id must equal the stored email ignoring
					// case, and the trimmed password must equal the stored password exactly.
					if (_userIdEditText.getText().toString().equalsIgnoreCase(user.getEMail())
							&& _passwordEditText.getText().toString().trim().equals(user.getPassword())) {
						// CLEAR_TASK together with NEW_TASK starts the bookshelf in a fresh task,
						// and the host activity is then finished.
						intent = new Intent(mContext, BookShelfActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivityForResult(intent, 1001);
						getActivity().overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
						getActivity().finish();
						// Resets the same two book-list flags as the online success path, then
						// writes the user row back to the database.
						Utils.insertSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false);
						Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
						DBController.getInstance(getActivity()).getManager().insertUser(user);
					} else {
						// On a mismatch, the invalid-login toast appears and the button is enabled
						// again.
						DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_invalid_login), Toast.LENGTH_SHORT, Gravity.CENTER);
						_loginButton.setEnabled(true);
						signinloader.setVisibility(View.INVISIBLE);
					}
				} else {
					// Reached when today is before the start day or no dates are held; the
					// auto-logout message is shown.
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.auto_log_out_alert_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
					_loginButton.setEnabled(true);
					signinloader.setVisibility(View.INVISIBLE);
				}
			} else {
				// Without the voyger flag, an offline attempt only shows the no-network toast.
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.network_not_available_msg),Toast.LENGTH_SHORT,Gravity.CENTER);
				_loginButton.setEnabled(true);
				signinloader.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Offline refill values that onCreateView reads from the "username" and "password_vg" keys.
	 */
	private String strUserNamedata = "",strPassworddata ="";

	/**
	 * Validates the login fields.
	 */
	private boolean isDataValid(String strUserName, String strPassword) {
		// Checks run in order and stop at the first failure. A failure sets an error on the field
		// or shows the error line, moves focus and hides the loader; true is returned only after
		// every check passes. For example, id "bob" with email validation on fails the pattern and
		// triggers the shake animation.
		boolean isValid = false;

		if(strUserName.length() == 0){
			// An empty id, already trimmed by clickOnLogin, fails first.
			_userIdEditText.setError(mContext.getResources().getString(R.string.alert_empty_mail_id));
			_userIdEditText.requestFocus();
			signinloader.setVisibility(View.GONE);
		} else if(mContext.getResources().getBoolean(R.bool.username_validation_needed) && strUserName.length() > USER_NAME_CHARACTER_UPER_LIMIT) {
			// The upper-limit check runs only with username_validation_needed; 255 is inserted
			// into the message.
			_userIdEditText.setError(String.format(mContext.getResources().getString(R.string.alert_emailid_character_limit), "" + USER_NAME_CHARACTER_UPER_LIMIT));
			_userIdEditText.requestFocus();
			signinloader.setVisibility(View.GONE);
		} else if(strPassword.length() == 0) {
			// An empty password fails next.
			_passwordEditText.setError(mContext.getResources().getString(R.string.alert_empty_password));
			_passwordEditText.requestFocus();
			signinloader.setVisibility(View.GONE);
		} else if (mContext.getResources().getBoolean(R.bool.password_validation_needed) && strPassword.length() > PASSWORD_CHARACTER_UPER_LIMIT) {
			// The message is formatted with 1 and 64 as the allowed range.
			_passwordEditText.setError(String.format(mContext.getResources().getString(R.string.alert_password_character_limit), "" + 1, "" + PASSWORD_CHARACTER_UPER_LIMIT));
			_passwordEditText.requestFocus();
			signinloader.setVisibility(View.GONE);
		} else if(mContext.getResources().getBoolean(R.bool.user_name_email_validation) && !strUserName.matches(EMAIL_REGULAR_EXPRESSION)) {
			// Both branches set the same message and color and run loginerror.
			if(getResources().getBoolean(R.bool.kois_Login_Error_Message)) {
				_login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
				_login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
				_login_errormsg.setVisibility(View.GONE);
				loginerror();
			}else {
				_login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
				_login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
				_login_errormsg.setVisibility(View.GONE);
				loginerror();
			}

			signinloader.setVisibility(View.GONE);
		} else {
			// Reached only when every earlier check passes; it clears the field errors and returns
			// true for a non-empty password.
			_userIdEditText.setError(null);

			if (strPassword.length() == 0) {
				_passwordEditText.setError(mContext.getResources().getString(R.string.alert_empty_password));
				_passwordEditText.requestFocus();
				signinloader.setVisibility(View.GONE);
			} else {
				_passwordEditText.setError(null);
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * This method is used to validate user token of webview url.
	 */
	private void validateusertoken() {
		// Sends the copied URL token; the answer comes back through this fragment's callbacks.
		KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);

	}

	/**
	 * Fetch login service call
	 * using IServiceInterFaceAdapter
	 */
	private void callservice() {
		// Sends the stored credentials; on success, requestCompleted chains the category fetch.
		KitabooServiceAPI.getObject().getServiceAdapter().login(strUserName, strPassword, this);
	}

	/**
	 * Use to view animation if password is wrong
	 */
	private void loginerror() {
		// One shake animation instance runs on the error line and all three inputs so they move
		// together, then focus returns to the user id.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.shakefordialog);
		_login_errormsg.startAnimation(animation);
		_userIdEditText.startAnimation(animation);
		_passwordEditText.startAnimation(animation);
		_districtIDEditText.startAnimation(animation);
		_userIdEditText.requestFocus();

	}

	/**
	 * This method is used to fetch web base forgot password url.
	 */
	private void callfetchforgotPasswordWebUrl() {
		// Asks the service for the web forgot-password URL; the answer arrives with the
		// FORGOT_PASSWORD_REQUEST_URL type.
		KitabooServiceAPI.getObject().getServiceAdapter().fetchForgotPasswordWebURL(1, this);

	}

	/**
	 * Responses that arrive after the fragment has left its activity are dropped. Otherwise the
	 * request type picks the branch: login success leads to a category fetch, category success
	 * starts the bookshelf, and a forgot-password URL opens or falls back to the native screen. A
	 * refreshed token replays the original request, and an app-language response may change the
	 * locale.
	 */
	@Override
	public void requestCompleted(IServiceResponse responce) {
		if(getActivity() != null) {
			Intent bookshelfintent = null;
			if (responce.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
				GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
				GlobalDataManager.getInstance().setDownloadAllClicked(false);
				LoginResponse loginResonce = (LoginResponse) responce;
				// On success, the trimmed password from the field is attached to the response, and
				// the login time is saved with commit(), which writes synchronously before the
				// code continues.
				if (loginResonce.isSuccess()) {
					loginResonce.setPassword(_passwordEditText.getText().toString().trim());
					long loginTime = System.currentTimeMillis();
					SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("LOGIN_TIME", loginTime);
					editor.commit();
					loginResonce.setLoginTime(loginTime);

					// With the is_Infobase_Client flag, the client auth token is split on dots,
					// and parts 0 and 1 are decoded as URL-safe Base64; a token "h.p.s" yields
					// header "h" and payload "p" before decoding. The token must have at least two
					// parts for index 1 to exist.
					if (mContext.getResources().getBoolean(R.bool.is_Infobase_Client)) {
						String jwtToken = loginResonce.getClientAuthToken();
						if (null != jwtToken) {
							String jwt = jwtToken;
							String[] splitString = jwt.split("\\.");
							String base64EncodedHeader = splitString[0];
							String base64EncodedPayload = splitString[1];
							String header = new String(Base64.decode(base64EncodedHeader, Base64.URL_SAFE));
							String payload = new String(Base64.decode(base64EncodedPayload, Base64.URL_SAFE));

							// Parse the reader settings from the JWT payload.
							JSONObject jwtPayload = null;
							// A payload that is not JSON is printed and leaves jwtPayload null.
							try {
								jwtPayload = new JSONObject(payload);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							JWTokenResponseVO jwtTokenResponseVO = new JWTokenResponseVO();

							// Copies five reader-setting claims. If a key is missing, getString
							// throws and the catch prints it; claims read before that key stay
							// set, and later ones stay unset.
							try {
								jwtTokenResponseVO.setUserType(jwtPayload.getString("userType"));
								jwtTokenResponseVO.setReaderPageMode(jwtPayload.getString("readerPageMode"));
								jwtTokenResponseVO.setReaderScrollingMode(jwtPayload.getString("readerScrollingMode"));
								jwtTokenResponseVO.setReaderNightMode(jwtPayload.getString("readerNightMode"));
								jwtTokenResponseVO.setReaderReadingMode(jwtPayload.getString("ReaderReadingMode"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The details are stored even when some claims were missing.
							DBController.getInstance(mContext).getManager().insertJWTokenDetails(jwtTokenResponseVO);
						}

					}

					// With the voyger flag, any running auto-logout thread is stopped before a new
					// one starts, so only one is active. Its period comes from Utils.getStartDate
					// and Utils.getNext30days.
					if (getResources().getBoolean(R.bool.is_voyger_client)) {

						if (autoLogOutThread != null)
							autoLogOutThread.stopThread();
						dateAndTime = Utils.getStartDate();
						updatedPeriod = Utils.getNext30days(dateAndTime);
						autoLogOutThread = new AutoLogOutThread(mContext, updatedPeriod);
						autoLogOutThread.start();
					}

					// The response user fills the shared controller and the database, the two
					// book-list flags are reset, and categories are requested with the new token;
					// navigation waits for that response.
					UserController.getInstance(mContext).fillUserVOFromResponse(loginResonce.getUserVoFromResponse());
					Utils.insertSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
					DBController.getInstance(getActivity()).getManager().insertUser(loginResonce.getUserVoFromResponse());
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(loginResonce.getToken(), this);

					// With the voyger flag, offline data is saved: the password under a key equal
					// to the typed id, and the user id under the typed id followed by the
					// password. The offline refill keys are written too, along with the first and
					// last name joined under the typed id in the "firstLastName" preferences.
					if(getResources().getBoolean(R.bool.is_voyger_client)){
						Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs",_userIdEditText.getText().toString(),_passwordEditText.getText().toString());
						Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs",_userIdEditText.getText().toString()+_passwordEditText.getText().toString(),""+loginResonce.getUserid());
						Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs","username",_userIdEditText.getText().toString());
						Utils.insertSharedPrefernceStringValues(getContext(),"myPrefs","password_vg",mCheckBox.isChecked() ? _passwordEditText.getText().toString() : "");
						Utils.insertSharedPrefernceStringValues(getContext(),"firstLastName",_userIdEditText.getText().toString(),loginResonce.getFirstName().toString()+loginResonce.getLastName().toString());

					}

				}

			} else if (responce.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				// On category success, the list is stored for the current user id and client user
				// type, the fetch-all flag is raised only when online, and the bookshelf starts in
				// a new task. A failed response starts nothing.
				FetchCategoryResponse fetchCategoryResponse = (FetchCategoryResponse) responce;
				if (fetchCategoryResponse.isSuccess()) {
					Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false);
					ArrayList<UserCategoryVO> _categoryArrayList = fetchCategoryResponse.getCategoryObjList();
					DBController.getInstance(mContext).getManager()
							.insertCategories(_categoryArrayList, UserController.getInstance(mContext).getUserVO().getUserID(), UserController.getInstance(mContext).getUserVO().getClientUserType());
					Utils.insertSharedPreferenceBooleanValue(mContext, "isFetchBookListRequestCalled", false);
					GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
					GlobalDataManager.getInstance().setDownloadAllClicked(false);
					if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
						GlobalDataManager.getInstance().setFetchAllBookRequired(true);
					}
					bookshelfintent = new Intent(getContext(), BookShelfActivity.class);
					UserVO mUserVO = _mUserVO;
				}
				if (bookshelfintent != null) {
					bookshelfintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bookshelfintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bookshelfintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivityForResult(bookshelfintent, 1001);
					getActivity().overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
					getActivity().finish();
				}
				// The app-language request is still sent after the host activity has been
				// finished; the locale it sends defaults to "kl" when none is saved.
				if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
					KitabooServiceAPI.getObject().getServiceAdapter().FetchAppLanguageRequest(mContext, UserController.getInstance(mContext).getUserVO().getToken(), Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "kl"), this);
				}
			} else if (responce.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
				// The progress dialog is dismissed whatever the outcome; a failed URL fetch opens
				// the native forgot-password screen.
				dismissProgress();
				ForgotPasswordResponse forgotPasswordResponse = (ForgotPasswordResponse) responce;
				if (forgotPasswordResponse.isSuccess()) {
					openWebViewLink(forgotPasswordResponse.getForgotUrl());
				}else {
					callNativeForgotPassword();
				}
			} else if (responce.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				// The refreshed token updates the SDK model and the stored user. The callback type
				// string is then compared with each request type's toString to choose the replay:
				// token validation again, the stored credentials resent, or categories fetched
				// with the new token.
				RefreshUserTokenResponse refreshtokenResponse = (RefreshUserTokenResponse) responce;
				KitabooSDKModel.getInstance().setUserToken(refreshtokenResponse.getUserVO().getToken());
				DBController.getInstance(getContext()).getManager().updateUserToken(refreshtokenResponse.getUserVO());
				if (refreshtokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.VALID_USER_TOKEN.toString())) {
					KitabooServiceAPI.getObject().getServiceAdapter().validateUserToken(Constants.CUSTOME_URL_TOKEN, this);
				} else if (refreshtokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.LOGINREQUEST.toString())) {
					KitabooServiceAPI.getObject().getServiceAdapter().login(strUserName, strPassword, this);
				} else if (refreshtokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST.toString())) {
					KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(refreshtokenResponse.getUserVO().getToken(), this);
				}
			} else if(responce!=null && responce.getResponseRequestType().equals(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST)){
				FetchAppLanguageResponse fetchAppLanguageResponse = ((FetchAppLanguageResponse)responce);
				fetchAppLanguageResponse.getLanguage();
				// "kl" maps to position 0 and "da" to position 1; any other language keeps the
				// previous position.
				if(fetchAppLanguageResponse.getLanguage().equalsIgnoreCase("kl")){
					mSelectedSpinnerPosition = 0;
				} else if(fetchAppLanguageResponse.getLanguage().equalsIgnoreCase("da")){
					mSelectedSpinnerPosition = 1;
				}

				// The locale is applied only when it differs from the saved one, so repeating the
				// same response does not change the configuration again.
				if(!Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "").equals(fetchAppLanguageResponse.getLanguage())) {
					setLocale(fetchAppLanguageResponse.getLanguage(), mSelectedSpinnerPosition);
				}
			}
		}
	}

	/**
	 * Position saved together with the locale by setLocale.
	 */
	private int mSelectedSpinnerPosition;
	/**
	 * Replaces the locale in the resource configuration, calls this fragment's
	 * onConfigurationChanged, and saves the language and position as strings, for example "da" and
	 * "1".
	 */
	public void setLocale(String lang, int position){
		mLocale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = mLocale;
		res.updateConfiguration(conf, dm);
		onConfigurationChanged(conf);
		Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
		Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "position", position+"");

	}

	private void dismissProgress() {

		// A Handler on the main looper posts the dismissal to the main thread, whatever thread
		// calls this.
		final Handler progressHandler = new Handler(Looper.getMainLooper());
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Every error type first unlocks the form and restores the button label.
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {

		_userIdEditText.setEnabled(true);
		_loginButton.setText(mContext.getResources().getString(R.string.login_header_text));
		signinloader.setVisibility(View.INVISIBLE);
		_passwordEditText.setEnabled(true);

		_loginButton.setEnabled(true);
		_districtIDEditText.setEnabled(true);
		// A null exception dismisses the progress dialog and shows the message for code 400.
		if(exception != null) {
			if(getActivity() != null && isAdded()) {
				// Only the first entry of the invalid-fields map is examined. Code 101 shows the
				// invalid-login line, shakes the inputs and gives both panels the error drawable.
				// Code 601 shows nothing, and 800 with key deviceID shows the device-limit toast.
				// Any other code shows the message from Utils.getMessageForError.
				if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
					if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
						Set<Map.Entry<String, Integer>> set = exception.getInvalidFields().entrySet();
						Map.Entry<String, Integer> entry = set.iterator().next();
						if (entry.getValue() == 101) {
							_login_errormsg.setText(mContext.getResources().getString(R.string.msg_invalid_login));
							_login_errormsg.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
							_login_errormsg.setVisibility(View.VISIBLE);
							loginerror();
							if (Build.VERSION.SDK_INT >= 16) {
								passwordidlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
							}
							if (Build.VERSION.SDK_INT >= 16) {
								useridlayout.setBackground(getResources().getDrawable(R.drawable.forgot_password_error));
							}
						} else if (entry.getValue() == 601) {
							// Error 601 shows no message.
						} else if (entry.getKey().toString().equalsIgnoreCase("deviceID") && entry.getValue() == 800) {

							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_max_authorised_device), Toast.LENGTH_LONG, Gravity.CENTER);

						} else {
							DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);

						}
					}
				} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
					// For category errors with code 103, the session-expired alert appears when
					// auto log-off is enabled. Otherwise a token refresh is requested with this
					// request type as its callback, and completing it replays fetchCategory.
					if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
						Set<Map.Entry<String, Integer>> set = exception.getInvalidFields().entrySet();
						Map.Entry<String, Integer> entry = set.iterator().next();
						if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
							showSessionExpiredAlert();
						} else if (entry.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
						} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

						}

					}
				} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL)) {
					// A failed forgot-password URL request dismisses the progress dialog and falls
					// back to the native screen.
					dismissProgress();
					callNativeForgotPassword();
				}
			}

		} else {
			dismissProgress();
			DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, 400), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * Shows the session expired alert when the category fetch
	 * reports an expired session while auto log-off is enabled.
	 */
	private void showSessionExpiredAlert() {
		// Tapping OK logs out the current user in the database and starts the launcher activity;
		// the alert receives a new View built from mContext.
		DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View mView) {
						DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
						Utils.startLauncherActivity(mContext);
					}
				});

	}
}

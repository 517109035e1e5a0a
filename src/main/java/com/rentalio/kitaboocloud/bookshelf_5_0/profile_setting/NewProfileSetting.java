/*
 * Runs the profile screen as one activity that switches among three panels by toggling visibility:
 * the summary (mprofilesetting), the name-and-picture editor (mUserdetailslayout) and the
 * change-password form. onBackPressed steps back to the summary before it leaves the screen. A new
 * picture goes from the CameraGallery dialog to the camera or gallery, then through EXIF rotation
 * and a 200x200 crop into a per-user file, and is finally handed to ProfilePicUploadService; the
 * result comes back through profilePicUploadStatus. The mClickonCoverpicChange field carries the
 * cover-or-profile choice across these separate activity results. Password changes are checked by
 * isInputValid and sent by the ChangePassword task, which refreshes the token and resends when the
 * service reports code 103. Logout, language switching with a persisted locale, and the legal and
 * support links complete the screen.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.camera.CropImageIntentBuilder;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.CameraGallery;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.background.ProfilePicUploadService;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ProfilePicStatus to receive upload outcomes, CameraGalleryController to receive the
 * dialog's default, camera or gallery choice, and OnItemSelectedListener for the language spinner.
 * initView points every clickable view at this class's onClick.
 */
public class NewProfileSetting extends AppCompatActivity implements
		View.OnClickListener, ProfilePicStatus, CameraGalleryController,android.widget.AdapterView.OnItemSelectedListener {

	private TextView mBack, mCamera, mLastnametxt, mVersiontxt, mSignOutIcon;

	/**
	 * Static, so the value is shared by every instance and outlives this activity; defaultPicture
	 * sets it to false and passes it on to toggleProfileChangeButton.
	 */
	public static boolean toggleStatus=true;
 	private ImageView mCoverPic;
 	private TextView mchangeCover,mChangepassword,msaveclick;
 	private CircleImageView mNewprofilepic,mProfileSettingPic ;
 	private TextView mEmailIdtxt, mDisplaynametxt;
 	private EditText mFirstnameEdttxt, mLastnameEdttxt;
 	private LinearLayout mprofilesetting,mAcepSupportLayout;
 	private TextView mTxtSelectlang;
 	private ScrollView mChangepasswordMainContainer;
 	private RelativeLayout mMainContainer;
 	private TextView mAboutUs,mTermsAndCondition,mAcepSupport,mEditProfileEmailtxt;
 	private RelativeLayout mUserdetailslayout, mLogOutcontainer,mNew_pass_container;
 	private View  dividerview1 , dividerview2, mSpinnerLine;
 	private RelativeLayout  mName_Email;
 	private Intent previourIntent;
 	private TextView mLogoutBtn, mResetPassword, mCameraIcon,
 			mUpdateProfilepic,mchangeCoverpic;

 	private TextView mTxtProfile, mTxtfirstName, mTxtlastName	;
 	private CameraGallery mCameraGallery;
 	private String privacyPolicyAvailability,termsAndConditionsAvailability;
 	private Spinner mSpinner;
    private Context mContext;
    private EditText mProfileSettingChangePasswordCurrent,
            mProfileSettingChangePasswordNew, mProfileSettingChangePasswordConfirmNew;
    private RelativeLayout mProfileSettingChangePasswordContainer,mUpdatepic;
 	
	private View mGradientView;
 	private RelativeLayout mTopContainer;
 	
 	private Button mSaveButton,mEditprofilesave,mEditprofilecancel,mProfileSettingChangePasswordCancel,mCancel;
	private TextView mPreview;
    /**
     * Request codes that onActivityResult uses to tell the camera capture, the gallery pick and
     * the crop step apart; callCrop always uses ACTIVITY_CODE_CROP_IMAGE, whichever source came
     * first.
     */
    private static final int ACTIVITY_CODE_CAMERA = 1004;
    private static final int ACTIVITY_CODE_GALLERY = 1005;
    private static final int ACTIVITY_CODE_CROP_IMAGE = 1007;
    /**
     * True when the picture being picked is the cover, false for the profile picture. onClick sets
     * it before the picker opens, and callCrop and onActivityResult read it several results later,
     * so it has to stay unchanged until the crop result arrives.
     */
    private Boolean mClickonCoverpicChange = false;
    /**
     * Inclusive bounds on the trimmed new-password length in isInputValid, so 1 to 64 characters
     * pass and a 65-character password fails. With the lower bound at 1, the watchers' length
     * checks amount to "not empty".
     */
    private final int PASSWORD_CHARACTER_UPER_LIMIT = 64;
    private int PASSWORD_CHARACTER_LOWER_LIMIT = 1;
		/**
		 * Locale chosen through setLocale. While it is null, onConfigurationChanged leaves the
		 * configuration's locale as the system supplied it.
		 */
		Locale mLocale;
    private  TextView mPrivacyPolicy;
 	private KitabooBookShelfType deviceType  = KitabooBookShelfType.MOBILE;
 	/**
 	 * onClick flips this before calling togglePasswordVisibility, which reads it. Because it
 	 * starts false, the first tap on the preview icon shows the new password in plain text.
 	 */
 	private boolean _isPasswordVisible = false;
 	/**
 	 * New-password text as typed, captured when Save is pressed and passed to
 	 * ChangePassword.execute.
 	 */
 	private String password;
    /**
     * Set by saveImageToFile to the last image file it wrote.
     */
    File file;
	/**
	 * Chooses the layout from the device type: mobile is locked to portrait, and tablets pick the
	 * portrait or landscape layout from the current orientation. initView must run before the text
	 * watchers and before setLocale, because both use views that it looks up. setLocale also ends
	 * in onConfigurationChanged, which sets text on those same views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Utility.isDeviceTypeMobile(NewProfileSetting.this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.new_mob_profile_setting);
        }else {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.new_tab_profile_setting);
            }else{
                setContentView(R.layout.new_tab_profile_setting_land);
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A saved shelf type of MOBILE replaces the fixed portrait lock with sensor portrait, so
		// upside-down portrait is also allowed.
		if (Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs",Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		}
		initView();
		// Only builds flagged is_nanoq_greenland reapply the language saved in the "locale"
		// preference when the screen opens.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
			String lang = Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", "locale","");
			setLocale(lang);
		}
		
		// Save is enabled only when the current field is non-empty and both the new and confirm
		// fields reach the lower limit. For example, typing into the current field while the
		// confirm field is still empty leaves Save disabled at half opacity.
		mProfileSettingChangePasswordCurrent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){

					if (mProfileSettingChangePasswordNew.getText()
							.toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
							&& mProfileSettingChangePasswordConfirmNew.getText()
							.toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						disablePasswordDone(true, 1.0f);

					} else {
						disablePasswordDone(false, 0.5f);
					}
				} else {
					disablePasswordDone(false, 0.5f);
				}

					// Any change to this field clears the error that isInputValid may have set on
					// it.
					mProfileSettingChangePasswordCurrent.setError(null);
				}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Whitespace-stripping filter; it is built but not attached to any field.
		InputFilter filter = new InputFilter() {
			boolean canEnterSpace = false;
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (mProfileSettingChangePasswordNew.getText()
						.toString().equals("")) {
					canEnterSpace = false;
				}

				StringBuilder builder = new StringBuilder();
				for (int i = start; i < end; i++) {
					char currentChar = source.charAt(i);
					if (!Character.isWhitespace(currentChar)) {
						builder.append(currentChar);
					}
				}
				return builder.toString();
			}
		};

		// Applies the same rule from the new-password side: Save turns on only when this field and
		// the confirm field reach the lower limit and the current field is not empty. Editing the
		// field also clears its error.
		mProfileSettingChangePasswordNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(s.length() > 0){

					if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						if (mProfileSettingChangePasswordConfirmNew.getText()
								.toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
								&& !mProfileSettingChangePasswordCurrent.getText()
								.toString().isEmpty()) {
							disablePasswordDone(true, 1.0f);

						} else {
							disablePasswordDone(false, 0.5f);
						}

					} else {
						disablePasswordDone(false, 0.5f);
					}

				} else {
					disablePasswordDone(false, 0.5f);
				}

				mProfileSettingChangePasswordNew.setError(null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Applies the same rule from the confirm side. Because all three watchers test the full
		// condition, whichever field is typed last decides Save's state correctly.
		mProfileSettingChangePasswordConfirmNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(s.length() > 0){

					if (s.length() >= PASSWORD_CHARACTER_LOWER_LIMIT) {
						if (mProfileSettingChangePasswordNew.getText()
								.toString().length() >= PASSWORD_CHARACTER_LOWER_LIMIT
								&& !mProfileSettingChangePasswordCurrent.getText()
								.toString().isEmpty()) {
							disablePasswordDone(true, 1.0f);

						} else {
							disablePasswordDone(false, 0.5f);
						}
					} else {
						disablePasswordDone(false, 0.5f);
					}

				} else {
					disablePasswordDone(false, 0.5f);
				}

				mProfileSettingChangePasswordConfirmNew.setError(null);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Keeps the soft keyboard closed when the screen opens, even if an EditText receives
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Builds flagged is_voyger_client run a connectivity check each time the screen is
		// created.
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this);
		}
	}

	/**
	 * Opens path in LinkWebViewPlayer with orientation unlocked. The privacy policy, terms and
	 * support links all use it, and the target activity reads the extras under the keys "path" and
	 * "isOriantationLocked".
	 */
	private void openWebViewLink(String path) {

		Intent intent = new Intent(NewProfileSetting.this, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", path);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    /**
     * Looks up every view, applies icon glyphs, flag-driven visibility and theme colours, fills
     * names and pictures from the current UserVO, and registers this activity for upload
     * callbacks. That registration is undone by unRegisterProfilePicStatus in onDestroy. Listeners
     * are attached only after the views are assigned, so onClick can compare views by identity.
     */
    private void initView() {

		// Icon-font typeface. The TextViews given this font show ShelfUIConstants glyph constants
		// instead of words, and setAllCaps(false) stops the glyph characters from being
		// upper-cased.
		Typeface sfProFont = Typefaces.get(NewProfileSetting.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mGradientView=(View) findViewById(R.id.gradient_view);
		mMainContainer = (RelativeLayout) findViewById(R.id.mailContainer);
		mChangepasswordMainContainer= (ScrollView) findViewById(R.id.scrollView);
		mCoverPic = (ImageView) findViewById(R.id.cover_pic);
		mUpdateProfilepic = (TextView) findViewById(R.id.update_picture_txt);
		mchangeCoverpic = (TextView) findViewById(R.id.update_cover_photo_txt);
		mchangeCoverpic.setTypeface(sfProFont);
		mchangeCoverpic.setAllCaps(false);
		mchangeCoverpic.setText(ShelfUIConstants.SHELF_PROFILE_EDIT_IC_TEXT);
		if(!getResources().getBoolean(R.bool.show_edit_profile_option)){
			mchangeCoverpic.setVisibility(View.GONE);
		}
		mBack= (TextView) findViewById(R.id.back);
		mTopContainer= (RelativeLayout) findViewById(R.id.topContainer);
		mBack.setTypeface(sfProFont);
		mBack.setAllCaps(false);
		mBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

		mSignOutIcon= (TextView) findViewById(R.id.sinOutIcon);
		mSignOutIcon.setTypeface(sfProFont);
		mSignOutIcon.setAllCaps(false);
		mSignOutIcon.setText(ShelfUIConstants.PROFILE_SIGNOUT_IC_TEXT);

		mchangeCover = (TextView) findViewById(R.id.update_cover_photo);
		mCameraIcon = (TextView) findViewById(R.id.update_cover_photo_CAMERA);
		mCameraIcon.setTypeface(sfProFont);
		mCameraIcon.setAllCaps(false);
		mCameraIcon.setText(ShelfUIConstants.PROFILE_CAMERA_IC_TEXT);

		mchangeCover = (TextView) findViewById(R.id.update_cover_photo);
		mNewprofilepic = (CircleImageView) findViewById(R.id.newprofilepic);
		mCamera = (TextView) findViewById(R.id.updatepic_camera_icon);
		mCamera.setTypeface(sfProFont);
		mCamera.setAllCaps(false);
		
		mVersiontxt = (TextView) findViewById(R.id.txtVersion);
		mCamera.setText(ShelfUIConstants.PROFILE_EDITPIC_IC_TEXT);
		mProfileSettingPic = (CircleImageView) findViewById(R.id.profile_setting_pic);
		mEmailIdtxt = (TextView) findViewById(R.id.profile_setting_email);
		mEditProfileEmailtxt = (TextView) findViewById(R.id.edit_profile_setting_email);

		mDisplaynametxt = (TextView) findViewById(R.id.display_name);
		mLastnametxt = (TextView) findViewById(R.id.lastname);
		mChangepassword = (TextView) findViewById(R.id.changepassword);
		
		if(!getResources().getBoolean(R.bool.show_change_password)){
			mChangepassword.setVisibility(View.GONE);
		} else {
			mChangepassword.setVisibility(View.VISIBLE);
		}
		
		mLogoutBtn = (TextView) findViewById(R.id.btnLogOut);
		mLogoutBtn.setText(getResources().getText(R.string.signout_text));
		mLogOutcontainer = (RelativeLayout) findViewById(R.id.btnLogOutcontainer);	
		mFirstnameEdttxt = (EditText) findViewById(R.id.usernameedittext);
		mLastnameEdttxt = (EditText) findViewById(R.id.useridEditText);
		mLogOutcontainer.setOnClickListener(this);

		mResetPassword = (TextView) findViewById(R.id.Resetpassword);
		mprofilesetting = (LinearLayout) findViewById(R.id.profile_setting_container);

		mAboutUs = (TextView) findViewById(R.id.txtAboutUs);
		mAboutUs.setText(getResources().getText(R.string.AboutUs));
		mTermsAndCondition = (TextView) findViewById(R.id.terms);
		mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);

		msaveclick= (TextView) findViewById(R.id.saveclick);
		mSpinnerLine=(View) findViewById(R.id.spinnerLine);
		msaveclick.setTypeface(sfProFont);
		msaveclick.setAllCaps(false);
		msaveclick.setText("s");
		mPreview = (TextView) findViewById(R.id.preview_icon);
		mPreview.setTypeface(sfProFont);
		mPreview.setAllCaps(false);
		mPreview.setText(ShelfUIConstants.PROFILE_PASS_PREVIEW_IC_TEXT);
		mProfileSettingChangePasswordContainer= (RelativeLayout) findViewById(R.id.profile_setting_change_password_container);
		// The change-password form starts hidden; a click on mChangepassword reveals it.
		mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
		mUserdetailslayout = (RelativeLayout) findViewById(R.id.user_details_layout);		
		mSaveButton = (Button) findViewById(R.id.save);
		mSaveButton.setAllCaps(true);
		mEditprofilesave = (Button) findViewById(R.id.edit_profile_save);
		mEditprofilecancel = (Button) findViewById(R.id.edit_profile_cancel);
		mCancel = (Button) findViewById(R.id.cancel);
		mCancel.setAllCaps(true);
		mTxtSelectlang=(TextView) findViewById(R.id.txtSelectlang);
		mTxtSelectlang.setText(getResources().getText(R.string.language));
		mSpinner=(Spinner)findViewById(R.id.spinner);
		mProfileSettingChangePasswordCurrent = (EditText) findViewById(R.id.profile_setting_change_password_old);
		mProfileSettingChangePasswordNew = (EditText) findViewById(R.id.profile_setting_change_password_new);
		mProfileSettingChangePasswordConfirmNew = (EditText) findViewById(R.id.profile_setting_change_password_renew);
		
		mUpdatepic = (RelativeLayout) findViewById(R.id.update_pic_layout);
		mUpdatepic.getBackground().setLevel(3200);

		mAcepSupport = (TextView) findViewById(R.id.acepSupport);
		mAcepSupport.setPaintFlags(mAcepSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mAcepSupportLayout = (LinearLayout) findViewById(R.id.acepSupportLayout);
		mAcepSupport.setOnClickListener(this);

			
		mNew_pass_container =(RelativeLayout) findViewById(R.id.new_pass_container);
		mTxtProfile = (TextView) findViewById(R.id.txtProfile);
		mTxtProfile.setText(getResources().getString(R.string.profile_setting_text_profile));
		mTxtfirstName = (TextView) findViewById(R.id.txtfirstname);
		mTxtlastName = (TextView) findViewById(R.id.txtlastname);
		dividerview1 = (View) findViewById(R.id.or);
		dividerview2 = (View) findViewById(R.id.and);
		mName_Email = (RelativeLayout) findViewById(R.id.name_email);
		if(!getResources().getBoolean(R.bool.name_and_email_visibile)) {
			mName_Email.setVisibility(View.GONE);
		} else {
			mName_Email.setVisibility(View.VISIBLE);
		}

		// The spinner lists the language array in order, so position 0 is Kalaallisut and position
		// 1 is Dansk, which matches the case numbers in onItemSelected.
		mSpinner .setOnItemSelectedListener(this);
		mArrayadapter =new ArrayAdapter(this, R.layout.spinner_item, language);
		mArrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mArrayadapter);
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)){
			// Restores the position that onItemSelected stored as a string. onItemSelected writes
			// only "0" or "1", and an empty value, meaning nothing has been chosen yet, is
			// skipped.
			String selectedPositon = Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs", "position","");
			if (!selectedPositon.isEmpty())
				mSpinner.setSelection(Integer.parseInt(selectedPositon));
		}
		// When name editing is switched off, the name fields and their save and cancel buttons are
		// hidden, so the details panel shows only the picture controls.
		if(!getResources().getBoolean(R.bool.show_profile_name_edit)){
			mTxtfirstName.setVisibility(View.GONE);
			mFirstnameEdttxt.setVisibility(View.GONE);
			mTxtlastName.setVisibility(View.GONE);
			mLastnameEdttxt.setVisibility(View.GONE);
			mEditprofilecancel.setVisibility(View.GONE);
			mEditprofilesave.setVisibility(View.GONE);
		}
		
		// The language row appears only in is_nanoq_greenland builds. The spinner divider is
		// hidden in both branches.
		if (getResources().getBoolean(R.bool.is_nanoq_greenland)){
			mSpinner.setVisibility(View.VISIBLE);
			mTxtSelectlang.setVisibility(View.VISIBLE);
			mSpinnerLine.setVisibility(View.GONE);
		} else {
			mSpinner.setVisibility(View.GONE);
			mTxtSelectlang.setVisibility(View.GONE);
			mSpinnerLine.setVisibility(View.GONE);
		}

		mprofilesetting.setOnClickListener(this);
		mPreview.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mEditprofilesave.setOnClickListener(this);
		mEditprofilecancel.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		disablePasswordDone(false,  0.5f);
		mchangeCoverpic.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mChangepassword.setOnClickListener(this);
		mchangeCover.setOnClickListener(this);
		mProfileSettingChangePasswordContainer.setOnClickListener(this);
		mUserdetailslayout.setOnClickListener(this);
		msaveclick.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		mTermsAndCondition.setOnClickListener(this);
		mNewprofilepic.setOnClickListener(this);
		mPrivacyPolicy.setOnClickListener(this);
		// Subscribes to upload results, which arrive in profilePicUploadStatus; onDestroy removes
		// the subscription.
		UserController.getInstance(NewProfileSetting.this).getUserVO().registerProfilePicStatus(this);

		// To Change EditText cursor color
	try {
		// Sets the hidden mCursorDrawableRes field by reflection to give both name fields a custom
		// cursor. If the field is missing or cannot be accessed, the exception is swallowed and
		// the default cursor remains.
		Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
		fCursorDrawableRes.setAccessible(true);
		fCursorDrawableRes.set(mFirstnameEdttxt, R.drawable.cursor);
		fCursorDrawableRes.set(mLastnameEdttxt, R.drawable.cursor);
	}
	catch (Exception ignored) {
	}


		String firstname = UserController.getInstance(this)
				.getUserVO().getFirstName();
		String lastname = UserController.getInstance(this)
				.getUserVO().getLastName();
		String userName = UserController.getInstance(this)
				.getUserVO().getUserName();

		// Loads the stored picture or the default avatar before the theme is applied; the summary
		// labels and both edit fields are then filled from the same UserVO values.
		profilePicSetting();
		setTheme();
		mEditProfileEmailtxt.setText(userName);
		mEmailIdtxt.setText(userName);
		mDisplaynametxt.setText(firstname);
		mFirstnameEdttxt.setText(firstname);
		mLastnameEdttxt.setText(lastname);
		mLastnametxt.setText(lastname);
		mVersiontxt.setText(getResources().getString(R.string.version_txt)+" "+ getResources().getString(R.string.app_version_name));
		mProfileSettingPic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(),
				UserController.getInstance(this).getUserVO().getUserID() + "", true);
		mProfileSettingPic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
		mNewprofilepic.setBorderColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileBorder()));
		mNewprofilepic.setImage(UserController.getInstance(this).getUserVO().getProfilePic(),
				UserController.getInstance(this).getUserVO().getUserID() + "", true);
		// Both link URLs come from the stored settings of the current user, and a null or empty
		// URL hides its link. If both are present, both links and both dividers show; with privacy
		// only, the privacy link and dividerview1 show; with terms only, the terms link and
		// dividerview2 show; with neither, all four are hidden.
		privacyPolicyAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmPrivacyPolicyLinkUrl();
		termsAndConditionsAvailability = DBController.getInstance(this).getManager().getUserSettings(UserController.getInstance(this).getUserVO().getUserID()).getmTermsAndConditionsLinkUrl();
		if((privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty()) && (termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty())){
			dividerview2.setVisibility(View.VISIBLE);
			dividerview1.setVisibility(View.VISIBLE);
			mPrivacyPolicy.setVisibility(View.VISIBLE);
			mTermsAndCondition.setVisibility(View.VISIBLE);
		}else{
			if(privacyPolicyAvailability != null && !privacyPolicyAvailability.isEmpty()){
				dividerview1.setVisibility(View.VISIBLE);
				dividerview2.setVisibility(View.GONE);
				mPrivacyPolicy.setVisibility(View.VISIBLE);
				mTermsAndCondition.setVisibility(View.GONE);
			}else {
				if(termsAndConditionsAvailability != null && !termsAndConditionsAvailability.isEmpty()){
					dividerview2.setVisibility(View.VISIBLE);
					dividerview1.setVisibility(View.GONE);
					mPrivacyPolicy.setVisibility(View.GONE);
					mTermsAndCondition.setVisibility(View.VISIBLE);
				}else{
					dividerview2.setVisibility(View.GONE);
					mPrivacyPolicy.setVisibility(View.GONE);
					mTermsAndCondition.setVisibility(View.GONE);
					dividerview1.setVisibility(View.GONE);
				}
			}
		}

		// This line alone is guarded by a null check; setTheme relies on its own try block
		// instead.
		if(GlobalDataManager.getInstance().getTheme()!=null) {
			mChangepasswordMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getBackground()));
		}

		// ACEP builds show the support link unchanged. AAO builds reuse the same row relabelled as
		// "contact us", and onClick then sends an email for it instead of opening a page.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mAcepSupportLayout.setVisibility(View.VISIBLE);
		} else if(getResources().getBoolean(R.bool.is_AAO)){
			mAcepSupportLayout.setVisibility(View.VISIBLE);
			mAcepSupport.setText(getResources().getString(R.string.contact_us));
		}else {
			mAcepSupportLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Applies colours from the global theme tree in sequence. Every value goes through
	 * Color.parseColor, so a missing theme node throws NullPointerException and a malformed colour
	 * throws IllegalArgumentException. Either one stops the sequence at that line, and the views
	 * after it keep their layout colours because the catch swallows the exception.
	 */
	private void setTheme(){
		try{
			mTopContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getBackground()));
			mProfileSettingChangePasswordNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
			mProfileSettingChangePasswordNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
			mVersiontxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEditPopup().getTextColor()));
			mBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileBorder()));
			mTxtProfile.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
			mchangeCoverpic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getIconsColor()));
			mChangepassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
			mResetPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getChangePasswordLinkTextColor()));
			mDisplaynametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
			mLastnametxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileName()));
			mEmailIdtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getProfileMailid().getTextColor()));
			mAboutUs.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mPrivacyPolicy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mTermsAndCondition.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mAcepSupport.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getLinkTextColor()));
			mLogOutcontainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground()),
					new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getSignout().getBackground())));
			mprofilesetting.setBackgroundColor(Color.parseColor( GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundBottom()));
			mCamera.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getIconsColor()));
			mUpdateProfilepic.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileImageEdit().getTextColor()));
			mEditProfileEmailtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getProfileMailid().getTextColor()));
			mTxtfirstName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
			mFirstnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
			mFirstnameEdttxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
			mTxtlastName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
			mLastnameEdttxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getInputTextColor()));
			mLastnameEdttxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getHintTextColor()));
			mEditprofilesave.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
					new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
			mEditprofilesave.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
			mSaveButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground()),
					new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getBackground())));
			mSaveButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getProfileEdit().getActionButton().getTextColor()));
			mProfileSettingChangePasswordCurrent.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
			mProfileSettingChangePasswordCurrent.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
			mPreview.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getIconsColor()));
			mProfileSettingChangePasswordConfirmNew.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getHintTextColor()));
			mProfileSettingChangePasswordConfirmNew.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfile().getChangePassword().getInputTextColor()));
			mMainContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getProfilePopup().getBackgroundTop()));
		}catch (Exception e){}
	}

	/**
	 * Clears the view to transparent before loading the stored picture path, or decodes the
	 * bundled default avatar when the path is empty. getProfilePic is used without a null check,
	 * so it must return a string here.
	 */
	private void profilePicSetting() {

		if (!UserController.getInstance(this)
				.getUserVO().getProfilePic().isEmpty()) {

			mProfileSettingPic.setImageResource(android.R.color.transparent);
			mProfileSettingPic.setImage(
					UserController.getInstance(this).getUserVO().getProfilePic(),
					"" + UserController.getInstance(this).getUserVO().getUserID(),
					true);


			 } else {
				 mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						 R.drawable.docket_default_user));
		  }
	}	

	private String getVersionCode() {
		String versionName = "";
		try {
			PackageInfo package1 = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = package1.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * The single place that sets Save's enabled state and opacity together. Callers pair true with
	 * 1.0f and false with 0.5f, so a disabled button always looks dimmed.
	 */
	private void disablePasswordDone( boolean isEnable,float alpha) {
		mSaveButton.setEnabled(isEnable);
		mSaveButton.setAlpha(alpha);
	}
	
	/**
	 * Works on the new-password field only. Visible mode switches it to a plain text input type.
	 * Hidden mode uses the password variation when the field has non-blank text, otherwise plain
	 * text, and in both cases applies the password transformation. The cursor is then moved to the
	 * end of any non-blank text so further typing appends.
	 */
	private void togglePasswordVisibility(){
		if(_isPasswordVisible){
			mProfileSettingChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT);
			mPreview.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
		}else{
			if (mProfileSettingChangePasswordNew.getText()
					.toString().trim().length() > 0) {
				mProfileSettingChangePasswordNew
						.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
										| InputType.TYPE_CLASS_TEXT);
			} else {
				mProfileSettingChangePasswordNew
						.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			mProfileSettingChangePasswordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mPreview.setText( ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
		}

		if (mProfileSettingChangePasswordNew.getText()
				.toString().trim().length() > 0) {
			mProfileSettingChangePasswordNew.setSelection(mProfileSettingChangePasswordNew.getText().length());
		}

	}


	/**
	 * Changes the locale of the activity's resources in place, without restarting the activity. It
	 * calls onConfigurationChanged to reload the visible labels and saves the code under "locale"
	 * so onCreate can apply it next time.
	 */
	private void setLocale(String lang) {
		 mLocale = new Locale(lang);
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = mLocale;
		resources.updateConfiguration(configuration, displayMetrics);
		onConfigurationChanged(configuration);
		Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "locale", lang);

	}

	/**
	 * Maps position 0 to "kl" and position 1 to "da"; any other position changes nothing. The
	 * position and the code are stored in shared preferences and in GlobalDataManager, where other
	 * code can read the choice.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
							   int position, long id) {
		switch (position) {

			case 0:
				setLocale("kl");
				Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "position", "0");
				Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "locale", "kl");
				GlobalDataManager.getInstance().setLanguageSelectedPosition(0);
				GlobalDataManager.getInstance().setSelectedLanguage("kl");

				break;
			case 1:
				setLocale("da");
				Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "position", "1");
				Utils.insertSharedPrefernceStringValues(NewProfileSetting.this, "myPrefs", "locale", "da");
				GlobalDataManager.getInstance().setLanguageSelectedPosition(1);
				GlobalDataManager.getInstance().setSelectedLanguage("da");
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Runs both on real configuration changes and on the direct call from setLocale. When a locale
	 * has been chosen, it writes that locale back into the new configuration and the JVM default,
	 * so the chosen language stays after a change such as rotation. It then reloads the strings
	 * that are set in code instead of by the layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mLocale != null) {
			newConfig.locale = mLocale;
			Locale.setDefault(mLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}

		mAboutUs.setText(R.string.AboutUs);
		mTxtProfile.setText(R.string.profile_setting_text_profile);
		mLogoutBtn.setText(R.string.signout_text);
		mVersiontxt.setText(getResources().getString(R.string.version_txt)+" "+ getResources().getString(R.string.app_version_name));
		// Guarded because the language label may be absent from a layout variant.
		if (mTxtSelectlang != null)
			mTxtSelectlang.setText(R.string.language);

	}

	/**
	 * Dispatches by view identity. The first chain switches panels and runs actions; a separate
	 * check after it opens the picture picker. So a click on mchangeCover both shows the details
	 * panel in the first chain and starts a cover capture in the second.
	 */
	@Override
	public void onClick(View v) { 
		// Shows the password form and hides the summary, the details panel and the edit icons.
		if (v == mChangepassword) {
			mProfileSettingChangePasswordContainer.setVisibility(View.VISIBLE);
			mChangepasswordMainContainer.setVisibility(View.VISIBLE);
			mUserdetailslayout.setVisibility(View.GONE);
			mprofilesetting.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			msaveclick.setVisibility(View.GONE);
			Utils.IsDeviceTypeMobile(NewProfileSetting.this);
			mchangeCoverpic.setVisibility(View.GONE);

		} else if (v == mBack || v == mCancel || v == mEditprofilecancel) {
			onBackPressed();
			if(v == mCancel){
				mchangeCoverpic.setVisibility(View.VISIBLE);
			}
			
		} else if (v == mPreview) {
			_isPasswordVisible = !_isPasswordVisible;
			togglePasswordVisibility();
		} else if (v == mchangeCoverpic) {
			mMainContainer.setVisibility(View.VISIBLE);
			mUserdetailslayout.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mprofilesetting.setVisibility(View.GONE);
			mProfileSettingPic.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			mEmailIdtxt.setVisibility(View.GONE);
			mDisplaynametxt.setVisibility(View.GONE);
			mUpdatepic.setVisibility(View.VISIBLE);
			mchangeCoverpic.setVisibility(View.GONE);
			msaveclick.setVisibility(View.GONE);
			mCameraIcon.setVisibility(View.GONE);
			mLastnametxt.setVisibility(View.GONE);

		} else if (v == mprofilesetting) {
			mprofilesetting.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mUserdetailslayout.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			msaveclick.setVisibility(View.GONE);
			mCameraIcon.setVisibility(View.GONE);
			
		} else if (v == mEditprofilesave) {
			mprofilesetting.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mUserdetailslayout.setVisibility(View.GONE);
			mProfileSettingPic.setVisibility(View.VISIBLE);
			mEmailIdtxt.setVisibility(View.VISIBLE);
			mchangeCoverpic.setVisibility(View.VISIBLE);
			mDisplaynametxt.setVisibility(View.VISIBLE);
			mLastnametxt.setVisibility(View.VISIBLE);
			msaveclick.setVisibility(View.GONE);
			mCameraIcon.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			mDisplaynametxt.setText(mFirstnameEdttxt.getText().toString());
			mLastnametxt.setText(mLastnameEdttxt.getText().toString());
			if(Utils.isOnline(this)) {
				if ((mFirstnameEdttxt != null) && !(mFirstnameEdttxt.getText().toString().replaceAll(" ", "").isEmpty())) {
					// A name made only of tabs passes the space-removal check above but is empty
					// after trim, so it reaches this branch's mandatory-name alert instead of the
					// upload.
					if (mFirstnameEdttxt.getText().toString().trim().length() > 0) {
						Intent intent = new Intent(this, ProfilePicUploadService.class);
						intent.putExtra("firstName", mFirstnameEdttxt.getText().toString());
						intent.putExtra("lastName", mLastnameEdttxt.getText().toString());
						startService(intent);

					 } else {
						DialogUtils.showOKAlert(null, 1, NewProfileSetting.this,getString(R.string.alert_title),getString(R.string.firtname_mandatory_msg), null);
					}
				} else {
					// A blank first name reopens the details panel with Save visible so the user
					// can correct it, then shows the mandatory-name alert.
					if (mFirstnameEdttxt.getText().toString().trim().length() == 0) {

						mUserdetailslayout.setVisibility(View.VISIBLE);
						mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
						mChangepasswordMainContainer.setVisibility(View.GONE);
						mprofilesetting.setVisibility(View.GONE);
						mProfileSettingPic.setVisibility(View.GONE);
						mchangeCover.setVisibility(View.GONE);
						mEmailIdtxt.setVisibility(View.GONE);
						mDisplaynametxt.setVisibility(View.GONE);
						mUpdatepic.setVisibility(View.VISIBLE);
						mLastnametxt.setVisibility(View.GONE);
						mchangeCoverpic.setVisibility(View.GONE);
						msaveclick.setVisibility(View.VISIBLE);
						mCameraIcon.setVisibility(View.GONE);
						DialogUtils.showOKAlert(null, 1, NewProfileSetting.this,getString(R.string.alert_title),getString(R.string.firtname_mandatory_msg), null);
					}

				}
				showOkDialog();
		    }else{
		    	mUserdetailslayout.setVisibility(View.VISIBLE);
				mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
				mChangepasswordMainContainer.setVisibility(View.GONE);
				mprofilesetting.setVisibility(View.GONE);
				mProfileSettingPic.setVisibility(View.GONE);
				mchangeCover.setVisibility(View.GONE);
				mEmailIdtxt.setVisibility(View.GONE);
				mDisplaynametxt.setVisibility(View.GONE);
				mLastnametxt.setVisibility(View.GONE);
				mUpdatepic.setVisibility(View.VISIBLE);
				mchangeCoverpic.setVisibility(View.GONE);
				msaveclick.setVisibility(View.VISIBLE);
				mCameraIcon.setVisibility(View.GONE);
				mLastnametxt.setVisibility(View.GONE);
		    	DialogUtils.showOKAlert(new View(NewProfileSetting.this), 1, NewProfileSetting.this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet),null);
		    }
		} else if (v == mchangeCover) {
			mUserdetailslayout.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mprofilesetting.setVisibility(View.GONE);
			mProfileSettingPic.setVisibility(View.GONE);
			mEmailIdtxt.setVisibility(View.GONE);
			mDisplaynametxt.setVisibility(View.GONE);
			mLastnametxt.setVisibility(View.GONE);
			mUpdatepic.setVisibility(View.VISIBLE);
			mchangeCoverpic.setVisibility(View.GONE);
			mLastnametxt.setVisibility(View.GONE);

		} else if (v == mLogOutcontainer) {
				// Logout asks for confirmation first; only the positive button clears state and
				// leaves the screen.
				DialogUtils.showOKCancelAlert(new View(this), NewProfileSetting.this, getResources().getString(R.string.signout_title),
						getResources().getString(R.string.signout_message), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
						new OnDialogYesNoActionListner() {
							@Override
							public void onPostiveClick(Object object) {
								// Download-all queues, in-flight downloads and the list of
								// collection books being downloaded are cleared only when the
								// download manager reports it is running.
								if (DownloadController.getInstance(
										NewProfileSetting.this)
										.getDownloadManager().isRunning()) {
									DownloadController
											.getInstance(NewProfileSetting.this)
											.getDownloadAllManager()
											.clearDownloadAllQueue();
									DownloadController
											.getInstance(NewProfileSetting.this)
											.getDownloadManager()
											.stopAllDownloads();
									GlobalDataManager.getInstance()
											.getCollectionbookdownloading()
											.clear();
									GlobalDataManager.getInstance()
											.setDownloadAllClicked(false);
								}
								// Marks the user as logged out in the database by ID. The ID is
								// read from UserController, so this call has to come before
								// destroy below.
								DBController
										.getInstance(NewProfileSetting.this)
										.getManager()
										.logoutUserByID(
												UserController.getInstance(
														NewProfileSetting.this)
														.getUserVO().getUserID());
								UserController
										.getInstance(NewProfileSetting.this)
										.getBookManager().getBookCollection()
										.clear();
								UserController
										.getInstance(NewProfileSetting.this)
										.destroy();
								if (GlobalDataManager.getInstance().getCateList() != null) {
									GlobalDataManager.getInstance().getCateList().clear();
								}

								 // The LoginScreen_V2 flag selects which login activity starts.
								 // The new-task and clear-task flags make it the only activity in
								 // its task, and finish then closes this screen.
								 Intent i = null;
									if(getResources().getBoolean(R.bool.LoginScreen_V2)) {
										i = new Intent(NewProfileSetting.this, NewLoginScreen.class);

									}else{
										i = new Intent(NewProfileSetting.this,LoginActivity.class);
									}

								i.putExtra("tab", 0);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
								finish();
									GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

							}

							@Override
							public void onNegativeClick(Object object) {
							}
						});
		}
		 else if(v==mAboutUs){
			aboutUs(v);		
		}else if (v == mPrivacyPolicy) {
			openWebViewLink(privacyPolicyAvailability);
		}else if(v == mTermsAndCondition){
			openWebViewLink(termsAndConditionsAvailability);
		}else if(v==mAcepSupport){
			// AAO builds open an email chooser addressed to the contact address; if no app can
			// handle it, the ActivityNotFoundException is caught and nothing is shown. Other
			// builds open the support page in the web view.
			if (getResources().getBoolean(R.bool.is_AAO)) {
				Intent intent= new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_us_emailid)});
				try {
					startActivity(Intent.createChooser(intent, "Send mail"));
				} catch (ActivityNotFoundException e) {
				}
		  } else {
				String acepSupportURl = "https://support.example/account/#/messageus";
				openWebViewLink(acepSupportURl);
		  }
		} else if (v == mSaveButton) {
			if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(NewProfileSetting.this)) {
				if (isInputValid()) {
					Utils.hideKeyboard(this);
					password = mProfileSettingChangePasswordNew.getText().toString();

					new ChangePassword().execute(password);

					mSaveButton.setEnabled(false);
					mSaveButton.setAlpha(0.5f);
				}
			}else{
				DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
			}

		}

		// Picture changes need a network connection. The profile avatar and the cover link set the
		// target flag to false and true respectively before the picker dialog opens.
		if (v == mNewprofilepic) {
			mClickonCoverpicChange = false;
			if(Utils.isOnline(NewProfileSetting.this)){
				callForCapturingImage(mClickonCoverpicChange);
			}else{
				DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else if (v == mchangeCover) {
			mClickonCoverpicChange = true;
			if(Utils.isOnline(NewProfileSetting.this)){
				callForCapturingImage(mClickonCoverpicChange);
			}else{
				DialogUtils.displayToast(this, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}

	Uri imageUri	= null;
	/**
	 * Opens the CameraGallery dialog with this activity as its controller; the dialog calls back
	 * into defaultPicture, cameraPicture or galleryPicture. The cover-or-profile target travels in
	 * mClickonCoverpicChange, which onClick sets just before this call. The dialog can be
	 * dismissed by touching outside it.
	 */
	private void callForCapturingImage(boolean coverPicUpdate) {
		mCameraGallery = new CameraGallery(this, this);
		mCameraGallery.show();
		mCameraGallery.setCanceledOnTouchOutside(true);
		mCameraGallery.setCancelable(true);
	}
	
	private void setBackgroundDrawable() {
	}
	/**
	 * Shows a notice titled with the profile-update message; its OK button only dismisses the
	 * dialog.
	 */
	public void showOkDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);        
        builder.setTitle(getResources().getString(R.string.profile_update_msg));        
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
        });
        builder.show();
	}

	/**
	 * Resets the picture to the bundled default avatar. It first backs up the current picture so a
	 * failed upload can restore it in profilePicUploadStatus, then saves and shows the default
	 * locally, and uploads it as a string from bitMapToString with empty first and last names.
	 */
	@Override
	public void defaultPicture() {		
		com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
		Bitmap mDefaultBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.docket_default_user);
		com.rentalio.kitaboocloud.utils.Utils.saveBitmap(mDefaultBitmap, NewProfileSetting.this);
		mProfileSettingPic.setImage(
				UserController.getInstance(this).getUserVO().getProfilePic(),
				UserController.getInstance(this).getUserVO().getUserID() + "",
				false);
		String encodedBmap = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(mDefaultBitmap);		
		
		Intent intent = new Intent(this, new ProfilePicUploadService().getClass());
		intent.putExtra("profilePicData", encodedBmap);
		intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
		intent.putExtra("firstName", "");
		intent.putExtra("lastName", "");
		startService(intent);
		toggleStatus=false;
		toggleProfileChangeButton(toggleStatus);
	}

	@Override
	public void cameraPicture() {
			callCamera();
	}
	/**
	 * Display names for the spinner; their order fixes the positions that onItemSelected maps to
	 * language codes.
	 */
	String[] language =new String[] {"Kalaallisut","Dansk"};
	File imgFile;
	private ArrayAdapter mArrayadapter;

	/**
	 * Backs up the current picture and prepares a scratch file. It then creates a MediaStore entry
	 * for the camera to write into and starts the capture for ACTIVITY_CODE_CAMERA. Any exception
	 * along the way is printed and no capture starts.
	 */
	private void callCamera()  {
		try {
			
			com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
			Intent ofile = null;
			String Curtimestamp;
	
				// The file name is the user ID plus ".jpg", so user 42 gets 42.jpg in the
				// camera-data DCIM folder. Deleting and recreating the file makes every capture
				// start from an empty file.
				Curtimestamp = UserController.getInstance(this).getUserVO().getUserID()+ ".jpg";
				String camdata = Constants.CAMDATA + Environment.DIRECTORY_DCIM + "/";
				imgFile = (new File(camdata + Curtimestamp));
	
				File f = new File(String.valueOf(imgFile));
				if (f.exists())
					f.delete();
	
					f.createNewFile();
				f.setWritable(true, false);
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, f.getAbsolutePath());
				values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
				// The camera writes into the new MediaStore entry, and its URI is kept in imageUri
				// for onActivityResult. imgFile is deleted once the result has been saved
				// elsewhere.
				imageUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	
				ofile = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				String photoFileName = this.getExternalFilesDir("")
						+ "/" + Constants.getROOTFOLDER();
				// Hints asking the camera app to open the front lens; camera apps that do not
				// recognise these extras ignore them.
				ofile.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
				ofile.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
				ofile.putExtra("android.intent.extras.CAMERA_FACING", 1);
				ofile.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	
				// Starts the capture only if some app can handle it; otherwise a
				// device-not-supported toast is shown.
				if (ofile.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(ofile, ACTIVITY_CODE_CAMERA);
				} else {
					DialogUtils.displayToast(NewProfileSetting.this,getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
				}
			}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void galleryPicture() {
		callGallery();
	}

	/**
	 * Backs up the current picture, then asks for any image through ACTION_GET_CONTENT. The picked
	 * URI is sent straight to callCrop in onActivityResult without rotation.
	 */
	private void callGallery() {
		com.rentalio.kitaboocloud.utils.Utils.backupPreviousProfilePic(NewProfileSetting.this);
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		pickIntent.setType("image/*");		
		if (pickIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(pickIntent, ACTIVITY_CODE_GALLERY);
		} else {
			DialogUtils.displayToast(NewProfileSetting.this, getResources().getString(R.string.device_not_supported), Toast.LENGTH_SHORT, Gravity.CENTER);
		}
	}

	private Uri getURL(){
		return Uri.fromFile((getFile()));
	}
	/**
	 * Profile-picture target: a "ProfilePics" folder under the external storage root folder,
	 * created if missing, holding the file "<userID>.jpg". Both the camera save and the crop
	 * output use this file when the target is the profile picture.
	 */
	private File getFile(){
		File file = new  File(Environment.getExternalStorageDirectory()
				.toString() + "/" + Constants.ROOTFOLDER + "ProfilePics");
		if(!file.exists()){
			file.mkdirs();
		}
		return new  File(file,UserController.getInstance(this).getUserVO()
				.getUserID() + ".jpg");
	}
	/**
	 * Decodes the full-size image behind the URI through a read-only file descriptor. Returns null
	 * if the descriptor cannot be opened.
	 */
	private  Bitmap uriToBitmap(Uri uri) {
		Bitmap bitmap = null;

		try {
			ParcelFileDescriptor parcelFileDescriptor;
			parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			bitmap  = BitmapFactory.decodeFileDescriptor(fileDescriptor);
			parcelFileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Rotates by the given number of degrees; a 90 or 270 degree turn swaps the sides, so a
	 * 4000x3000 bitmap becomes 3000x4000. The source bitmap is recycled, so callers must switch to
	 * the returned bitmap, as onActivityResult does by reassigning bm.
	 */
	private static Bitmap rotateImage(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),matrix,true);
		source.recycle();
		return rotatedBitmap;
	}
	/**
	 * Writes the bitmap as JPEG at quality 100 to imageFile and also inserts a copy into the
	 * MediaStore images collection. If the file cannot be opened it returns early and nothing is
	 * written or inserted.
	 */
	private void saveImageToFile(Bitmap bitmap, File imageFile){

		OutputStream fOut = null;
		String path = Environment.getExternalStorageDirectory().toString();
		file = imageFile;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file.getName(), null);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles the three stages of a picture change. A camera result is decoded, rotated to match
	 * its EXIF orientation, saved to the cover or profile file and sent to crop. A gallery result
	 * is sent to crop directly. A crop result is decoded from the target file and saved, and for
	 * the profile picture it is also uploaded and shown. Any result other than RESULT_OK, from any
	 * of the three stages, calls deleteProfilePic with true.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mFirstnameEdttxt);
		if (resultCode == RESULT_OK) {
				
				if (requestCode == ACTIVITY_CODE_CAMERA) {

					if (imageUri != null) {
						Bitmap bm = uriToBitmap(imageUri);
						try {
							InputStream exifStream = getContentResolver().openInputStream(imageUri);
							// From API 24 the EXIF data is read from the content stream; older
							// versions fall back to the URI's path. A missing orientation tag
							// defaults to 1, the normal orientation, and leaves the bitmap
							// unrotated.
							ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(exifStream) : new ExifInterface(imageUri.getPath());
							int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
							exifStream.close();
							Bitmap bmRotated ;
							switch (orientation) {
								case ExifInterface.ORIENTATION_ROTATE_90:
									bmRotated = rotateImage(bm, 90);
									bm = bmRotated;
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									bmRotated = rotateImage(bm, 180);
									bm= bmRotated;
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									bmRotated = rotateImage(bm, 270);
									bm= bmRotated;
									break;
								case ExifInterface.ORIENTATION_NORMAL:
								default:
									break;
							}
						} catch (Exception e) {
						}
						// The rotated image overwrites the cover or profile file, the scratch file
						// from callCamera is deleted, and the same file is then passed to callCrop
						// as its source.
						if (mClickonCoverpicChange) {
							saveImageToFile(bm,getCoverPicFile());
							if (imgFile.exists()) {
								imgFile.delete();
							}
							callCrop( getURL(getCoverPicFile()));
						} else {
							saveImageToFile(bm, getFile());
							if (imgFile.exists()) {
								imgFile.delete();
							}
							callCrop(getURL(getFile()));
						}

					}

				}else if (requestCode == ACTIVITY_CODE_GALLERY) {
					// A gallery result without an intent ends here, before super.onActivityResult
					// is called.
					if (data == null) {
						return;
					} else {
						Uri photoUri = data.getData();
						callCrop(photoUri);
					}
				} else if (requestCode == ACTIVITY_CODE_CROP_IMAGE) {

					// Both branches read the file that callCrop used as output. Only the profile
					// branch uploads the image and updates the two visible pictures; the cover
					// branch just saves the bitmap through saveBitmap.
					if (mClickonCoverpicChange) {

						Bitmap bmp =	BitmapFactory.decodeFile((getCoverPicFile().getAbsolutePath()));

							com.rentalio.kitaboocloud.utils.Utils.saveBitmap(bmp, NewProfileSetting.this);
					} else {
							Bitmap b =	BitmapFactory.decodeFile((getFile().getAbsolutePath()));
							com.rentalio.kitaboocloud.utils.Utils.saveBitmap(b, NewProfileSetting.this);
							String encodedBmap = com.rentalio.kitaboocloud.utils.Utils.bitMapToString(b);
							
							Intent intent = new Intent(this, ProfilePicUploadService.class);
							intent.putExtra("profilePicData", encodedBmap);
							intent.putExtra("profilePicMessage", getResources().getString(R.string.profile_pic_upload_failed));
							intent.putExtra("firstName", "");
							intent.putExtra("lastName", "");
							startService(intent);
							mNewprofilepic.setImageBitmap(b);
							mProfileSettingPic.setImageBitmap(b);
					}
				}
		}else{	    com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, true); }

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Cover-picture target: "<userID>coverpic.jpg" in the compat profile-picture folder, created
	 * empty if missing. Exceptions are swallowed, so the returned File can exist without having
	 * been created, and it stays null if construction itself failed.
	 */
	private File getCoverPicFile() {
		File file = null;
		try {
			file = new File(Utils.getProfilePicFolderPathCompat(), UserController.getInstance(this).getUserVO()
					.getUserID() + "coverpic.jpg");
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
		}
		return file;
	}

	/**
	 * Sends picUri to the crop activity with a 200x200 output and a white outline (0xFFffffff),
	 * with face detection off. The output goes to the cover file or the profile file according to
	 * mClickonCoverpicChange, so the crop overwrites that file and the crop result reads it back.
	 */
	private void callCrop( Uri picUri) {
		Uri outUri;
		if (mClickonCoverpicChange) {
			outUri = getURL(getCoverPicFile());
				
		} else {
			outUri = getURL(getFile());
		}
		
		CropImageIntentBuilder cropImage = new CropImageIntentBuilder(200, 200, outUri);
		cropImage.setOutlineColor(0xFFffffff);
		cropImage.setSourceImage(picUri);
		cropImage.setDoFaceDetection(false);
		startActivityForResult(cropImage.getIntent(this), ACTIVITY_CODE_CROP_IMAGE);
	}
	private Uri getURL(File file){
		return Uri.fromFile((file));
	}
	/**
	 * Sizes mMainContainer only when the saved shelf type is MOBILE. The width is the screen width
	 * in portrait, or the screen height in landscape, minus 48 pixels; for example, 1080 becomes
	 * 1032. Using the height in landscape keeps the portrait width, and the height wraps its
	 * content.
	 */
	public void setParams() {
		if (Utils.getSharedPreferenceStringValue(NewProfileSetting.this, "myPrefs",
				Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(
				KitabooBookShelfType.MOBILE.toString())) {

			final ViewGroup.LayoutParams params = mMainContainer.getLayoutParams();
			if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
				params.width = getResources().getDisplayMetrics().widthPixels - (int)(16*3);
			} else {
				params.width = getResources().getDisplayMetrics().heightPixels - (int)(16*3);
			}

			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mMainContainer.setLayoutParams(params);
		}
	}
	/**
	 * Checks run in a fixed order, and only the first failure sets its error and takes focus. The
	 * order is: the current password must match the stored password after trimming; the new
	 * password must not be blank; its trimmed length must be 1 to 64; it must differ from the
	 * current password (for example, "abc" and "abc" fail); and confirm must equal new after
	 * trimming with the untrimmed lengths also equal. For example, "pass1" with confirm "pass1 "
	 * fails because the lengths are 5 and 6.
	 */
	private boolean isInputValid() {
		boolean isValid = false;
	    boolean isOldPasswordCorrect = UserController
				.getInstance(this)
				.getUserVO()
				.getPassword()
				.equals(mProfileSettingChangePasswordCurrent.getText()
						.toString().trim());
		if (!isOldPasswordCorrect) {
			mProfileSettingChangePasswordCurrent
					.setError(getResources().getString(
							R.string.wrong_password));
			mProfileSettingChangePasswordCurrent.requestFocus();
	    } else if (mProfileSettingChangePasswordNew.getText()
				.toString().trim().length() == 0) {
			// A whitespace-only entry is cleared from the field before the empty-password error is
			// shown.
			mProfileSettingChangePasswordNew.setText("");
			mProfileSettingChangePasswordNew
					.setError(getResources().getString(
							R.string.alert_empty_password));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (mProfileSettingChangePasswordNew
				.getText().toString().trim().length() < PASSWORD_CHARACTER_LOWER_LIMIT
				|| PASSWORD_CHARACTER_UPER_LIMIT < mProfileSettingChangePasswordNew
						.getText().toString().trim().length()) {
			mProfileSettingChangePasswordNew
					.setError(getResources().getString(
							R.string.alert_password_character_limit));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (mProfileSettingChangePasswordCurrent
				.getText()
				.toString()
				.trim()
				.equals(mProfileSettingChangePasswordNew.getText()
						.toString().trim())) {
			mProfileSettingChangePasswordNew
					.setError(getResources().getString(
							R.string.password_not_match));
			mProfileSettingChangePasswordNew.requestFocus();
		} else if (!(mProfileSettingChangePasswordNew
				.getText()
				.toString()
				.trim()
				.equals(mProfileSettingChangePasswordConfirmNew.getText()
						.toString().trim()) && mProfileSettingChangePasswordNew
				.getText().toString().length() == mProfileSettingChangePasswordConfirmNew
				.getText().toString().length())) {
			mProfileSettingChangePasswordConfirmNew
					.setError(getResources()
							.getString(
									R.string.confirmpassword_and_newpassword_mismatch));
			mProfileSettingChangePasswordConfirmNew
					.requestFocus();
		} else {
			isValid = true;
	    }
		return isValid;
	}
	
		
	private void toggleChangePassword(){
		clearALLPassword();
	}
	
	/**
	 * Empties all three password fields. Each setText fires the field's watcher, which disables
	 * Save.
	 */
	private void clearALLPassword() {
		mProfileSettingChangePasswordNew.setText("");
		mProfileSettingChangePasswordCurrent.setText("");
		mProfileSettingChangePasswordConfirmNew.setText("");
	}

	private void aboutUs(View v){
		Intent intent = new Intent(this, AboutUs.class);
		startActivity(intent);
	}

	/**
	 * Shows the edit icon again only when both edit-profile flags are true, then steps back one
	 * panel. From the password form or the details panel it returns to the summary and shows the
	 * summary labels again. Only when the summary itself is visible does the activity really go
	 * back. If none of the three panels is visible, nothing happens.
	 */
	@Override
	public void onBackPressed() {
		if(getResources().getBoolean(R.bool.pofile_edit_option) && getResources().getBoolean(R.bool.show_edit_profile_option))
		mchangeCoverpic.setVisibility(View.VISIBLE);
		if (mProfileSettingChangePasswordContainer.getVisibility() == View.VISIBLE) {
			mprofilesetting.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mUserdetailslayout.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			msaveclick.setVisibility(View.GONE);
		} else if (mUserdetailslayout.getVisibility() == View.VISIBLE) {
			mprofilesetting.setVisibility(View.VISIBLE);
			mProfileSettingChangePasswordContainer.setVisibility(View.GONE);
			mChangepasswordMainContainer.setVisibility(View.GONE);
			mUserdetailslayout.setVisibility(View.GONE);
			mProfileSettingPic.setVisibility(View.VISIBLE);
			mEmailIdtxt.setVisibility(View.VISIBLE);
			mchangeCoverpic.setVisibility(View.VISIBLE);
			mDisplaynametxt.setVisibility(View.VISIBLE);
			mLastnametxt.setVisibility(View.VISIBLE);
			msaveclick.setVisibility(View.GONE);
			mCameraIcon.setVisibility(View.GONE);
			mchangeCover.setVisibility(View.GONE);
			

		} else if (mprofilesetting.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}
	}

	
	
	/**
	 * Removes the upload-status subscription made in initView, so upload results no longer reach
	 * this finished activity.
	 */
	@Override
	protected void onDestroy() {
		UserController.getInstance(this)
		.getUserVO().unRegisterProfilePicStatus(this);
		super.onDestroy();
	}
  
	/**
	 * Called through the subscription registered in initView. On success it deletes the local copy
	 * (deleteProfilePic with true) and shows the stored picture, or the default avatar if the path
	 * is empty. On failure it deletes with false, restores the backup taken before the pick, and
	 * shows the session-expired alert when the error code equals SESSION_EXPIRE_ERRORCODE. After
	 * both outcomes, both picture views are reloaded from UserVO.
	 */
	@Override
	public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> err) {
		if (status) {
			com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this,true);
			if (!UserController.getInstance(this)
					.getUserVO().getProfilePic().isEmpty()) {

				mProfileSettingPic.setImage(
						UserController.getInstance(this).getUserVO().getProfilePic(),
						UserController.getInstance(this).getUserVO().getUserID() + "",false);

			} else {
				mProfileSettingPic.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.docket_default_user));
		   }
	   } else {
		    com.rentalio.kitaboocloud.utils.Utils.deleteProfilePic(this, false);
		    com.rentalio.kitaboocloud.utils.Utils.restorePreviousProfilePic(NewProfileSetting.this);
			// err can be null on failure, in which case no alert is shown.
			if (err != null
					&& err.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
				showSessionExpiredAlert();
			}

	    }
		mProfileSettingPic.setImage(
				UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(),
				UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "",false);

		mNewprofilepic.setImage(
				UserController.getInstance(getApplicationContext()).getUserVO().getProfilePic(),
				UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "",false);
    }

	/**
	 * The OK button logs the user out in the database and starts the launcher activity instead of
	 * this screen's login flow.
	 */
	private void showSessionExpiredAlert() {
		com.rentalio.commons.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController
						.getInstance(NewProfileSetting.this)
						.getManager()
						.logoutUserByID(
								UserController.getInstance(
										NewProfileSetting.this)
										.getUserVO().getUserID());
				Utils.startLauncherActivity(NewProfileSetting.this);
				GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
			}
		});
	}

	/**
	 * Forwards permission results to the picker dialog. It relies on callForCapturingImage having
	 * created mCameraGallery earlier.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mCameraGallery.updatePermissionInPreview(requestCode, permissions, grantResults);
	}
	
	 private void toggleProfileChangeButton(boolean toggleStatus) {
		}

	/**
	 * Changes the password off the UI thread while a non-cancellable progress dialog blocks input.
	 * The service result comes back through the listener methods; code 103 triggers a token
	 * refresh and the change is then sent again from requestCompleted.
	 */
	private class ChangePassword extends AsyncTask<String, Void, Void>
			implements IServiceResponseListener {

		ProgressDialog progressDialog = null;
		/**
		 * Trimmed new password, kept so the change can be resent after a token refresh.
		 */
		String password = "";
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NewProfileSetting.this);
			progressDialog.setMessage(NewProfileSetting.this.getText(R.string.toast_rest_password_in_progress).toString());
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			password = params[0].trim();
			ServiceHandler sh = new ServiceHandler(NewProfileSetting.this,getResources().getString(R.string.clientid));

			sh.changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO()
					.getToken(), UserController.getInstance(NewProfileSetting.this).getUserVO()
					.getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO()
					.getPassword(),params[0].trim(),this);
			return null;
		}

		@Override
		public void requestCompleted(IServiceResponse response) {
			// A token-refresh response stores the new token in KitabooSDKModel and the database,
			// then sends the password change again with the saved trimmed password.
			if(response.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){
				RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
				KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
				DBController.getInstance(getBaseContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
				ServiceHandler sh = new ServiceHandler(NewProfileSetting.this,getResources().getString(R.string.clientid));
				sh.changePasswordOfUser(UserController.getInstance(NewProfileSetting.this).getUserVO()
						.getToken(), UserController.getInstance(NewProfileSetting.this).getUserVO()
						.getUserName(), UserController.getInstance(NewProfileSetting.this).getUserVO()
						.getPassword(),password,this);
			} else {
				// Any other response is treated as success. The progress dialog is closed, and the
				// new-password field text, as typed, is saved into UserVO and the database, so
				// later isInputValid checks compare against it. Clearing the fields makes the
				// watchers disable Save, and the lines after that enable it again.
				progressDialog.dismiss();

				UserController
						.getInstance(NewProfileSetting.this)
						.getUserVO()
						.setUserPassword(
								mProfileSettingChangePasswordNew
										.getText().toString());
				DBController
						.getInstance(getApplicationContext())
						.getManager()
						.updateUser(
								UserController
										.getInstance(getApplicationContext())
										.getUserVO());

				Toast.makeText(NewProfileSetting.this, getResources().getString(R.string.toast_rest_password_success), Toast.LENGTH_LONG).show();
				toggleChangePassword();

				mSaveButton.setEnabled(true);
				mSaveButton.setAlpha(1.0f);

				mSaveButton.setEnabled(true);
				mSaveButton.setAlpha(1.0f);

			}

		}

		@Override
		public void requestErrorOccured(ServiceException serviceException) {
			if(serviceException!=null) {
				Iterator it = serviceException.getInvalidFields().entrySet().iterator();
				if (!serviceException.getInvalidFields().isEmpty()) {
					Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>) it.next();

					if (UserController
							.getInstance(getBaseContext())
							.getUserSettings()
							.getIsAutoLogOffEnabled()
							&& pairs
							.getValue() == 103) {
						showSessionExpiredAlert();
					} else if(pairs
							.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)  ) {
						ServiceHandler sh = new ServiceHandler(NewProfileSetting.this,getResources().getString(R.string.clientid));
						sh.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(),this);
					} else {
					progressDialog.dismiss();
					mSaveButton.setEnabled(true);
					mSaveButton.setAlpha(1.0f);
					DialogUtils.displayToast(NewProfileSetting.this, Utils.getMessageForError(NewProfileSetting.this, pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
					}
				}
			}
		}
	   }
     
	}

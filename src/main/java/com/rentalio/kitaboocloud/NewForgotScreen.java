/*
 * Runs the forgot-password screen: the user enters an email address and the screen asks the
 * Kitaboo service to reset that user's password. onCreate picks a layout by the LoginScreen_V2
 * flag and by phone or tablet, then initView binds and themes the views from the global theme and
 * the user settings. Text watchers keep submit enabled only while the field holds text. Submit
 * validates the address, checks connectivity, disables the buttons and sends the request with this
 * activity as listener. requestCompleted and requestErrorOccured re-enable the buttons and show a
 * dialog or a toast; the success dialog's OK returns to login.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.lang.reflect.Field;

/**
 * Serves as the click listener for its own buttons and as the listener for the reset-password
 * service call, so both UI events and service results arrive on this instance.
 */
public class NewForgotScreen extends Activity implements
		View.OnClickListener, IServiceResponseListener {
	/**
	 * The single input field; its layout and id come from whichever layout onCreate inflated.
	 * Every listener in the class writes to or reads this one view.
	 */
	private EditText _edtEmailid;
	private TextView mkitabooLogo;
	private Button _btnSubmit;
	/**
	 * Bound only in the LoginScreen_V2 branch of initView and null otherwise; the shared theming
	 * code checks it for null before use.
	 */
	private Button btncancel;
	/**
	 * These three views are also bound only in the LoginScreen_V2 branch, and each is null-checked
	 * before it is themed.
	 */
	private TextView forgotPasswordText;
	private TextView descriptionText;
	private View line;
	/**
	 * forgot is the floating label above the field and forgotrelative is the rounded panel around
	 * it; both exist only in the LoginScreen_V2 layout and are driven by the focus listener in
	 * onCreate.
	 */
	private TextView forgot;
	private RelativeLayout forgotrelative;
	/**
	 * In the classic layout _txtCancel is the view with id btncancel; in the V2 layout it and
	 * btncancel both refer to the view with id cancelforgot.
	 */
	private TextView _txtCancel, _tvCloseButton,mtvPowerByID;
	/**
	 * checkValidation rejects trimmed input longer than this, so 255 characters pass and 256 fail;
	 * the number is also inserted as text into the length alert.
	 */
	private final int FORGET_PASSWORD_CHARACTER_UPER_LIMIT = 255;
	private LinearLayout _forgotPassword;
	private ImageView mLogo;
	/**
	 * Read in initView from UserController; it supplies the classic field's border color and,
	 * below API 16, the submit fill.
	 */
	UserSettingVO mUserSettingVO;
	/**
	 * Application context, used for resource flags, colors, animations and the phone check.
	 */
	private Context mContext;
	
	/**
	 * The title feature is requested before any setContentView, as Android requires. initView must
	 * run after setContentView because it uses findViewById, and the listeners below are attached
	 * after initView because the field is unassigned before then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Phones are held in sensor portrait; tablets may rotate.
        if (Utils.isMobile(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
		if (mContext.getResources().getBoolean(R.bool.LoginScreen_V2)) {
			if (Utils.isMobile(this)) {
				setContentView(R.layout.forgotpassworddialog_new);
			} else {
				setContentView(R.layout.forgotpassworddialog_new_tab);
			}
			// The window fills the screen, centered, with a dim amount of 0.5.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.5f;
			initView();

			// On focus gain the label hides, the hint is cleared and the panel is repainted with
			// the theme's input background, corner radius 20 and stroke 2 at alpha 0.7. If the
			// field is still empty, the label reappears with the sequential animation.
			_edtEmailid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						forgot.setVisibility(View.INVISIBLE);
						_edtEmailid.setHint("");
						// View.setBackground exists from API 16 (JELLY_BEAN); older devices use
						// the deprecated setBackgroundDrawable with the same drawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							forgotrelative.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));

						} else {
							forgotrelative.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
						}
						forgotrelative.setAlpha((float) 0.7);

						// The label is shown and animated only while the field holds no text.
						if (_edtEmailid.getText().toString().isEmpty()) {
							forgot.setVisibility(View.VISIBLE);
							Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.sequential);
							forgot.startAnimation(animShow);

						}
					} else {

						// Focus lost with text present: the panel keeps the theme background and
						// the text is drawn at alpha 0.7.
						if (!(_edtEmailid.getText().toString().isEmpty())) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								forgotrelative.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));

							} else {
								forgotrelative.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
							}
							_edtEmailid.setAlpha((float) 0.7);

						} else {
							// On focus loss with an empty field, the hint returns, the label is
							// hidden and the field itself stays visible.
							_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								forgotrelative.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
								_edtEmailid.setAlpha((float) 0.6);
								_edtEmailid.setHintTextColor(Color.WHITE);
							} else {
								forgotrelative.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground())));
								_edtEmailid.setAlpha((float) 0.6);
								_edtEmailid.setHintTextColor(Color.WHITE);

							}


							forgot.clearAnimation();
							forgot.setVisibility(View.INVISIBLE);
							_edtEmailid.setVisibility(View.VISIBLE);

						}
					}

				}
			});

			// Added on top of the submit-enabling watcher from initView, so both run on every
			// edit. Any text clears the error. If the first character is a space, the whole field
			// is emptied: typing " a" or pasting "  name@host" leaves it blank. That setText call
			// fires onTextChanged again with empty text, which takes the last branch, and the
			// initView watcher then disables submit.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() > 0) {
						_edtEmailid.setError(null);
					}
					if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
						_edtEmailid.setText("");
						_edtEmailid.setError(null);
					} else if (s.toString().equals("")) {
						_edtEmailid.setError(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			/*
			 * Sets the EditText cursor drawable through reflection.
			 */
			try {
				// Reads TextView's private field mCursorDrawableRes by name and stores the app's
				// cursor drawable in it. If the field cannot be found or set, the exception is
				// printed and the platform's default cursor remains.
				Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
				field.setAccessible(true);
				int drawableResId = R.drawable.cursor;

				field.set(_edtEmailid, drawableResId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Classic layout: same window setup, but no focus listener. Only the leading-space
			// watcher and the cursor change are added here.
			setContentView(R.layout.forgotpassworddialog);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.5f;
			initView();


			// Same leading-space rule as the V2 watcher: a first character of " " empties the
			// field.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() > 0) {
						_edtEmailid.setError(null);
					}
					if (s.length() > 0 && s.subSequence(0, 1).toString().equalsIgnoreCase(" ")) {
						_edtEmailid.setText("");
						_edtEmailid.setError(null);
					} else if (s.toString().equals("")) {
						_edtEmailid.setError(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		/*
		 * Sets the EditText cursor drawable through reflection.
		 */
			try {
				Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
				field.setAccessible(true);
				int drawableResId = R.drawable.cursor;

				field.set(_edtEmailid, drawableResId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Binds and themes the views for the layout chosen in onCreate. It branches on the same
	 * LoginScreen_V2 flag so the ids it looks up exist in the inflated layout, and it must run
	 * once, after setContentView.
	 */
	private void initView() {
		mUserSettingVO = UserController.getInstance(NewForgotScreen.this).getUserSettings();
		Typeface shelfTypeface = Typefaces.get(this, getApplicationContext().getResources().getString(R.string.kitabooreader_font_file_name));

		// Classic branch: white container and a square-cornered field (all eight radii 0) with a
		// 2-pixel border in the user's login border color.
		if (!getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
			findViewById(R.id.forgetPassowrdContainer).setBackgroundColor(Color.WHITE);
			_edtEmailid = (EditText) findViewById(R.id.edtemailid);
			_edtEmailid.setTextSize(16);
			_edtEmailid.setHint(getResources().getString(R.string.dialog_login_username_hint_text));
			_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);
			_edtEmailid.setBackgroundDrawable(Utils.getRectAngleDrawable
					(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanel().getBackground()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(mUserSettingVO.getLoginInputBorderColor())));
			_edtEmailid.setAlpha((float) 0.6);
			_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
			// Submit is enabled at full alpha only while the field holds text, otherwise disabled
			// at alpha 0.5. The watcher refers to _btnSubmit, which is assigned further down; that
			// works because no text change can happen before initView returns.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() > 0) {
						_btnSubmit.setEnabled(true);
						_btnSubmit.setAlpha(1.0f);
					} else {
						_btnSubmit.setEnabled(false);
						_btnSubmit.setAlpha(0.5f);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			_txtCancel = (TextView) findViewById(R.id.btncancel);
			_txtCancel.setTypeface(shelfTypeface);
			_txtCancel.setAllCaps(false);
			// The back arrow is a glyph from the reader icon font, not an image.
			_txtCancel.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
			_txtCancel.setTextColor(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfIconsColor()));
			_txtCancel.setBackgroundColor(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfIconsColor()));

			_btnSubmit = (Button) findViewById(R.id.btnaccesssubmit);

			_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);

			_btnSubmit.setOnClickListener(this);
			_txtCancel.setOnClickListener(this);

			// Starts disabled because the field starts empty; the watcher above enables it.
			_btnSubmit.setEnabled(false);
			_btnSubmit.setAlpha(0.5f);
			// Only the classic layout has its container resized by setParams.
			setParams();
		} else {
			if (getApplicationContext().getResources().getBoolean(
					R.bool.LoginScreen_V2)) {
				// The panel starts grey (#999999) with radius 20 at alpha 0.6; the focus listener
				// repaints it with theme colors.
				forgotrelative = (RelativeLayout) findViewById(R.id.forgotidlayout);
				forgot = (TextView) findViewById(R.id.forgot_hint);
				forgotrelative.setAlpha((float) 0.6);
				forgotrelative
						.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));

				_edtEmailid = (EditText) findViewById(R.id.edtemailid);
				_edtEmailid
						.setHint(getResources()
								.getString(
										R.string.dialog_login_username_hint_text));
				_edtEmailid.setTextSize(16);


				_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);

				// setFocusableInTouchMode(true) also makes the view focusable again, so the field
				// still takes focus on touch and then triggers the focus listener.
				_edtEmailid.setFocusable(false);
				_edtEmailid.setFocusableInTouchMode(true); // user touches widget on phone with touch screen

			} else {
				forgotrelative = (RelativeLayout) findViewById(R.id.forgotidlayout);
				forgotrelative.setAlpha((float) 0.3);
				forgotrelative.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanelSelected()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputPanelSelected())));

				_edtEmailid = (EditText) findViewById(R.id.edtemailid);
				_edtEmailid.getBackground().setColorFilter(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfIconsColor()), PorterDuff.Mode.SRC_ATOP);

				_edtEmailid.setFocusable(false);
				_edtEmailid.setFocusableInTouchMode(true); // user touches widget on phone with touch screen
			}
			// Same enable rule as in the classic branch: submit is enabled at alpha 1.0 only while
			// the field is non-empty.
			_edtEmailid.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() > 0) {
						_btnSubmit.setEnabled(true);
						_btnSubmit.setAlpha(1.0f);
					} else {
						_btnSubmit.setEnabled(false);
						_btnSubmit.setAlpha(0.5f);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// _txtCancel and btncancel both point at the cancelforgot view, so the click handler
			// routes V2 cancel through onBackPressed.
			_txtCancel = (TextView) findViewById(R.id.cancelforgot);

			_txtCancel.setTextColor(Color.parseColor(UserController.getInstance(NewForgotScreen.this).getUserSettings().getBookShelfUsertxt()));

			_btnSubmit = (Button) findViewById(R.id.btnaccesssubmit);

			forgotPasswordText = (TextView) findViewById(R.id.registration_msg);
			line = (View) findViewById(R.id.line);
			descriptionText = (TextView) findViewById(R.id.txtloginid);
			btncancel = (Button) findViewById(R.id.cancelforgot);
			// Rounded radius-20 backgrounds with a 2-pixel stroke: submit uses the theme button
			// color, and cancel is white with a cancel-colored border.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                _btnSubmit.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
				btncancel.setBackground(Utils.getRectAngleDrawable(mContext.getResources().getColor(com.rentalio.epubreader.R.color.white), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonColor())));
			}
			else {
				// Below API 16 the submit fill comes from the user settings instead of the theme,
				// while the border still uses the theme button color.
				_btnSubmit.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(mUserSettingVO.getLoginButtonBackground()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
				btncancel.setBackgroundDrawable(Utils.getRectAngleDrawable(mContext.getResources().getColor(com.rentalio.epubreader.R.color.white), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonColor())));
			}

			_forgotPassword = (LinearLayout) findViewById(R.id.forgotPassword);


			_btnSubmit.setOnClickListener(this);
			btncancel.setOnClickListener(this);

			_btnSubmit.setEnabled(false);
			_btnSubmit.setAlpha(0.5f);
			btncancel.setEnabled(true);
            // The logo comes from an SVG raw resource or a bitmap drawable, chosen by is_SVG_logo
            // and by phone or tablet.
            mLogo = findViewById(R.id.logo);
            if (getResources().getBoolean(R.bool.is_SVG_logo)) {
                if (Utils.isMobile(mContext)) {
                    SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_mobile);
                    if (mLogo != null) {
                        // A software layer is set so the picture drawable built from the SVG is
                        // drawn through a software canvas.
                        mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mLogo.setImageDrawable(svg.createPictureDrawable());
                    }
                } else {
                    SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.login_logo_tab);
                    mLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    mLogo.setImageDrawable(svg.createPictureDrawable());
                }
            } else {
                if (Utils.isMobile(mContext)) {
                    mLogo.setBackgroundResource(R.drawable.kitab_logo_mobile);
                } else {
                    mLogo.setBackgroundResource(R.drawable.kitab_logo);
                }
            }
		}
		// Theming shared by both layouts. Views that exist only in V2 are checked for null first.
		if (forgotPasswordText != null) {
			forgotPasswordText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));
		}
		if (line != null) {
			line.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getLineColor()));
		}
		if (descriptionText != null) {
			descriptionText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getDescriptionTextColor()));
		}
		// Two text colors are set in a row, so the field's effective text color is the theme's
		// InputTextColorSelected.
		_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getHintTextColor()));
		_edtEmailid.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getInputTextColorSelected()));
		_edtEmailid.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
		_btnSubmit.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
		_btnSubmit.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor()));
		if (btncancel != null) {
			btncancel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonTextColor()));
			btncancel.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getCancelButtonColor()));
		}

		if (forgot != null) {
			forgot.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected()));
		}

		// The powered-by views are used without a null check, so both layouts must contain these
		// ids. Their visibility follows the show_powered_by_kitaboo flag.
		mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
		mkitabooLogo = (TextView) findViewById(R.id.kitabooLogo);
		if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
			mtvPowerByID.setVisibility(View.VISIBLE);
			mkitabooLogo.setVisibility(View.VISIBLE);
		} else {
			mtvPowerByID.setVisibility(View.GONE);
			mkitabooLogo.setVisibility(View.GONE);
		}

		//default icon color
		Typeface logoTypeface = Typefaces.get(this, getResources().getString(R.string.kitaboo_font_file_name));
		mkitabooLogo.setTypeface(logoTypeface);
		mkitabooLogo.setAllCaps(false);
		mkitabooLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		mkitabooLogo.setTextColor(Color.WHITE);
		mkitabooLogo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));
		mtvPowerByID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getDescriptionTextColor()));

	}

	/**
	 * Handles only forgot-password and reset-password results, and casts both to
	 * ResetPasswordServiceResponse. On success it shows a dialog. On failure it restores the
	 * submit label, shows a toast and, under V2, restores the cancel label. The closing lines
	 * re-enable both buttons for every response.
	 */
	@Override
	public void requestCompleted(IServiceResponse resp) {
		if (resp.getResponseRequestType().equals(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST) || resp.getResponseRequestType().equals(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST)) {
			if (((ResetPasswordServiceResponse) resp).isSuccess()) {


				// The dialog is not cancelable, so the only way out is OK, which routes through
				// openLoginActivity.
				AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);



				alert.setMessage(
						getApplicationContext().getResources().getString(R.string.forgot_email_send_success_msg))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {

											NewForgotScreen.this.openLoginActivity();

									}
								});
				alert.create().show();
			} else {
				if (!mContext.getResources().getBoolean(
						R.bool.LoginScreen_V2)) {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setText(getApplicationContext().getResources().getString(R.string.access_code_submit_text));
					DialogUtils.displayToast(this,
							getApplicationContext().getResources().getString(R.string.forgot_email_send_fail_msg),
							Toast.LENGTH_LONG, Gravity.CENTER);
				} else {
					_btnSubmit.setEnabled(true);
					_btnSubmit.setText(getApplicationContext().getResources().getString(R.string.access_code_submit_text));
					DialogUtils.displayToast(this,
							getApplicationContext().getResources().getString(R.string.forgot_email_send_fail_msg),
							Toast.LENGTH_LONG, Gravity.CENTER);

					btncancel.setEnabled(true);
					btncancel.setText(getApplicationContext().getResources().getString(R.string.access_code_cancel_text));

				}
			}
		}
		// Runs for every response, including types the branch above does not handle.
		_btnSubmit.setEnabled(true);
		btncancel.setEnabled(true);
	}

	/**
	 * Any service error gives the same failure toast and restores the submit button, and the
	 * cancel button under V2, that clickOnSubmit disabled.
	 */
	@Override
	public void requestErrorOccured(ServiceException serExp) {
		DialogUtils.displayToast(this, getApplicationContext().getResources().getString(R.string.forgot_email_send_fail_msg),
				Toast.LENGTH_LONG, Gravity.CENTER);
		_btnSubmit.setEnabled(true);
		_btnSubmit.setText(getApplicationContext().getResources().getString(R.string.access_code_submit_text));
		if (mContext.getResources().getBoolean(
				R.bool.LoginScreen_V2)) {
			btncancel.setEnabled(true);
			btncancel.setText(getApplicationContext().getResources().getString(R.string.access_code_cancel_text));
		}

	}

	/**
	 * Classic cancel (btncancel) calls openLoginActivity directly. V2 cancel (cancelforgot) goes
	 * through onBackPressed, which also locks phones to portrait.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnaccesssubmit:
			clickOnSubmit();
			break;
		case R.id.btncancel:
			openLoginActivity();
			break;

		case R.id.cancelforgot:

			onBackPressed();
			break;

		}

	}

	/**
	 * Click on submit.
	 */
	private void clickOnSubmit() {

		// Checks the trimmed text first, then connectivity. While the request is pending, submit
		// shows please_wait and both buttons are disabled. The request sends the field's text
		// untrimmed, and leading spaces are already removed by the onCreate watcher. The result
		// arrives in requestCompleted or requestErrorOccured.
		if (checkValidation(_edtEmailid.getText().toString().trim())) {
			if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
				_btnSubmit.setEnabled(false);
				if (mContext.getResources().getBoolean(
						R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(false);
				}
				_btnSubmit.setText(getApplicationContext().getResources().getString(R.string.please_wait));
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.resetPasswordOfUser(_edtEmailid.getText().toString(),
								this);
			} else {
				// Offline: the buttons stay enabled and a network-error toast is shown.
				_btnSubmit.setEnabled(true);
				if (mContext.getResources().getBoolean(
						R.bool.LoginScreen_V2)) {
					btncancel.setEnabled(true);
				}
				DialogUtils.displayToast(this,
						getApplicationContext().getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG, Gravity.CENTER);
			}
		}
	}

	/**
	 * Check validation.
	 * 
	 * @param strUserName
	 *            the str user name
	 * @return true, if successful
	 */
	private boolean checkValidation(String strUserName) {

		// The checks run in order: empty, then over 255 characters, then email format. The format
		// check applies only when a connection exists, so "abc" passes validation while offline.
		// clickOnSubmit then fails its own connectivity check and shows the network error instead.
		boolean valid = false;
		String strMsg;

		if (strUserName.length() == 0) {
			strMsg = getApplicationContext().getResources().getString(R.string.alert_empty_mail_id);
			// The error text is wrapped in black HTML font. requestFocus moves focus to the field,
			// which under V2 runs the focus listener.
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + strMsg + "</font>"));
			_edtEmailid.requestFocus();
		} else if (strUserName.length() > FORGET_PASSWORD_CHARACTER_UPER_LIMIT) {
			// The limit is passed to String.format as the string "255".
			strMsg = String
					.format(getApplicationContext().getResources().getString(R.string.alert_emailid_character_limit),
							FORGET_PASSWORD_CHARACTER_UPER_LIMIT + "");
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + strMsg + "</font>"));
			_edtEmailid.requestFocus();
		} else if (!(com.rentalio.kitaboocloud.utils.Utils.emailValidator(_edtEmailid.getText().toString().trim()))
				&& com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			strMsg = getApplicationContext().getResources().getString(R.string.alert_invalid_emailid);
			_edtEmailid.setError(Html.fromHtml("<font color='black'> " + strMsg + "</font>"));
			_edtEmailid.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Sizes the classic dialog container. A WebView is created only to read the user agent, whose
	 * "Mobile" token marks a phone for the BOOK_COLLECTION case.
	 */
	public void setParams() {
		WebView webView = new WebView(this);
		String useragent = webView.getSettings().getUserAgentString();
		boolean isMobile = useragent.contains("Mobile");

		// The bookshelf type is read from "myPrefs" with "" as default. MOBILE always resizes,
		// BOOK_COLLECTION resizes only with a Mobile user agent, and any other value leaves the
		// layout as inflated.
		String bookshelfType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.BOOKSHELF_TYPE, "");
		if (bookshelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();
			// Orientation 1 is portrait, which uses screen width minus 48. Otherwise it uses
			// height minus 48, the shorter side in landscape. On a 1080×1920 screen both cases
			// give 1032 pixels, so the width does not change on rotation.
			if (getApplicationContext().getResources().getConfiguration().orientation == 1) {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels - 48;
			}

			// The height wraps its content; only the width is fixed.
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			_forgotPassword.setLayoutParams(params);
		} else if (useragent.contains("Mobile") && bookshelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
			ViewGroup.LayoutParams params = _forgotPassword.getLayoutParams();
			if (getApplicationContext().getResources().getConfiguration().orientation == 1) {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			_forgotPassword.setLayoutParams(params);
		}

	}

	/**
	 * Does not call super, so the default back behavior is replaced by openLoginActivity, which
	 * finishes this screen in both flag states.
	 */
	@Override
	public void onBackPressed() {
		openLoginActivity();
        if (Utils.isMobile(mContext)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
	}

	/**
	 * Acts only when LoginScreen_V2 is set. It opens the login screen with CLEAR_TOP, so an
	 * existing login instance is reused and the activities above it are removed, then this screen
	 * finishes with a fade. Without the flag, this screen just finishes.
	 */
	public void openLoginActivity() {
		if (getApplicationContext().getResources().getBoolean(
				R.bool.LoginScreen_V2)) {
			Intent mainIntent = new Intent(this, NewLoginScreen.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			NewForgotScreen.this.finish();
		} else {
			NewForgotScreen.this.finish();
		}
	}
}

/*
 * Shows a change-password dialog from the settings screen, checks the entered passwords locally
 * and sends a valid change to the service adapter in the background. onCreateDialogView inflates
 * the form and caches its fields. onClick keeps the dialog open by reflection, validates through
 * isInputValid and starts ChangePassword. On success the task stores the new password in
 * UserController's user and the database, then closeDialog dismisses the dialog. A failed request
 * or invalid input leaves the dialog open for another try.
 */
package com.rentalio.kitaboocloud.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

public class ChangePasswordPreferences extends DialogPreference {

	View changePassword = null;
	public static final int BOTTOM_BORDER_COLOR = -11817093;

	/**
	 * Set by onClick and used by closeDialog; it is null until a button has been clicked, so
	 * closeDialog must not run before that.
	 */
	private DialogInterface _currDialog;

	private EditText _edtOldPassword, _edtNewPassword, _edtConfirmPassword;
	private TextView _txtOldPasswordLabel, _txtNewPasswordLabel,
			_txtConfirmPasswordLabel;

	 /**
	  * Inclusive bounds on the trimmed new password length: 8 and 16 characters pass, 7 and 17
	  * fail.
	  */
	 private final int PASSWORD_CHARACTER_UPER_LIMIT = 16;
	 private final int PASSWORD_CHARACTER_LOWER_LIMIT = 8;

	public ChangePasswordPreferences(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangePasswordPreferences(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each opening of the dialog inflates a fresh form, so the cached field references point
		// at the current view.
		changePassword = inflater.inflate(R.layout.set_password, null);

		_edtOldPassword = (EditText) changePassword
				.findViewById(R.id.old_password);
		_edtNewPassword = (EditText) changePassword
				.findViewById(R.id.new_password);
		_edtConfirmPassword = (EditText) changePassword
				.findViewById(R.id.password_confirm);

		_txtOldPasswordLabel = (TextView) changePassword
				.findViewById(R.id.old_password_label);
		_txtNewPasswordLabel = (TextView) changePassword
				.findViewById(R.id.new_password_label);
		_txtConfirmPasswordLabel = (TextView) changePassword
				.findViewById(R.id.password_confirm_label);

		setColour();

		return changePassword;
	}

	 private void setData() {
	 Html.fromHtml(String.format(
	 getContext().getResources().getString(
	 R.string.profile_setting_emailid_text),
	 UserController.getInstance(getContext()).getUserVO()
	 .getEMail()));
	
	 _edtOldPassword.setText("");
	 _edtNewPassword.setText("");
	 _edtConfirmPassword.setText("");
	
	 _edtConfirmPassword.setError(null);
	 _edtNewPassword.setError(null);
	 _edtOldPassword.setError(null);
	
	 }

	private void setColour() {

		// SRC_ATOP draws the color only over the background's opaque pixels, tinting each field's
		// background.
		_edtOldPassword.getBackground().setColorFilter(
				BOTTOM_BORDER_COLOR, PorterDuff.Mode.SRC_ATOP);
		_edtConfirmPassword.getBackground().setColorFilter(
				BOTTOM_BORDER_COLOR, PorterDuff.Mode.SRC_ATOP);
		_edtNewPassword.getBackground().setColorFilter(
				BOTTOM_BORDER_COLOR, PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			_currDialog = dialog;
			// Keep the dialog open until the input has been validated
			java.lang.reflect.Field field = _currDialog.getClass()
					.getSuperclass().getDeclaredField("mShowing");
			// mShowing is declared in the dialog's superclass, hence getSuperclass(); setting it
			// false makes the dismiss that follows a button click do nothing.
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other button, or a click before the form exists, closes the dialog; without a
		// connection the toast is shown and the dialog stays open.
		if (changePassword != null && which == DialogInterface.BUTTON_POSITIVE) {
			// Change password
			if (Utils.checkInternetConnection(getContext())) {

				if (isInputValid()) {
					String newPassword = "";
					newPassword = _edtNewPassword.getText().toString();
					new ChangePassword().execute(newPassword);
				}
			} else {
				DialogUtils.displayToast(getContext(), getContext()
						.getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG, Gravity.CENTER);
			}
		} else {
			closeDialog();
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is flagged, with its error text,
	 * invalid background and focus; e.g. a correct old password with a 5-character new one stops
	 * at the length check.
	 */
	private boolean isInputValid() {
		boolean isValid = true;
		// The stored password is compared untrimmed against the trimmed entry.
		if (!UserController.getInstance(getContext()).getUserVO()
				.getPassword()
				.equals(_edtOldPassword.getText().toString().trim())) {
			_edtOldPassword.setError(getContext().getResources().getString(
					R.string.wrong_password));
			_edtOldPassword.setBackgroundResource(R.drawable.username_invalid_bg);
			_edtOldPassword.requestFocus();
			isValid = false;
		} 
		else if (_edtNewPassword.getText().toString().trim().length() == 0){
			_edtNewPassword.setError(getContext().getResources().getString(
					R.string.alert_empty_password));
			_edtNewPassword
					.setBackgroundResource(R.drawable.username_invalid_bg);
			_edtNewPassword.requestFocus();
			isValid = false;
		}
		else if (_edtNewPassword.getText().toString().trim().length() < PASSWORD_CHARACTER_LOWER_LIMIT|| 
				PASSWORD_CHARACTER_UPER_LIMIT < _edtNewPassword.getText().toString().trim().length()) {
			_edtNewPassword.setError(String.format(getContext().getResources().getString(R.string.alert_password_character_limit),
					PASSWORD_CHARACTER_LOWER_LIMIT,PASSWORD_CHARACTER_UPER_LIMIT));
			_edtNewPassword
			.setBackgroundResource(R.drawable.username_invalid_bg);
			_edtNewPassword.requestFocus();
			isValid = false;
		}
		 else if (_edtOldPassword.getText().toString().trim().equals(_edtNewPassword.getText().toString().trim())) {
				_edtNewPassword.setError(getContext().getResources().getString(
						R.string.password_not_match));
				_edtNewPassword
				.setBackgroundResource(R.drawable.username_invalid_bg);
				_edtNewPassword.requestFocus();
				isValid = false;
			}
		 else if (!_edtNewPassword.getText().toString().trim().equals(_edtConfirmPassword.getText().toString().trim()) || 
				 _edtNewPassword.getText().toString().length() != _edtConfirmPassword.getText().toString().length()) {
				_edtConfirmPassword.setError(getContext().getResources().getString(
						R.string.confirmpassword_and_newpassword_mismatch));
				_edtConfirmPassword
				.setBackgroundResource(R.drawable.username_invalid_bg);
				_edtConfirmPassword.requestFocus();
				isValid = false;
			}
		return isValid;
	}

	/**
	 * Runs the request off the UI thread and receives the outcome as the service listener;
	 * progressDialog is created in onPreExecute and dismissed by either callback.
	 */
	private class ChangePassword extends AsyncTask<String, Void, Void> implements
			IServiceResponseListener {

		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(getContext().getText(
					R.string.toast_rest_password_in_progress).toString());
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Sends the token, user name and stored current password with the trimmed new
			// password, passing this task as listener.
			KitabooServiceAPI
					.getObject()
					.getServiceAdapter()
					.changePasswordOfUser(
							UserController.getInstance(getContext())
									.getUserVO().getToken(),
							UserController.getInstance(getContext())
									.getUserVO().getUserName(),
							UserController.getInstance(getContext())
									.getUserVO().getPassword(),
									params[0].trim(), this);
			return null;
		}

		public void requestCompleted(IServiceResponse response) {
			progressDialog.dismiss();

			// The new password is saved in memory first, then the same user object is written to
			// the database, so later old-password checks compare against it.
			UserController.getInstance(getContext()).getUserVO()
					.setUserPassword(_edtNewPassword.getText().toString());
			DBController.getInstance(getContext()).getManager()
					.updateUser(
							UserController.getInstance(getContext())
									.getUserVO());
			Toast.makeText(
					getContext(),
					getContext().getResources().getString(
							R.string.toast_rest_password_success),
					Toast.LENGTH_LONG).show();

			closeDialog();
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			// Only the progress dialog is closed; the form stays open with its entries so the user
			// can retry.
			progressDialog.dismiss();
		}
	}

	/**
	 * Restores mShowing to true so dismiss() actually closes the dialog kept open by onClick.
	 */
	void closeDialog() {
		try {
			java.lang.reflect.Field field = _currDialog.getClass()
					.getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(_currDialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_currDialog.dismiss();
	}
}

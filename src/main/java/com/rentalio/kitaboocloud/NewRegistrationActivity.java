/*
 * Collects five fields, checks them in form order, and sends one registration request through the
 * shared KitabooServiceAPI adapter, with this activity as the listener for the answer. onClick
 * validates the input and disables the submit button before making the call. requestErrorOccured
 * turns the button back on so the user can try again. requestCompleted shows a toast and goes
 * through onBackPressed, which starts the app's launch activity and finishes this one. The access
 * code read in onCreate is passed unchanged with the request.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Account creation with a validated access code (the "accesscode" extra): the user's names,
 * e-mail, user name and password go to the registration service; once the account exists the app
 * starts again at its sign-in.
 */
public class NewRegistrationActivity extends Activity implements View.OnClickListener,
        IServiceResponseListener {

    private String mAccessCode;
    private EditText mFirstName, mLastName, mEmail, mUserName, mPassword;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_registration);
        mAccessCode = getIntent().getStringExtra("accesscode");
        mFirstName = (EditText) findViewById(R.id.registration_first_name);
        mLastName = (EditText) findViewById(R.id.registration_last_name);
        mEmail = (EditText) findViewById(R.id.registration_email);
        mUserName = (EditText) findViewById(R.id.registration_user_name);
        mPassword = (EditText) findViewById(R.id.registration_password);
        mSubmit = (Button) findViewById(R.id.registration_submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in on-screen order, and only the first blank one gets the error and
        // the focus; whitespace alone counts as blank. For example, with the last name and
        // password both blank, only the last-name error shows.
        for (EditText field : new EditText[]{mFirstName, mLastName, mEmail, mUserName, mPassword}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.registration_field_required));
                field.requestFocus();
                return;
            }
        }
        // The e-mail format is tested only after every field has text.
        if (!Utils.emailValidator(mEmail.getText().toString().trim())) {
            mEmail.setError(getString(R.string.registration_invalid_email));
            mEmail.requestFocus();
            return;
        }
        // The button is disabled before the request so repeated taps can't send a second
        // registration; only the error callback enables it again.
        mSubmit.setEnabled(false);
        // Every value except the password is trimmed; the password is sent as typed, so leading or
        // trailing spaces stay part of it.
        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(
                mUserName.getText().toString().trim(), mAccessCode,
                mFirstName.getText().toString().trim(), mLastName.getText().toString().trim(),
                mEmail.getText().toString().trim(), mPassword.getText().toString(), this);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        Toast.makeText(this, R.string.registration_done, Toast.LENGTH_LONG).show();
        // Reuses the back handling, so a finished registration leads to a restart at the launch
        // activity instead of the previous screen.
        onBackPressed();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        mSubmit.setEnabled(true);
        Toast.makeText(this, R.string.registration_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * The sign-in screen finished when this one opened, so going back starts the app again.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK lets the launch intent start from here, and CLEAR_TOP drops any activities
        // above an existing launch activity; finish() then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

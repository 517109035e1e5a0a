package com.rentalio.kitaboocloud;

/**
 * The registration screen under the name the access-code page uses when R.bool.LoginScreen_V2 is
 * off; both settings pass it the same extras, so it is NewRegistrationActivity.
 */
public class RegistrationActivity extends NewRegistrationActivity {
}

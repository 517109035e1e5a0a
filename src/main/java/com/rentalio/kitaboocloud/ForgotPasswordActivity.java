package com.rentalio.kitaboocloud;

/**
 * The forgot-password screen as the sign-in form starts it.
 */
public class ForgotPasswordActivity extends NewForgotScreen
{
}

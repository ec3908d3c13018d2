/*
 * Callback the sign-up managers use to report success or an error message.
 */
package net.bridevex.ski.uiv2.auth.signup;

public interface SignupManagerInterface {

    void onSignupDone();

    void onError(String errorMessage);

}

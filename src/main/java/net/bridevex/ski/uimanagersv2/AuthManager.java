/*
 * Records which sign-in provider the user chose and logs out across it. The provider is stored
 * through UiPreferencesManager, so its init() must have run first. logout signs out of Google only
 * when the stored provider is GOOGLE, then always signs out of Firebase and deletes the stored
 * login keys.
 */
package net.bridevex.ski.uimanagersv2;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.bridevex.ski.uiv2.auth.signup.SignupWithGoogleManager;

public class AuthManager {
    /**
     * User has not selected a auth module, or has already called logout.
     */
    public static final String PROVIDER_NONE = "NONE";
    public static final String PROVIDER_EMAIL = "EMAIL";
    public static final String PROVIDER_GOOGLE = "GOOGLE";

    /**
     * Source-only marker for Strings meant to be one of the PROVIDER_ constants; it performs no
     * check at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthProvider {
    }


    public static void logout(Context context) {
        // EMAIL and NONE need no provider-specific step and fall through to the shared sign-out.
        switch (getAuthProvider()) {
            case PROVIDER_GOOGLE:
                GoogleSignIn.getClient(context, SignupWithGoogleManager.getGoogleSignInOptions(context)).signOut();
                break;
        }

        FirebaseAuth.getInstance().signOut();
        // Deletes the stored provider too, so a later getAuthProvider returns PROVIDER_NONE.
        UiPreferencesManager.getInstance().logout();
    }

    private static @AuthProvider
    String getAuthProvider() {
        String authProvider = UiPreferencesManager.getInstance().getAuthProvider();
        // Maps a missing value to PROVIDER_NONE, because a switch on a null String would throw.
        return authProvider == null ? PROVIDER_NONE : authProvider;
    }

    public static void setAuthProvider(@AuthProvider String provider) {
        UiPreferencesManager.getInstance().setAuthProvider(provider);
    }
}

// Stand-in for Firebase Authentication's credential (com.google.firebase.auth.AuthCredential): the Google
// ID token that the FirebaseAuth stand-in signs in with.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}

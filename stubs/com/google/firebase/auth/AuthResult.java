// Stand-in for Firebase Authentication's sign-in result (com.google.firebase.auth.AuthResult); the callers
// read only whether the task succeeded, then FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}

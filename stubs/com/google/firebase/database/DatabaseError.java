// Replacement for the Firebase Realtime Database's error (com.google.firebase.database.DatabaseError). The
// in-memory replacement has no access rules and no network, so it cancels no listener and makes none.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

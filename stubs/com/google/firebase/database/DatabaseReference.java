// Replacement for the Firebase Realtime Database (not served here): a path in the local JSON tree.
package com.google.firebase.database;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }
}

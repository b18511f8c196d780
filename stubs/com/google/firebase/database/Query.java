// Replacement for the Firebase Realtime Database (not served here): a read of one path of the
// local JSON tree, its children ordered by key and cut to a limit.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {

    final FirebaseDatabase database;

    final String path;

    private final int limit;

    Query(FirebaseDatabase database, String path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    /** The first children by key, at most limit of them. */
    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    /** Reads the value once and hands it to the listener on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new DatabaseReference(database, path).get().addOnCompleteListener(database.executor, task -> {
            if (task.isSuccessful()) {
                DataSnapshot snapshot = task.getResult().limitedTo(limit);
                main.post(() -> listener.onDataChange(snapshot));
            } else {
                main.post(() -> listener.onCancelled(new DatabaseError(String.valueOf(task.getException()))));
            }
        });
    }
}

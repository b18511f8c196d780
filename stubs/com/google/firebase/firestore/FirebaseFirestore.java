// Replacement for Cloud Firestore (not served here): each collection is a folder of JSON documents,
// <firebase.dir>/firestore/<collection>/<document id>.json (firebase.dir defaults to
// stubs/data/firebase). Queries read the files on a background thread and answer through Tasks.
package com.google.firebase.firestore;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        File root = new File(System.getProperty("firebase.dir", "stubs/data/firebase"), "firestore");
        return new CollectionReference(new File(root, collectionPath));
    }
}

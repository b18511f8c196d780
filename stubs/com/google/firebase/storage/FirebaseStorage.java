// Replacement for Firebase Storage (not served here): the bucket is the folder
// <firebase.dir>/storage (firebase.dir defaults to stubs/data/firebase); downloads read its files
// on a background thread and answer through Tasks.
package com.google.firebase.storage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.dir", "stubs/data/firebase"), "storage"), "");
    }
}

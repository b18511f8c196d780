// Replacement for Firebase Storage (not served here): a path in the local bucket folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final File bucket;

    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String clean = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(bucket, path.isEmpty() ? clean : path + "/" + clean);
    }

    /** The object's bytes; fails when it does not exist or is larger than the limit. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.call(FirebaseStorage.EXECUTOR, () -> {
            File file = new File(bucket, path);
            if (!file.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("The object is larger than the maximum allowed size: " + path);
            }
            return Files.readAllBytes(file.toPath());
        });
    }
}

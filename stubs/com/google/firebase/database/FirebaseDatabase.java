// Replacement for the Firebase Realtime Database (not served here): a JSON tree read from a local
// file, <firebase.dir>/database.json (firebase.dir defaults to stubs/data/firebase), and kept in
// memory for the run. Reads and writes run in order on one background thread and answer through
// Tasks, as the real client does.
package com.google.firebase.database;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final ExecutorService executor = Executors.newSingleThreadExecutor();

    private JsonObject root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The whole tree, read from the file on first use; used on the executor only. */
    JsonObject root() {
        if (root == null) {
            File file = new File(System.getProperty("firebase.dir", "stubs/data/firebase"), "database.json");
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                root = new JsonObject();
            }
        }
        return root;
    }
}

// Replacement for Cloud Firestore (not served here): a collection, the query of all its documents.
package com.google.firebase.firestore;

import java.io.File;
import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(File folder) {
        super(folder, Collections.emptyMap(), null, Direction.ASCENDING);
    }
}

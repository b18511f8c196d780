// Replacement for the Firebase Realtime Database (not served here): a path in the local JSON tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    /** The value at this path once, as it is when the read runs. */
    public Task<DataSnapshot> get() {
        return Tasks.call(database.executor, () -> {
            JsonElement value = find(database.root(), path);
            String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
            return new DataSnapshot(key, value == null ? null : value.deepCopy());
        });
    }

    /**
     * Writes each value at its path below this one: null removes it, ServerValue.increment adds
     * to the number stored there (0 when there is none).
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        // Keys go unchecked here, though the real client rejects those holding . # $ [ or ];
        // entries are also written one by one, not as one atomic update.
        return Tasks.call(database.executor, () -> {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                set(join(path, entry.getKey()), entry.getValue());
            }
            return null;
        });
    }

    private void set(String fullPath, Object value) {
        String[] names = fullPath.split("/");
        JsonObject parent = database.root();
        for (int i = 0; i < names.length - 1; i++) {
            JsonElement next = parent.get(names[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(names[i], next);
            }
            parent = next.getAsJsonObject();
        }
        String name = names[names.length - 1];
        Long delta = ServerValue.incrementOf(value);
        if (delta != null) {
            JsonElement old = parent.get(name);
            boolean number = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber();
            parent.add(name, new JsonPrimitive((number ? old.getAsLong() : 0L) + delta));
        } else if (value == null) {
            // An emptied parent stays as an empty object, so reading it later gives exists() true;
            // the real database drops a node once its last child is removed.
            parent.remove(name);
        } else {
            parent.add(name, new Gson().toJsonTree(value));
        }
    }

    private static JsonElement find(JsonElement node, String fullPath) {
        if (fullPath.isEmpty()) {
            return node;
        }
        for (String name : fullPath.split("/")) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(name);
        }
        return node;
    }

    private static String join(String base, String child) {
        String clean = child.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return base.isEmpty() ? clean : clean.isEmpty() ? base : base + "/" + clean;
    }
}

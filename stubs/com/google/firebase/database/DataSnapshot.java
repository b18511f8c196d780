// Replacement for the Firebase Realtime Database (not served here): a copy of the value at one
// path of the local JSON tree, mapped to objects with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {

    private final String key;

    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    /** The last name of the path (null at the root). */
    public String getKey() {
        return key;
    }

    /** The value as plain Java objects (maps, lists, strings, numbers, booleans), or null. */
    public Object getValue() {
        return getValue(Object.class);
    }

    /** The value mapped onto the class's fields, or null when nothing is stored here. */
    public <T> T getValue(Class<T> valueType) {
        return exists() ? new Gson().fromJson(value, valueType) : null;
    }

    /** The children in key order (none when this is not an object). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            for (String name : new TreeSet<>(object.keySet())) {
                children.add(new DataSnapshot(name, object.get(name)));
            }
        }
        return children;
    }

    /** A copy that keeps only the first limit children by key. */
    DataSnapshot limitedTo(int limit) {
        if (value == null || !value.isJsonObject()) {
            return this;
        }
        JsonObject kept = new JsonObject();
        for (DataSnapshot child : getChildren()) {
            if (kept.size() == limit) {
                break;
            }
            kept.add(child.key, child.value);
        }
        return new DataSnapshot(key, kept);
    }
}

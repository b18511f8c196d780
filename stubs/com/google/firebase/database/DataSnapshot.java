// Replacement for the Firebase Realtime Database (not served here): a copy of the value at one
// path of the local JSON tree, mapped to objects with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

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
}

// Replacement for Cloud Firestore (not served here): a query over the JSON documents of one
// collection folder.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final File folder;

    private final Map<String, Object> equalTo;

    private final String orderField;

    private final Direction direction;

    Query(File folder, Map<String, Object> equalTo, String orderField, Direction direction) {
        this.folder = folder;
        this.equalTo = equalTo;
        this.orderField = orderField;
        this.direction = direction;
    }

    /** Only documents whose field holds this value (numbers compare by value). */
    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, value);
        return new Query(folder, filters, orderField, direction);
    }

    /** Sorted by the field; as in Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        return new Query(folder, equalTo, field, direction);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(FirebaseFirestore.EXECUTOR, () -> {
            List<DocumentSnapshot> documents = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    JsonObject data;
                    try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                        data = JsonParser.parseReader(in).getAsJsonObject();
                    }
                    if (matches(data)) {
                        documents.add(new DocumentSnapshot(file.getName().replaceAll("\\.json$", ""), data));
                    }
                }
            }
            if (orderField != null) {
                Comparator<DocumentSnapshot> order = (a, b) -> compare(a.data.get(orderField), b.data.get(orderField));
                documents.sort(direction == Direction.ASCENDING ? order : order.reversed());
            }
            return new QuerySnapshot(documents);
        });
    }

    private boolean matches(JsonObject data) {
        if (orderField != null && !data.has(orderField)) {
            return false;
        }
        for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
            JsonElement field = data.get(filter.getKey());
            Object value = filter.getValue();
            // A stored null, array or map never matches here, unlike Firestore, where
            // whereEqualTo(field, null) finds null fields and equal arrays or maps also match.
            if (field == null || !field.isJsonPrimitive()) {
                return false;
            }
            JsonPrimitive stored = field.getAsJsonPrimitive();
            boolean same = value instanceof Number
                    ? stored.isNumber() && stored.getAsDouble() == ((Number) value).doubleValue()
                    : value instanceof Boolean ? stored.isBoolean() && stored.getAsBoolean() == (Boolean) value
                    : stored.isString() && stored.getAsString().equals(String.valueOf(value));
            if (!same) {
                return false;
            }
        }
        return true;
    }

    private static int compare(JsonElement a, JsonElement b) {
        JsonPrimitive x = a.getAsJsonPrimitive();
        JsonPrimitive y = b.getAsJsonPrimitive();
        // Unless both values are numbers they compare as text, unlike Firestore's fixed order by
        // type (numbers before strings); an array, map or null field makes getAsJsonPrimitive
        // throw and fails the query.
        return x.isNumber() && y.isNumber()
                ? Double.compare(x.getAsDouble(), y.getAsDouble())
                : x.getAsString().compareTo(y.getAsString());
    }
}

// Replacement for the Firebase Realtime Database (not served here): values the store computes when
// it applies a write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    /** Adds delta to the number stored at the path the value is written to. */
    public static final Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    /** The delta of an increment value, or null for any other value. */
    static Long incrementOf(Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).get(".sv") instanceof Map) {
            Object delta = ((Map<?, ?>) ((Map<?, ?>) value).get(".sv")).get("increment");
            return delta instanceof Number ? ((Number) delta).longValue() : null;
        }
        return null;
    }
}

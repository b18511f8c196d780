package com.dorvevik.voalearningenglish.model;

import java.util.Collections;
import java.util.List;

/**
 * Database-wide type converters. Every column maps to a plain number or string, so none is
 * needed. Not to be confused with {@code androidx.room.TypeConverters}.
 */
public final class TypeConverters {
    private TypeConverters() {
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

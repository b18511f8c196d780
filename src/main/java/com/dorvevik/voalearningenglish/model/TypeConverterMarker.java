package com.dorvevik.voalearningenglish.model;

/**
 * Key under which MyRoomDatabase_Impl registers the converters of {@link TypeConverters}. It is
 * never instantiated.
 */
public final class TypeConverterMarker {
    private TypeConverterMarker() {
    }
}

/*
 * Keeps the database for a key-value DAO that declares no queries, and reports that it needs no
 * type converters.
 */
package com.dorvevik.voalearningenglish.model;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyValueCacheDaoImpl implements KeyValueCacheDao {
  private final RoomDatabase __db;

  public KeyValueCacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

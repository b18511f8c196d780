package com.dorvevik.voalearningenglish.model;

/**
 * DAO of the keyValueCache table (key_path, value). Nothing reads or writes that table yet, so it
 * has no queries. Implemented by {@link KeyValueCacheDaoImpl}.
 */
public interface KeyValueCacheDao {
}

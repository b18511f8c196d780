package com.dorvevik.voalearningenglish.model;

import java.util.List;

/**
 * The downloads (MyRoomDatabase.downloadDao() hands out this DAO too). The key is the item's
 * rt_id. Implemented by {@link WatchDownloadedDaoImpl}.
 */
public interface AudioDao {
    /** Stores the record, replacing an earlier one with the same key. */
    void insert(DownloadedAudioRecord record);

    /** 1 if a download with this key is stored, else 0. */
    int countByKey(String key);

    /** The download with this key, or null. */
    DownloadedAudioRecord getByKey(String key);

    void deleteByKey(String key);

    /** Number of downloads. */
    int getCount();

    /** The downloads of one {@link MediaType} value, newest first. */
    List<DownloadedAudioRecord> getDownloadsByType(int type);
}

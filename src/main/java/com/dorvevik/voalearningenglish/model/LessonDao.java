package com.dorvevik.voalearningenglish.model;

import java.util.List;

/**
 * The lesson list and the watch history (MyRoomDatabase.historyDao() hands out this DAO too).
 * Implemented by {@link WatchHistoryDaoImpl}.
 */
public interface LessonDao {
    /** The lessons of one difficulty, by id, each with its title in translateCode if it has one. */
    List<LessonItem> getLessons(int levelId, String translateCode);

    /** Stores the entry, replacing an earlier one for the same item (rt_id). */
    void insert(HistoryEntry entry);

    /** Number of history entries. */
    int getCount();

    /** The entries whose ObjectId (url) is one of the keys, newest first. */
    List<HistoryEntry> getHistoryByKeys(String[] keys);

    /** The entries of one {@link MediaType} value, newest first. */
    List<HistoryEntry> getHistoryByType(int type);
}

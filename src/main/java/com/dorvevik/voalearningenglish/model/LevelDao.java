package com.dorvevik.voalearningenglish.model;

/** Reads and updates levels. Implemented by {@link LevelDaoImpl}. */
public interface LevelDao {
    /** The level with this id, or null. */
    Level getLevel(int id);

    /** Writes back every column of the level with the same id. */
    void update(Level level);
}

package com.dorvevik.voalearningenglish.model;

/** Reads levels_trans. Implemented by {@link LevelTransDaoImpl}. */
public interface LevelTransDao {
    /** The translated title with this id, or null. */
    LevelTrans getLevelTrans(int id);
}

package com.dorvevik.voalearningenglish.model;

import java.util.List;

/** Reads thing. Implemented by {@link ThingDaoImpl}. */
public interface ThingDao {
    /** The lines of one level in the order they are spoken (by id). */
    List<Thing> getThingsForLevel(int levelId);

    /** Every line of every level, by id. */
    List<Thing> getAll();
}

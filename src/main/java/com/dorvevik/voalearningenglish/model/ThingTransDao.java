package com.dorvevik.voalearningenglish.model;

import java.util.List;

/** Reads and stores thing_trans. Implemented by {@link ThingTransDaoImpl}. */
public interface ThingTransDao {
    /** The line's translation into this language, or null. */
    ThingTrans translate(int thingId, String langCode);

    /** Stores the translations; a row with an existing id is replaced. */
    void insert(List<ThingTrans> thingTrans);

    /** Every translation into this language, by id. */
    List<ThingTrans> getAllByCode(String langCode);
}

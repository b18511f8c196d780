package com.dorvevik.voalearningenglish.model;

import java.util.List;

/** Reads and stores dev_ielts. Implemented by {@link SectionDaoImpl}. */
public interface SectionDao {
    /** Stores the section, replacing the row with the same id. */
    void insert(Section section);

    /** The sections of one test, ordered by their place in it. */
    List<Section> getSectionsByTest(int test);
}

package com.dorvevik.voalearningenglish.data;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The IELTS practice tests that ship with the app, written into dev_ielts when the database is
 * created: four sections a test, none downloaded yet. Each section's address starts with its
 * origin's 35-character base, which PracticeTestActivity swaps for the IELTS CDN's.
 */
public class PracticeTestSeed extends RoomDatabase.Callback {
    static final String ORIGIN_BASE = "https://cdn.lessons.local/original/";
    static final int TESTS = 1;
    static final int SECTIONS = 4;

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        for (int test = 1; test <= TESTS; test++) {
            for (int section = 0; section < SECTIONS; section++) {
                db.execSQL("INSERT INTO dev_ielts (_id, test, section, download_url, downloaded, downloadedUrl)"
                                + " VALUES (?, ?, ?, ?, 0, '0')",
                        new Object[]{(test - 1) * SECTIONS + section + 1, test, section,
                                ORIGIN_BASE + "test" + test + "/section" + (section + 1) + ".wav"});
            }
        }
    }
}

package com.dorvevik.voalearningenglish.data;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dorvevik.voalearningenglish.model.AudioDao;
import com.dorvevik.voalearningenglish.model.KeyValueCacheDao;
import com.dorvevik.voalearningenglish.model.LessonDao;
import com.dorvevik.voalearningenglish.model.LevelDao;
import com.dorvevik.voalearningenglish.model.LevelTransDao;
import com.dorvevik.voalearningenglish.model.SectionDao;
import com.dorvevik.voalearningenglish.model.ThingDao;
import com.dorvevik.voalearningenglish.model.ThingTransDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Room database. Its schema and DAOs are built by the hand-written
 * {@link MyRoomDatabase_Impl}, which Room finds by name; this class carries no {@code @Database}
 * annotation, so no annotation processor generates a second one.
 *
 * <p>There is one instance per process. Java reaches it through {@code MyRoomDatabase.Companion}
 * (also usable as a {@link DatabaseAccess}), Kotlin through the static {@link #getInstance}.
 */
public abstract class MyRoomDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "learning_english.db";

    public static final Companion Companion = new Companion();

    private static volatile MyRoomDatabase instance;

    public abstract LevelDao levelDao();

    public abstract LevelTransDao levelTransDao();

    public abstract LessonDao lessonDao();

    public abstract SectionDao sectionDao();

    public abstract ThingDao thingDao();

    public abstract ThingTransDao thingTransDao();

    public abstract AudioDao audioDao();

    public abstract KeyValueCacheDao keyValueCacheDao();

    /** The watch history; the lesson DAO's implementation holds its queries. */
    public LessonDao historyDao() {
        return lessonDao();
    }

    /** The downloads; the audio DAO's implementation holds their queries. */
    public AudioDao downloadDao() {
        return audioDao();
    }

    /**
     * Empties every table of the schema (not Room's own). The list is read from sqlite_master, so
     * it always matches the tables MyRoomDatabase_Impl creates.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        final List<String> tables = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('room_master_table', 'android_metadata')"
                + " AND name NOT LIKE 'sqlite_%'")) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        try {
            runInTransaction(() -> {
                for (String table : tables) {
                    db.execSQL("DELETE FROM `" + table + "`");
                }
            });
        } finally {
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    public static MyRoomDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    private static MyRoomDatabase build(Context context) {
        RoomDatabase.Builder<MyRoomDatabase> builder = Room.databaseBuilder(
                context.getApplicationContext(), MyRoomDatabase.class, DATABASE_NAME);
        // The lessons that ship in assets are stored when the database file is first created.
        builder.addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                LessonSeed.load(context.getApplicationContext(), db);
            }
        });
        builder.addCallback(new PracticeTestSeed());
        return builder.build();
    }

    /** Hands out the database. */
    public interface DatabaseAccess {
        MyRoomDatabase getDatabase(Context context);
    }

    /** The holder of the single instance, built on first use. */
    public static final class Companion implements DatabaseAccess {
        private Companion() {
        }

        public MyRoomDatabase getInstance(Context context) {
            MyRoomDatabase db = instance;
            if (db == null) {
                synchronized (MyRoomDatabase.class) {
                    db = instance;
                    if (db == null) {
                        db = build(context);
                        instance = db;
                    }
                }
            }
            return db;
        }

        @Override
        public MyRoomDatabase getDatabase(Context context) {
            return getInstance(context);
        }
    }
}

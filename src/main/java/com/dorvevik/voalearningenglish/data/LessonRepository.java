/*
 * Holds the legacy lesson rows in a separate SQLite file behind one process-wide instance. The
 * first read or write opens the file, and if it does not exist yet, onCreate builds both tables
 * and fills them from the JSON seed. Readers turn cursor rows into LessonLevel and LessonAll
 * objects by column name. The three update methods each change one column of one row, found by its
 * _id.
 */
package com.dorvevik.voalearningenglish.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevik.voalearningenglish.model.LessonAll;
import com.dorvevik.voalearningenglish.model.LessonLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The legacy listening lessons: level rows (difficulty 1 to 3) and the "all listening" rows. They
 * live in their own SQLite file, apart from the Room schema, filled on first use from the seed
 * assets/legacy_lessons.json; the lesson screen writes the downloaded audio paths and the
 * favorite flag back.
 */
public class LessonRepository extends SQLiteOpenHelper {
    private static final String DB_NAME = "legacy_lessons.db";
    private static final String SEED = "legacy_lessons.json";
    private static LessonRepository instance;

    private final Context context;

    /**
     * Version 1 with the default cursor factory; the file is opened or created only when a
     * database is first requested, not in this constructor.
     */
    private LessonRepository(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Keeping the application
     * context means the singleton holds on to no activity.
     */
    public static synchronized LessonRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LessonRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if the seed cannot be read, the
        // exception also rolls back the tables and creation is tried again on the next open.
        // Columns left out of a seed row take their defaults: '0' for listened and audio_path, and
        // 0 for favorite.
        db.execSQL("CREATE TABLE lesson_level (_id INTEGER PRIMARY KEY, level INTEGER NOT NULL,"
                + " title TEXT NOT NULL, count_text TEXT NOT NULL, listened TEXT NOT NULL DEFAULT '0',"
                + " audio TEXT NOT NULL, transcript TEXT NOT NULL, audio_path TEXT NOT NULL DEFAULT '0')");
        db.execSQL("CREATE TABLE lesson_all (_id INTEGER PRIMARY KEY, title TEXT NOT NULL,"
                + " audio TEXT NOT NULL, transcript TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0,"
                + " audio_path TEXT NOT NULL DEFAULT '0')");
        try (InputStream in = context.getAssets().open(SEED)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and with a non-empty buffer it never
            // returns 0 before then, so the loop copies the whole asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject seed = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            insertAll(db, "lesson_level", seed.getJSONArray("lesson_level"));
            insertAll(db, "lesson_all", seed.getJSONArray("lesson_all"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the lesson seed " + SEED, e);
        }
    }

    /** Inserts each object of rows as a row of table, its keys naming the columns. */
    private static void insertAll(SQLiteDatabase db, String table, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value goes in as a string, so the number 2 is stored as "2", and SQLite's
                // column affinity turns it back into an integer for the INTEGER columns level and
                // favorite. A duplicate _id makes insertOrThrow throw SQLException, which is not
                // caught in onCreate.
                values.put(key, row.getString(key));
            }
            db.insertOrThrow(table, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows of one difficulty (1 easy, 2 beginner, 3 advanced), in id order. */
    public ArrayList<LessonLevel> getLessonLevels(int level) {
        ArrayList<LessonLevel> levels = new ArrayList<>();
        // rawQuery takes its arguments only as strings. Comparing '2' with the INTEGER column
        // level still matches because the column's affinity converts the text. An unknown level
        // gives an empty list.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT * FROM lesson_level WHERE level = ? ORDER BY _id", new String[]{String.valueOf(level)})) {
            while (c.moveToNext()) {
                levels.add(toLessonLevel(c));
            }
        }
        return levels;
    }

    /** The level row with this id, or null. */
    public LessonLevel getLessonLevel(int id) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT * FROM lesson_level WHERE _id = ?", new String[]{String.valueOf(id)})) {
            // moveToFirst is false when no row has this id, and that yields null.
            return c.moveToFirst() ? toLessonLevel(c) : null;
        }
    }

    /** The "all listening" row with this id, or null. */
    public LessonAll getLessonAll(int id) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT * FROM lesson_all WHERE _id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // rather than reading index -1.
            return new LessonAll(c.getInt(c.getColumnIndexOrThrow("_id")), text(c, "title"), text(c, "audio"),
                    text(c, "transcript"), c.getInt(c.getColumnIndexOrThrow("favorite")), text(c, "audio_path"));
        }
    }

    public void updateLessonLevelAudio(int id, String audioPath) {
        update("lesson_level", id, "audio_path", audioPath);
    }

    public void updateLessonAllAudio(int id, String audioPath) {
        update("lesson_all", id, "audio_path", audioPath);
    }

    public void updateFavorite(int lessonAllId, int favorite) {
        // The int goes in as text, as seed values do, and becomes an integer again through the
        // column's affinity.
        update("lesson_all", lessonAllId, "favorite", String.valueOf(favorite));
    }

    private void update(String table, int id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // An id that matches no row updates nothing and raises no error, and the caller gets no
        // row count back.
        getWritableDatabase().update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static LessonLevel toLessonLevel(Cursor c) {
        return new LessonLevel(c.getInt(c.getColumnIndexOrThrow("_id")), text(c, "title"), text(c, "count_text"),
                text(c, "listened"), text(c, "audio"), text(c, "transcript"), text(c, "audio_path"));
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}

/*
 * Fills a freshly created Room database with the lesson rows shipped in the seed asset. load reads
 * the whole JSON, then inserts table by table in TABLES order inside one transaction, converting
 * each row object to ContentValues. A read or parse failure is logged and leaves the database
 * without seed rows.
 */
package com.dorvevik.voalearningenglish.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The lesson content that ships with the app: assets/lesson_seed.json holds, per table, the rows
 * to store, each row's keys being the table's column names.
 */
public final class LessonSeed {

    private static final String TAG = "LessonSeed";
    private static final String ASSET = "lesson_seed.json";
    /** Parents before children. */
    private static final String[] TABLES = {"levels", "levels_trans", "thing", "thing_trans"};

    private LessonSeed() {
    }

    /** Stores the seed rows in db; a row whose id is already there is replaced. */
    public static void load(Context context, SupportSQLiteDatabase db) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // setTransactionSuccessful is reached only when every row has gone in, so a JSON error
            // midway rolls back the rows of all tables. endTransaction in finally always closes
            // the transaction.
            db.beginTransaction();
            try {
                for (String table : TABLES) {
                    // optJSONArray gives null for a table the seed omits, and that table is
                    // skipped.
                    JSONArray rows = seed.optJSONArray(table);
                    for (int i = 0; rows != null && i < rows.length(); i++) {
                        db.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values(rows.getJSONObject(i)));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot load " + ASSET, e);
        }
    }

    private static ContentValues values(JSONObject row) throws JSONException {
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String column = keys.next();
            Object value = row.get(column);
            // Numbers are stored as long, so 3 and 3.0 both become 3. Every other value is stored
            // as its string form, so booleans become "true" or "false".
            if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, String.valueOf(value));
            }
        }
        return values;
    }
}

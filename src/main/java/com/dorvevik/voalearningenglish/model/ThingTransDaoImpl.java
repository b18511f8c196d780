/*
 * Reads and stores thing_trans rows as ThingTrans objects. The two lookups bind their arguments,
 * null language codes included, and pass the pooled statement to one shared query method that maps
 * the rows and releases it. insert writes a whole list through one reusable adapter inside a
 * single transaction.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThingTransDaoImpl implements ThingTransDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThingTrans> __insertionAdapterOfThingTrans;

  public ThingTransDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThingTrans = new EntityInsertionAdapter<ThingTrans>(__db) {
      // nullif turns the id 0 of a new translation into NULL, so SQLite assigns the next id.
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `thing_trans` (`thing_id`,`lang_code`,`content`,`_id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ThingTrans value) {
        stmt.bindLong(1, value.thingId);
        stmt.bindString(2, value.langCode);
        stmt.bindString(3, value.text);
        // A fresh ThingTrans has id 0, so SQLite picks its id. An object read back with id 7
        // replaces row 7.
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insert(final List<ThingTrans> thingTrans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
      // and none of the list is kept.
      __insertionAdapterOfThingTrans.insert(thingTrans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ThingTrans translate(final int thingId, final String langCode) {
    // LIMIT 1 keeps one row when several translations exist for the same line and language. Which
    // one is returned is not fixed, because there is no ORDER BY.
    final String _sql = "SELECT * FROM thing_trans WHERE thing_id = ? AND lang_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, thingId);
    bindString(_statement, 2, langCode);
    final List<ThingTrans> _result = query(_statement);
    // No match gives an empty list and so null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ThingTrans> getAllByCode(final String langCode) {
    final String _sql = "SELECT * FROM thing_trans WHERE lang_code = ? ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindString(_statement, 1, langCode);
    return query(_statement);
  }

  private static void bindString(final RoomSQLiteQuery _statement, final int _argIndex, final String value) {
    // A comparison with NULL is never true in SQL, so a null langCode matches no rows. translate
    // then returns null and getAllByCode returns an empty list.
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  // Reads whole rows; releases the statement.
  private List<ThingTrans> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
      final int _cursorIndexOfLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // With no rows the list is empty, never null.
      final List<ThingTrans> _result = new ArrayList<ThingTrans>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ThingTrans _item = new ThingTrans(_cursor.getInt(_cursorIndexOfThingId), _cursor.getString(_cursorIndexOfLangCode), _cursor.getString(_cursorIndexOfContent));
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

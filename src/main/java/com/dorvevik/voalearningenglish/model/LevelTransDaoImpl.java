/*
 * Looks up one translated level title by id in levels_trans. The query is taken from Room's
 * statement pool, run on the calling thread and mapped to a LevelTrans, and the finally block
 * closes the cursor and returns the statement to the pool.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LevelTransDaoImpl implements LevelTransDao {
  private final RoomDatabase __db;

  public LevelTransDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LevelTrans getLevelTrans(final int id) {
    final String _sql = "SELECT * FROM levels_trans WHERE _id = ?";
    // The 1 is the number of ? placeholders. A pooled statement has to be released after use,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_code");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final LevelTrans _result;
      // Only the first row is read. With no matching id the method returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new LevelTrans(_cursor.getInt(_cursorIndexOfLevelId), _cursor.getString(_cursorIndexOfLangCode), _cursor.getString(_cursorIndexOfContent));
        // The constructor takes no id, so it is filled in after construction.
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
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

/*
 * Reads lesson lines from the thing table as Thing objects, either those of one level or all of
 * them, both ordered by _id. Each public method builds and binds a pooled query and hands it to
 * the shared query method, which maps the rows and releases the statement. A statement must not be
 * used again after it is passed in.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThingDaoImpl implements ThingDao {
  private final RoomDatabase __db;

  public ThingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Thing> getThingsForLevel(final int levelId) {
    final String _sql = "SELECT * FROM thing WHERE level_id = ? ORDER BY _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, levelId);
    return query(_statement);
  }

  @Override
  public List<Thing> getAll() {
    final String _sql = "SELECT * FROM thing ORDER BY _id";
    // There are no placeholders, so the argument count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  // Both queries read whole rows, so they share the cursor mapping. Releases the statement.
  private List<Thing> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result. A table lacking one of these
      // columns therefore fails on every call rather than returning partial objects.
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "person");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfDurationDf = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_df");
      final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
      final int _cursorIndexOfDurationUk = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_uk");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized to the row count up front. With no rows the result is an empty list, never null.
      final List<Thing> _result = new ArrayList<Thing>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Thing _item = new Thing(_cursor.getInt(_cursorIndexOfLevelId), _cursor.getString(_cursorIndexOfPerson), _cursor.getString(_cursorIndexOfGender), _cursor.getString(_cursorIndexOfContent), _cursor.getInt(_cursorIndexOfDurationDf), _cursor.getInt(_cursorIndexOfDurationUs), _cursor.getInt(_cursorIndexOfDurationUk));
        // The id is not a constructor argument, so it is set after construction. getAudioId
        // returns it.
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

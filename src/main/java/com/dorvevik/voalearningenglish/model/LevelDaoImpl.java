/*
 * Maps Level objects to and from the levels table by hand. getLevel reads one row by _id into a
 * Level, and update writes all nine columns back to the row with the same _id. The five flag
 * columns go through readBoolean and bindBoolean, so NULL, 0 and 1 become null, false and true.
 * Column names and bind positions must match the SQL strings. The SQL lists is_exam before
 * is_role, the reverse of their order in Level.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LevelDaoImpl implements LevelDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<Level> __updateAdapterOfLevel;

  public LevelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfLevel = new EntityDeletionOrUpdateAdapter<Level>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `levels` SET `level` = ?,`content` = ?,`last_seen` = ?,`is_live` = ?,`is_sent` = ?,`is_exam` = ?,`is_role` = ?,`is_finish` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Level value) {
        // Positions 1 to 9 follow the SET list and 10 is the WHERE. _id is bound to the same id in
        // both places, so the row keeps its key.
        stmt.bindLong(1, value.level);
        stmt.bindString(2, value.title);
        // last_seen is NULL for a level with no part started; the Integer must be checked first
        // because bindLong takes a primitive.
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.type);
        }
        bindBoolean(stmt, 4, value.live);
        bindBoolean(stmt, 5, value.sentence);
        // In the SET list, position 6 is is_exam and 7 is is_role, so exam is bound before role.
        bindBoolean(stmt, 6, value.exam);
        bindBoolean(stmt, 7, value.role);
        bindBoolean(stmt, 8, value.completed);
        stmt.bindLong(9, value.id);
        stmt.bindLong(10, value.id);
      }
    };
  }

  @Override
  public void update(final Level level) {
    __db.assertNotSuspendingTransaction();
    // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // change back. A level whose id matches no row changes nothing and raises no error. UPDATE OR
    // ABORT stops the statement if a constraint conflicts.
    __db.beginTransaction();
    try {
      __updateAdapterOfLevel.handle(level);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Level getLevel(final int id) {
    final String _sql = "SELECT * FROM levels WHERE _id = ?";
    // A pooled query object; it is released in finally together with the cursor, even when reading
    // throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfLastSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seen");
      final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_sent");
      final int _cursorIndexOfIsExam = CursorUtil.getColumnIndexOrThrow(_cursor, "is_exam");
      final int _cursorIndexOfIsRole = CursorUtil.getColumnIndexOrThrow(_cursor, "is_role");
      final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finish");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final Level _result;
      // With no matching row the result is null; only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new Level(_cursor.getInt(_cursorIndexOfLevel), _cursor.getString(_cursorIndexOfContent));
        // getInt has no null result, so the isNull check keeps a level with no part started apart
        // from one whose code is 0.
        _result.type = _cursor.isNull(_cursorIndexOfLastSeen) ? null : _cursor.getInt(_cursorIndexOfLastSeen);
        _result.live = readBoolean(_cursor, _cursorIndexOfIsLive);
        _result.sentence = readBoolean(_cursor, _cursorIndexOfIsSent);
        _result.exam = readBoolean(_cursor, _cursorIndexOfIsExam);
        _result.role = readBoolean(_cursor, _cursorIndexOfIsRole);
        _result.completed = readBoolean(_cursor, _cursorIndexOfIsFinish);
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

  // Empty: the flags are converted by the helpers below, not by type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // The flag columns hold NULL, 0 or 1; NULL stays null both ways.
  static Boolean readBoolean(Cursor cursor, int index) {
    // Any non-zero value reads as true, so a stored 2 gives true.
    return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
  }

  static void bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value ? 1 : 0);
    }
  }
}

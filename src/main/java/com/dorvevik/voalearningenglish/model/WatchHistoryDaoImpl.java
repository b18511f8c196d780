/*
 * Reads and writes the lesson list and the watch history through Room, using raw SQL on the
 * levels, levels_trans and watch_history tables. Each query acquires a pooled RoomSQLiteQuery,
 * binds its parameters, reads the cursor into model objects, and closes the cursor and releases
 * the statement in a finally block. History writes go through one insertion adapter inside a
 * transaction. Both history readers share queryHistory. bindHistoryColumns is static so other code
 * can bind the same eight columns.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@link LessonDao}: the lesson list (levels with levels_trans) and watch_history. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchHistoryDaoImpl implements LessonDao {
  private final RoomDatabase __db;

  // Compiles its INSERT once and reuses it; the eight placeholders are filled by
  // bindHistoryColumns.
  private final EntityInsertionAdapter<HistoryEntry> __insertionAdapterOfHistoryEntry;

  public WatchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter<HistoryEntry>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes any row that clashes on a key or unique column and inserts the new
        // one. The column order here must match parameters 1 to 8 in bindHistoryColumns.
        return "INSERT OR REPLACE INTO `watch_history` (`type`,`open_time`,`title`,`desc`,`rt_id`,`url`,`image_url`,`metadataJSON`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        bindHistoryColumns(stmt, value);
      }
    };
  }

  /**
   * The lessons of one difficulty (levels.level) with their titles in translateCode. A LEFT JOIN,
   * so a lesson without that translation (for instance while no language is chosen, code "")
   * is still listed, with translation null and lessonLevelTrans 0. levelType is levels.last_seen,
   * the part of the lesson last started; completed is levels.is_finish.
   */
  @Override
  public List<LessonItem> getLessons(final int levelId, final String translateCode) {
    // The lang_code test sits in the ON clause, not in WHERE, so a missing translation nulls the
    // joined columns instead of dropping the lesson. A null code binds NULL, and lang_code = NULL
    // is never true, so every translation comes back null.
    final String _sql = "SELECT levels._id AS lessonLevel, levels_trans._id AS lessonLevelTrans, levels.content AS title, levels_trans.content AS translation, levels.last_seen AS levelType, levels.is_finish AS completed FROM levels LEFT JOIN levels_trans ON levels_trans.level_id = levels._id AND levels_trans.lang_code = ? WHERE levels.level = ? ORDER BY levels._id";
    // There are two parameters: ?1 is the language code and ?2 is the level. For example, levelId
    // 2 and "es" list the level-2 lessons with their Spanish titles.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (translateCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, translateCode);
    }
    _statement.bindLong(2, levelId);
    // Room's check that this blocking query is not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed indices are safe because the SELECT lists its aliased columns in exactly this order.
      // Reordering the SELECT means renumbering these.
      final int _cursorIndexOfLessonLevel = 0;
      final int _cursorIndexOfLessonLevelTrans = 1;
      final int _cursorIndexOfTitle = 2;
      final int _cursorIndexOfTranslation = 3;
      final int _cursorIndexOfLevelType = 4;
      final int _cursorIndexOfCompleted = 5;
      final List<LessonItem> _result = new ArrayList<LessonItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new LessonItem(
            _cursor.getInt(_cursorIndexOfLessonLevel),
            _cursor.isNull(_cursorIndexOfLessonLevelTrans) ? 0 : _cursor.getInt(_cursorIndexOfLessonLevelTrans),
            _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfTranslation) ? null : _cursor.getString(_cursorIndexOfTranslation),
            _cursor.isNull(_cursorIndexOfLevelType) ? null : _cursor.getInt(_cursorIndexOfLevelType),
            LevelDaoImpl.readBoolean(_cursor, _cursorIndexOfCompleted)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final HistoryEntry entry) {
    // The insert is wrapped in a transaction. Without setTransactionSuccessful before
    // endTransaction, the row is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM watch_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 covers a cursor that cannot move.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryEntry> getHistoryByKeys(final String[] keys) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM watch_history WHERE url IN (");
    // A null array still gets one placeholder, bound to NULL. url IN (NULL) matches nothing, so
    // the result is empty. Otherwise there is one placeholder per key, bound in array order; a
    // null element binds NULL and matches no row.
    final int _inputSize = keys == null ? 1 : keys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY open_time DESC");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    if (keys == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (String _item : keys) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    return queryHistory(_statement);
  }

  @Override
  public List<HistoryEntry> getHistoryByType(final int type) {
    final String _sql = "SELECT * FROM watch_history WHERE type = ? ORDER BY open_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    return queryHistory(_statement);
  }

  // Reads whole watch_history rows; releases the statement.
  private List<HistoryEntry> queryHistory(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * follows the table's column order. A missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "open_time");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfRtId = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataJSON");
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new HistoryEntry(_cursor.getInt(_cursorIndexOfType), _cursor.getLong(_cursorIndexOfOpenTime), _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfDesc), _cursor.getString(_cursorIndexOfRtId), _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfImageUrl), _cursor.getString(_cursorIndexOfMetadataJSON)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the eight columns watch_history and watch_downloaded share, as parameters 1 to 8. They
   * are all NOT NULL, so a missing text (a talk without a picture, say) is stored as "".
   */
  static void bindHistoryColumns(SupportSQLiteStatement stmt, HistoryEntry value) {
    stmt.bindLong(1, value.type);
    stmt.bindLong(2, value.openTime);
    stmt.bindString(3, value.title == null ? "" : value.title);
    stmt.bindString(4, value.desc == null ? "" : value.desc);
    stmt.bindString(5, value.rtId == null ? "" : value.rtId);
    stmt.bindString(6, value.url == null ? "" : value.url);
    stmt.bindString(7, value.imageUrl == null ? "" : value.imageUrl);
    stmt.bindString(8, value.metadataJSON == null ? "" : value.metadataJSON);
  }

  // Room asks for the type converters this DAO needs; it needs none.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

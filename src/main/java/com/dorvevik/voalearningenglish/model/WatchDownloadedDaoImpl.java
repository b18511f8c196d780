/*
 * Keeps the downloaded-media table watch_downloaded. Rows are saved as DownloadedAudioRecord
 * objects, counted, fetched by rt_id or by media type, and deleted by rt_id. Each write runs in
 * its own transaction: the insert reuses one insertion adapter and the delete reuses one shared
 * compiled statement. Each read takes a pooled query, runs it through queryInt or queryRecords,
 * and is released there.
 */
package com.dorvevik.voalearningenglish.model;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@link AudioDao}: watch_downloaded, keyed by rt_id. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchDownloadedDaoImpl implements AudioDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadedAudioRecord> __insertionAdapterOfDownloadedAudioRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  public WatchDownloadedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadedAudioRecord = new EntityInsertionAdapter<DownloadedAudioRecord>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, saving a record whose rt_id is already present overwrites that row
        // rather than failing, so the same item downloaded again still has one row.
        return "INSERT OR REPLACE INTO `watch_downloaded` (`type`,`open_time`,`title`,`desc`,`rt_id`,`url`,`image_url`,`metadataJSON`,`downloaded_dir`,`downloaded_object_json`,`downloaded_trans_json`,`downloaded_media_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DownloadedAudioRecord value) {
        // Positions 1 to 8, the columns this table shares with watch_history, are left to that
        // class's helper. Only the four download columns, 9 to 12, are bound here, each as NULL
        // when its field is null.
        WatchHistoryDaoImpl.bindHistoryColumns(stmt, value);
        bindNullable(stmt, 9, value.downloadedDir);
        bindNullable(stmt, 10, value.json);
        bindNullable(stmt, 11, value.transJsonPath);
        bindNullable(stmt, 12, value.audioPath);
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM watch_downloaded WHERE rt_id = ?";
      }
    };
  }

  @Override
  public void insert(final DownloadedAudioRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadedAudioRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused. It is acquired before the transaction and
    // released in the outer finally, so it is returned to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    // A null key binds NULL, and rt_id = NULL matches nothing, so nothing is deleted.
    bindNullable(_stmt, 1, key);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public int countByKey(final String key) {
    // COUNT(*) returns one row even when nothing matches, so an absent key gives 0 rather than an
    // empty result.
    final String _sql = "SELECT COUNT(*) FROM watch_downloaded WHERE rt_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, key);
    return queryInt(_statement);
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM watch_downloaded";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryInt(_statement);
  }

  @Override
  public DownloadedAudioRecord getByKey(final String key) {
    final String _sql = "SELECT * FROM watch_downloaded WHERE rt_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, key);
    final List<DownloadedAudioRecord> _result = queryRecords(_statement);
    // Only the first matching row is returned. No match gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<DownloadedAudioRecord> getDownloadsByType(final int type) {
    // type holds a MediaType value, e.g. 1 for VOA_VIDEO. The newest open_time comes first.
    final String _sql = "SELECT * FROM watch_downloaded WHERE type = ? ORDER BY open_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    return queryRecords(_statement);
  }

  private int queryInt(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The 0 fallback covers an empty cursor. For these COUNT(*) queries, the first column of the
      // single row is the count.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads whole watch_downloaded rows; releases the statement.
  private List<DownloadedAudioRecord> queryRecords(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws here, before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "open_time");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfRtId = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfMetadataJSON = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataJSON");
      final int _cursorIndexOfDownloadedDir = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_dir");
      final int _cursorIndexOfDownloadedObjectJson = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_object_json");
      final int _cursorIndexOfDownloadedTransJson = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_trans_json");
      final int _cursorIndexOfDownloadedMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_media_path");
      final List<DownloadedAudioRecord> _result = new ArrayList<DownloadedAudioRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The four download columns are checked for NULL and kept as null. The eight history
        // columns are read directly.
        _result.add(new DownloadedAudioRecord(_cursor.getInt(_cursorIndexOfType), _cursor.getLong(_cursorIndexOfOpenTime), _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfDesc), _cursor.getString(_cursorIndexOfRtId), _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfImageUrl), _cursor.getString(_cursorIndexOfMetadataJSON),
            _cursor.isNull(_cursorIndexOfDownloadedDir) ? null : _cursor.getString(_cursorIndexOfDownloadedDir),
            _cursor.isNull(_cursorIndexOfDownloadedObjectJson) ? null : _cursor.getString(_cursorIndexOfDownloadedObjectJson),
            _cursor.isNull(_cursorIndexOfDownloadedTransJson) ? null : _cursor.getString(_cursorIndexOfDownloadedTransJson),
            _cursor.isNull(_cursorIndexOfDownloadedMediaPath) ? null : _cursor.getString(_cursorIndexOfDownloadedMediaPath)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Serves both statement types, since RoomSQLiteQuery and SupportSQLiteStatement are both
  // SupportSQLitePrograms. A null value is bound as NULL instead of being passed to bindString.
  private static void bindNullable(final SupportSQLiteProgram stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

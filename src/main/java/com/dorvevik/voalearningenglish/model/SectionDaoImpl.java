/*
 * Stores and reads dev_ielts rows as Section objects. insert writes through one reusable insertion
 * adapter inside its own transaction. getSectionsByTest runs a pooled query, maps each row, and
 * closes or releases what it acquired before returning.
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
public final class SectionDaoImpl implements SectionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Section> __insertionAdapterOfSection;

  public SectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSection = new EntityInsertionAdapter<Section>(__db) {
      @Override
      protected String createQuery() {
        // Because of OR REPLACE, inserting a Section whose id already exists overwrites that row
        // instead of failing. For example, the same section saved again with downloadState changed
        // from 0 to 1 replaces the old row.
        return "INSERT OR REPLACE INTO `dev_ielts` (`test`,`section`,`download_url`,`downloaded`,`downloadedUrl`,`_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Section value) {
        // Positions follow the column list above, not the constructor, so _id is bound last, at 6.
        stmt.bindLong(1, value.test);
        stmt.bindLong(2, value.section);
        stmt.bindString(3, value.url);
        stmt.bindLong(4, value.downloadState);
        stmt.bindString(5, value.localPath);
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public void insert(final Section section) {
    __db.assertNotSuspendingTransaction();
    // Unless setTransactionSuccessful is reached before endTransaction, the write is rolled back.
    // An exception from the insert skips it and so discards the change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSection.insert(section);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Section> getSectionsByTest(final int test) {
    // ORDER BY section returns the parts by their place in the test, e.g. sections 0, 1, 2 of test
    // 3. An unknown test gives an empty list, never null.
    final String _sql = "SELECT * FROM dev_ielts WHERE test = ? ORDER BY section";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, test);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTest = CursorUtil.getColumnIndexOrThrow(_cursor, "test");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "download_url");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfDownloadedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedUrl");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<Section> _result = new ArrayList<Section>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes the id first, so the cursor values are passed in constructor order
        // rather than column order.
        _result.add(new Section(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfTest), _cursor.getInt(_cursorIndexOfSection), _cursor.getString(_cursorIndexOfDownloadUrl), _cursor.getInt(_cursorIndexOfDownloaded), _cursor.getString(_cursorIndexOfDownloadedUrl)));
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

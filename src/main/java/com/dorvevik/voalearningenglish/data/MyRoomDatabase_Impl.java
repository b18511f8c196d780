/*
 * Defines the app's Room database: it creates, drops and validates eight SQLite tables, and hands
 * out one DAO object for each of eight interfaces. createOpenHelper wraps a RoomOpenHelper
 * delegate around these table steps and passes the resulting callback to the helper factory from
 * the Room configuration. When a database opens, the delegate stores it and starts the
 * invalidation tracker, whose table list comes from createInvalidationTracker. Each DAO accessor
 * builds its implementation on its first call, using a double-checked lock on this instance, and
 * returns that same object afterwards. getRequiredTypeConverters tells the base class which
 * converter classes each DAO needs, and the two auto-migration methods report that this schema has
 * none.
 */
package com.dorvevik.voalearningenglish.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dorvevik.voalearningenglish.model.AudioDao;
import com.dorvevik.voalearningenglish.model.KeyValueCacheDao;
import com.dorvevik.voalearningenglish.model.KeyValueCacheDaoImpl;
import com.dorvevik.voalearningenglish.model.LessonDao;
import com.dorvevik.voalearningenglish.model.LevelDao;
import com.dorvevik.voalearningenglish.model.LevelDaoImpl;
import com.dorvevik.voalearningenglish.model.LevelTransDao;
import com.dorvevik.voalearningenglish.model.LevelTransDaoImpl;
import com.dorvevik.voalearningenglish.model.SectionDao;
import com.dorvevik.voalearningenglish.model.SectionDaoImpl;
import com.dorvevik.voalearningenglish.model.ThingDao;
import com.dorvevik.voalearningenglish.model.ThingDaoImpl;
import com.dorvevik.voalearningenglish.model.ThingTransDao;
import com.dorvevik.voalearningenglish.model.ThingTransDaoImpl;
import com.dorvevik.voalearningenglish.model.TypeConverterMarker;
import com.dorvevik.voalearningenglish.model.TypeConverters;
import com.dorvevik.voalearningenglish.model.WatchDownloadedDaoImpl;
import com.dorvevik.voalearningenglish.model.WatchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with eight tables and eight DAOs, each DAO created lazily on first request. The
 * tables created, dropped, validated and tracked must stay identical across createAllTables,
 * dropAllTables, onValidateSchema and createInvalidationTracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  // Cache for levelDao(). It is null until the first call; volatile lets the unlocked check in the
  // accessor see an object that another thread fully built.
  private volatile LevelDao _levelDao;

  // Cache for levelTransDao(), filled once under the lock on this instance.
  private volatile LevelTransDao _levelTransDao;

  // Cache for thingDao(), filled once under the lock on this instance.
  private volatile ThingDao _thingDao;

  // Cache for thingTransDao(), filled once under the lock on this instance.
  private volatile ThingTransDao _thingTransDao;

  // Cache for sectionDao(); it holds a SectionDaoImpl.
  private volatile SectionDao _sectionDao;

  // Declared as LessonDao, but lessonDao() fills it with a WatchHistoryDaoImpl.
  private volatile LessonDao _lessonDao;

  // Cache for keyValueCacheDao(), filled once under the lock on this instance.
  private volatile KeyValueCacheDao _keyValueCacheDao;

  // Declared as AudioDao, but audioDao() fills it with a WatchDownloadedDaoImpl.
  private volatile AudioDao _audioDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first string after the delegate must equal the hash that createAllTables writes into
    // room_master_table. On open, the helper compares the stored hash with both strings and
    // refuses a database that matches neither. The 2 given to the Delegate is the schema version.
    // Any table change needs the version, this hash and the INSERT in createAllTables to move
    // together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Creates every table and stores the schema identity hash.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is the only key and uses AUTOINCREMENT, so SQLite never reuses the id of a deleted
        // row. The is_* and last_seen columns are nullable, which matches their false notNull
        // flags in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `levels` (`level` INTEGER NOT NULL, `content` TEXT NOT NULL, `last_seen` INTEGER, `is_live` INTEGER, `is_sent` INTEGER, `is_exam` INTEGER, `is_role` INTEGER, `is_finish` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // level_id has no foreign key or index. Nothing in SQLite ties a translation row to a
        // levels row, or stops two rows with the same level_id and lang_code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `levels_trans` (`level_id` INTEGER NOT NULL, `lang_code` TEXT NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The three duration columns are NOT NULL, while every favorite, record, note and like
        // column may be null. The validation map for thing holds the same seventeen columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `thing` (`level_id` INTEGER NOT NULL, `person` TEXT NOT NULL, `gender` TEXT NOT NULL, `content` TEXT NOT NULL, `is_favorite` INTEGER, `english_bow` TEXT, `english_pos` TEXT, `duration_df` INTEGER NOT NULL, `duration_us` INTEGER NOT NULL, `duration_uk` INTEGER NOT NULL, `is_record` INTEGER, `best_record_score` INTEGER, `last_record_score` INTEGER, `last_record_path` TEXT, `note` TEXT, `like_date_long` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Built like levels_trans: thing_id is a plain NOT NULL integer with no foreign key, so
        // deleting a thing row leaves its translations in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `thing_trans` (`thing_id` INTEGER NOT NULL, `lang_code` TEXT NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unlike the four tables above, _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT,
        // so SQLite gives no guarantee that the ids of deleted rows stay unused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dev_ielts` (`test` INTEGER NOT NULL, `section` INTEGER NOT NULL, `download_url` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `downloadedUrl` TEXT NOT NULL, `_id` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Keyed by the text column rt_id. Writing an entry whose rt_id is already stored collides
        // with the existing row instead of adding a second one, and the outcome depends on the
        // conflict strategy of the DAO that does the write.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`type` INTEGER NOT NULL, `open_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `rt_id` TEXT NOT NULL, `url` TEXT NOT NULL, `image_url` TEXT NOT NULL, `metadataJSON` TEXT NOT NULL, PRIMARY KEY(`rt_id`))");
        // One row per key_path. value is TEXT NOT NULL, so a null value cannot be stored, only an
        // empty or non-empty string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyValueCache` (`value` TEXT NOT NULL, `key_path` TEXT NOT NULL, PRIMARY KEY(`key_path`))");
        // Repeats the eight watch_history columns with the same rt_id key and adds four nullable
        // download columns. The two tables are separate, so a row in one implies nothing about the
        // other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_downloaded` (`type` INTEGER NOT NULL, `open_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `desc` TEXT NOT NULL, `rt_id` TEXT NOT NULL, `url` TEXT NOT NULL, `image_url` TEXT NOT NULL, `metadataJSON` TEXT NOT NULL, `downloaded_dir` TEXT, `downloaded_object_json` TEXT, `downloaded_trans_json` TEXT, `downloaded_media_path` TEXT, PRIMARY KEY(`rt_id`))");
        // room_master_table is dropped neither in dropAllTables nor listed in the invalidation
        // tracker. The stored hash survives dropAllTables, and writes to it raise no change
        // notifications.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row. Running this again overwrites
        // the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c619a4a3656e47f0898c65faf0d25b00')");
      }

      // Drops every table, then notifies the registered callbacks.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Every table created in createAllTables is dropped here, but room_master_table is not. A
        // new table must be added to both lists.
        _db.execSQL("DROP TABLE IF EXISTS `levels`");
        _db.execSQL("DROP TABLE IF EXISTS `levels_trans`");
        _db.execSQL("DROP TABLE IF EXISTS `thing`");
        _db.execSQL("DROP TABLE IF EXISTS `thing_trans`");
        _db.execSQL("DROP TABLE IF EXISTS `dev_ielts`");
        _db.execSQL("DROP TABLE IF EXISTS `watch_history`");
        _db.execSQL("DROP TABLE IF EXISTS `keyValueCache`");
        _db.execSQL("DROP TABLE IF EXISTS `watch_downloaded`");
        // The null check guards against a missing callback list. The callbacks run in list order
        // only after all eight tables are gone, so they see an emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The tables themselves are built in createAllTables; this method only forwards the
        // creation event to each registered callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the opened database, starts invalidation tracking and notifies the callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before tracking starts and before any callback runs, so work done by either of
        // them goes through this open database.
        mDatabase = _db;
        // Starts tracking changes on this connection for the eight tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before a migration runs. createInvalidationTracker declares no
        // shadow tables, so this schema defines no FTS tables of its own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares every expected table layout with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 9 matches the nine columns of levels. Adding a column means updating the
        // CREATE in createAllTables, this map and its capacity, or the table no longer validates.
        // Map order is irrelevant because columns are compared by name.
        final HashMap<String, TableInfo.Column> _columnsLevels = new HashMap<String, TableInfo.Column>(9);
        _columnsLevels.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("last_seen", new TableInfo.Column("last_seen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("is_live", new TableInfo.Column("is_live", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("is_sent", new TableInfo.Column("is_sent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("is_exam", new TableInfo.Column("is_exam", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("is_role", new TableInfo.Column("is_role", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevels.put("is_finish", new TableInfo.Column("is_finish", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id is the only column with a primary key position, 1, which matches the single-column
        // key in the CREATE statement.
        _columnsLevels.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty. If the table found in the database has any foreign key or index,
        // the comparison below fails, so adding one in SQL requires adding it here too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLevels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLevels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLevels = new TableInfo("levels", _columnsLevels, _foreignKeysLevels, _indicesLevels);
        // Reads the live layout of the table from SQLite. For a missing table the result has no
        // columns, so the comparison fails instead of throwing.
        final TableInfo _existingLevels = TableInfo.read(_db, "levels");
        // The first mismatching table returns at once. A failure therefore reports one table, and
        // the tables after it are not checked.
        if (!_infoLevels.equals(_existingLevels)) {
          // The message names the table and its entity class, then prints the expected and found
          // layouts. It becomes the text of the error raised when validation fails.
          return new RoomOpenHelper.ValidationResult(false, "levels(com.dorvevik.voalearningenglish.model.Level).\n"
                  + " Expected:\n" + _infoLevels + "\n"
                  + " Found:\n" + _existingLevels);
        }
        // Four entries, one for each column of levels_trans; only _id carries primary key position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsLevelsTrans = new HashMap<String, TableInfo.Column>(4);
        _columnsLevelsTrans.put("level_id", new TableInfo.Column("level_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevelsTrans.put("lang_code", new TableInfo.Column("lang_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevelsTrans.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLevelsTrans.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLevelsTrans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLevelsTrans = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLevelsTrans = new TableInfo("levels_trans", _columnsLevelsTrans, _foreignKeysLevelsTrans, _indicesLevelsTrans);
        final TableInfo _existingLevelsTrans = TableInfo.read(_db, "levels_trans");
        if (!_infoLevelsTrans.equals(_existingLevelsTrans)) {
          return new RoomOpenHelper.ValidationResult(false, "levels_trans(com.dorvevik.voalearningenglish.model.LevelTrans).\n"
                  + " Expected:\n" + _infoLevelsTrans + "\n"
                  + " Found:\n" + _existingLevelsTrans);
        }
        // Seventeen entries, one for each column of thing. Any column added to the CREATE must be
        // added here and the capacity raised, or every later open fails validation.
        final HashMap<String, TableInfo.Column> _columnsThing = new HashMap<String, TableInfo.Column>(17);
        _columnsThing.put("level_id", new TableInfo.Column("level_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("person", new TableInfo.Column("person", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("english_bow", new TableInfo.Column("english_bow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("english_pos", new TableInfo.Column("english_pos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("duration_df", new TableInfo.Column("duration_df", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("duration_us", new TableInfo.Column("duration_us", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("duration_uk", new TableInfo.Column("duration_uk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("is_record", new TableInfo.Column("is_record", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("best_record_score", new TableInfo.Column("best_record_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("last_record_score", new TableInfo.Column("last_record_score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("last_record_path", new TableInfo.Column("last_record_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThing.put("like_date_long", new TableInfo.Column("like_date_long", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true for _id and for the three durations, matching their NOT NULL in SQL;
        // every other optional column is false.
        _columnsThing.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThing = new TableInfo("thing", _columnsThing, _foreignKeysThing, _indicesThing);
        final TableInfo _existingThing = TableInfo.read(_db, "thing");
        if (!_infoThing.equals(_existingThing)) {
          return new RoomOpenHelper.ValidationResult(false, "thing(com.dorvevik.voalearningenglish.model.Thing).\n"
                  + " Expected:\n" + _infoThing + "\n"
                  + " Found:\n" + _existingThing);
        }
        final HashMap<String, TableInfo.Column> _columnsThingTrans = new HashMap<String, TableInfo.Column>(4);
        _columnsThingTrans.put("thing_id", new TableInfo.Column("thing_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingTrans.put("lang_code", new TableInfo.Column("lang_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingTrans.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThingTrans.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThingTrans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThingTrans = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThingTrans = new TableInfo("thing_trans", _columnsThingTrans, _foreignKeysThingTrans, _indicesThingTrans);
        final TableInfo _existingThingTrans = TableInfo.read(_db, "thing_trans");
        if (!_infoThingTrans.equals(_existingThingTrans)) {
          return new RoomOpenHelper.ValidationResult(false, "thing_trans(com.dorvevik.voalearningenglish.model.ThingTrans).\n"
                  + " Expected:\n" + _infoThingTrans + "\n"
                  + " Found:\n" + _existingThingTrans);
        }
        // Columns are matched by exact name. The mixed styles download_url and downloadedUrl must
        // appear here just as they are written in the CREATE.
        final HashMap<String, TableInfo.Column> _columnsDevIelts = new HashMap<String, TableInfo.Column>(6);
        _columnsDevIelts.put("test", new TableInfo.Column("test", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevIelts.put("section", new TableInfo.Column("section", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevIelts.put("download_url", new TableInfo.Column("download_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevIelts.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevIelts.put("downloadedUrl", new TableInfo.Column("downloadedUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevIelts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevIelts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevIelts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevIelts = new TableInfo("dev_ielts", _columnsDevIelts, _foreignKeysDevIelts, _indicesDevIelts);
        final TableInfo _existingDevIelts = TableInfo.read(_db, "dev_ielts");
        if (!_infoDevIelts.equals(_existingDevIelts)) {
          // The entity reported for dev_ielts is Section, the type behind SectionDao, which
          // sectionDao() backs with SectionDaoImpl.
          return new RoomOpenHelper.ValidationResult(false, "dev_ielts(com.dorvevik.voalearningenglish.model.Section).\n"
                  + " Expected:\n" + _infoDevIelts + "\n"
                  + " Found:\n" + _existingDevIelts);
        }
        final HashMap<String, TableInfo.Column> _columnsWatchHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsWatchHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("open_time", new TableInfo.Column("open_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rt_id is the primary key here, position 1, and is TEXT instead of the integer _id used
        // by the first five tables.
        _columnsWatchHistory.put("rt_id", new TableInfo.Column("rt_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchHistory.put("metadataJSON", new TableInfo.Column("metadataJSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchHistory = new TableInfo("watch_history", _columnsWatchHistory, _foreignKeysWatchHistory, _indicesWatchHistory);
        final TableInfo _existingWatchHistory = TableInfo.read(_db, "watch_history");
        if (!_infoWatchHistory.equals(_existingWatchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "watch_history(com.dorvevik.voalearningenglish.model.WatchHistory).\n"
                  + " Expected:\n" + _infoWatchHistory + "\n"
                  + " Found:\n" + _existingWatchHistory);
        }
        // Two columns; key_path is the primary key, and value must be non-null.
        final HashMap<String, TableInfo.Column> _columnsKeyValueCache = new HashMap<String, TableInfo.Column>(2);
        _columnsKeyValueCache.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValueCache.put("key_path", new TableInfo.Column("key_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValueCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyValueCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyValueCache = new TableInfo("keyValueCache", _columnsKeyValueCache, _foreignKeysKeyValueCache, _indicesKeyValueCache);
        final TableInfo _existingKeyValueCache = TableInfo.read(_db, "keyValueCache");
        if (!_infoKeyValueCache.equals(_existingKeyValueCache)) {
          return new RoomOpenHelper.ValidationResult(false, "keyValueCache(com.dorvevik.voalearningenglish.model.KeyValueCache).\n"
                  + " Expected:\n" + _infoKeyValueCache + "\n"
                  + " Found:\n" + _existingKeyValueCache);
        }
        // Twelve entries: the eight shared with watch_history plus the four nullable download
        // columns.
        final HashMap<String, TableInfo.Column> _columnsWatchDownloaded = new HashMap<String, TableInfo.Column>(12);
        _columnsWatchDownloaded.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("open_time", new TableInfo.Column("open_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("rt_id", new TableInfo.Column("rt_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("metadataJSON", new TableInfo.Column("metadataJSON", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("downloaded_dir", new TableInfo.Column("downloaded_dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("downloaded_object_json", new TableInfo.Column("downloaded_object_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("downloaded_trans_json", new TableInfo.Column("downloaded_trans_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchDownloaded.put("downloaded_media_path", new TableInfo.Column("downloaded_media_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchDownloaded = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchDownloaded = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchDownloaded = new TableInfo("watch_downloaded", _columnsWatchDownloaded, _foreignKeysWatchDownloaded, _indicesWatchDownloaded);
        final TableInfo _existingWatchDownloaded = TableInfo.read(_db, "watch_downloaded");
        if (!_infoWatchDownloaded.equals(_existingWatchDownloaded)) {
          return new RoomOpenHelper.ValidationResult(false, "watch_downloaded(com.dorvevik.voalearningenglish.model.WatchDownloaded).\n"
                  + " Expected:\n" + _infoWatchDownloaded + "\n"
                  + " Found:\n" + _existingWatchDownloaded);
        }
        // Reached only when all eight tables match. A true result lets the open go on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c619a4a3656e47f0898c65faf0d25b00", "221823847e96054ae835bbd06544171b");
    // Only the context, file name and callback are set. A null config.name makes
    // SupportSQLiteOpenHelper use an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration decides which SQLite helper is used. The database
    // file opens on first use, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty and each table name below is
    // tracked directly.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eight names must match the tables in createAllTables. A table left out here could
    // change without any observer being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "levels","levels_trans","thing","thing_trans","dev_ielts","watch_history","keyValueCache","watch_downloaded");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the DAO interfaces plus TypeConverterMarker, nine entries in all. Each value is the
    // list returned by the matching implementation's getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LevelDao.class, LevelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LevelTransDao.class, LevelTransDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ThingDao.class, ThingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ThingTransDao.class, ThingTransDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SectionDao.class, SectionDaoImpl.getRequiredConverters());
    // LessonDao pairs with WatchHistoryDaoImpl, the class lessonDao() builds, so the converter
    // list fits the object that is actually returned.
    _typeConvertersMap.put(LessonDao.class, WatchHistoryDaoImpl.getRequiredConverters());
    // TypeConverterMarker has no accessor in this class; its converter list comes straight from
    // TypeConverters.
    _typeConvertersMap.put(TypeConverterMarker.class, TypeConverters.getRequiredConverters());
    _typeConvertersMap.put(KeyValueCacheDao.class, KeyValueCacheDaoImpl.getRequiredConverters());
    // AudioDao pairs with WatchDownloadedDaoImpl, the class audioDao() returns.
    _typeConvertersMap.put(AudioDao.class, WatchDownloadedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so the spec map passed in is never read.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set on each call, matching the empty list above: no spec class has to be
    // supplied to the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public LevelDao levelDao() {
    // The first check runs without the lock. Once the field is set, later calls return at once
    // without synchronizing.
    if (_levelDao != null) {
      return _levelDao;
    } else {
      synchronized(this) {
        // A second check under the lock stops two threads that both saw null from building two
        // instances.
        if(_levelDao == null) {
          // The DAO receives this database and is kept for the life of this object.
          _levelDao = new LevelDaoImpl(this);
        }
        return _levelDao;
      }
    }
  }

  @Override
  public LevelTransDao levelTransDao() {
    if (_levelTransDao != null) {
      return _levelTransDao;
    } else {
      synchronized(this) {
        if(_levelTransDao == null) {
          _levelTransDao = new LevelTransDaoImpl(this);
        }
        return _levelTransDao;
      }
    }
  }

  @Override
  public LessonDao lessonDao() {
    if (_lessonDao != null) {
      return _lessonDao;
    } else {
      synchronized(this) {
        if(_lessonDao == null) {
          // LessonDao calls go to a WatchHistoryDaoImpl, created once and shared by all callers.
          _lessonDao = new WatchHistoryDaoImpl(this);
        }
        return _lessonDao;
      }
    }
  }

  @Override
  public SectionDao sectionDao() {
    if (_sectionDao != null) {
      return _sectionDao;
    } else {
      synchronized(this) {
        if(_sectionDao == null) {
          // Built from this database like the others; its entity maps to the dev_ielts table.
          _sectionDao = new SectionDaoImpl(this);
        }
        return _sectionDao;
      }
    }
  }

  @Override
  public ThingDao thingDao() {
    if (_thingDao != null) {
      return _thingDao;
    } else {
      synchronized(this) {
        if(_thingDao == null) {
          _thingDao = new ThingDaoImpl(this);
        }
        return _thingDao;
      }
    }
  }

  @Override
  public ThingTransDao thingTransDao() {
    if (_thingTransDao != null) {
      return _thingTransDao;
    } else {
      synchronized(this) {
        if(_thingTransDao == null) {
          _thingTransDao = new ThingTransDaoImpl(this);
        }
        return _thingTransDao;
      }
    }
  }

  @Override
  public AudioDao audioDao() {
    if (_audioDao != null) {
      return _audioDao;
    } else {
      synchronized(this) {
        if(_audioDao == null) {
          // AudioDao calls go to a WatchDownloadedDaoImpl, created once and shared by all callers.
          _audioDao = new WatchDownloadedDaoImpl(this);
        }
        return _audioDao;
      }
    }
  }

  @Override
  public KeyValueCacheDao keyValueCacheDao() {
    if (_keyValueCacheDao != null) {
      return _keyValueCacheDao;
    } else {
      synchronized(this) {
        if(_keyValueCacheDao == null) {
          // Same double-checked pattern as levelDao(). All eight accessors lock this same database
          // object, so first calls to different DAOs made at the same moment wait on each other
          // briefly.
          _keyValueCacheDao = new KeyValueCacheDaoImpl(this);
        }
        return _keyValueCacheDao;
      }
    }
  }
}

/*
 * Runs the app's Room DAOs against a fresh in-memory MyRoomDatabase for each test. The tables
 * covered are history, downloads, lesson levels with their translations, things with their
 * translations, and test sections. Rows go in through DAO inserts, or by raw SQL on the open
 * helper's writable database for levels, levels_trans and thing, so the DAO queries are checked
 * against the real column names. Each test checks list order, replacement of a row with the same
 * key, null for absent columns, and the result of looking up a key that is not there.
 */
package com.dorvevik.voalearningenglish.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dorvevik.voalearningenglish.model.AudioDao;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.LessonDao;
import com.dorvevik.voalearningenglish.model.LessonItem;
import com.dorvevik.voalearningenglish.model.Level;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.Section;
import com.dorvevik.voalearningenglish.model.Thing;
import com.dorvevik.voalearningenglish.model.ThingTrans;
import com.dorvevik.voalearningenglish.model.ThingTransDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The hand-written DAOs against a real (in-memory) Room database of MyRoomDatabase_Impl. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RoomDaoTest {
    /**
     * These are the integer media types stored in the rows, taken from the MediaType enum's
     * values.
     */
    private static final int AUDIO = MediaType.VOA_AUDIO.getValue();
    private static final int VIDEO = MediaType.VOA_VIDEO.getValue();

    private MyRoomDatabase db;
    /**
     * A raw database handle for inserting rows into tables that these tests fill by SQL.
     */
    private SupportSQLiteDatabase sql;

    @Before
    public void open() {
        // allowMainThreadQueries lets the DAO calls run on the test thread. Room refuses
        // main-thread queries without it.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MyRoomDatabase.class)
                .allowMainThreadQueries().build();
        // Getting the writable database opens it, so the schema exists before the raw inserts.
        sql = db.getOpenHelper().getWritableDatabase();
    }

    @After
    public void close() {
        // Closing the in-memory database throws it away, so each test starts with empty tables.
        db.close();
    }

    private static HistoryEntry history(int type, long time, String key, String objectId) {
        // Title and image are built from the key, so an assert can tell which row came back. For
        // example, key k1 gives image "imgk1".
        return new HistoryEntry(type, time, "t" + key, "", key, objectId, "img" + key, "");
    }

    @Test
    public void historyCountsReplacesAndListsNewestFirst() {
        LessonDao dao = db.historyDao();
        dao.insert(history(AUDIO, 100, "k1", "o1"));
        dao.insert(history(AUDIO, 300, "k2", "o2"));
        dao.insert(history(VIDEO, 200, "k3", "o3"));
        dao.insert(history(AUDIO, 50, "k1", "o1")); // same rt_id: replaces
        // Four inserts go in, but the fourth replaces the first, so three rows are left.
        assertEquals(3, dao.getCount());

        List<HistoryEntry> audio = dao.getHistoryByType(AUDIO);
        // Audio rows are listed newest first: k2 at time 300 comes before k1. The video row k3 is
        // left out.
        assertEquals(Arrays.asList("k2", "k1"), Arrays.asList(audio.get(0).getKey(), audio.get(1).getKey()));
        // The k1 row now has date 50 from the replacing insert, not 100.
        assertEquals(50, audio.get(1).getDate());

        // Keys are ObjectIds (the url column), not rt_id.
        List<HistoryEntry> byKeys = dao.getHistoryByKeys(new String[] {"o3", "o1", "k2", "none"});
        // Only o3 and o1 match. "k2" is a key rather than an ObjectId, and "none" matches nothing.
        assertEquals(2, byKeys.size());
        // The expected order puts o3, with date 200, ahead of o1, with date 50.
        assertEquals("o3", byKeys.get(0).getObjectId());
        assertEquals(VIDEO, byKeys.get(0).getMediaType());
        assertEquals("imgk1", byKeys.get(1).getImageUrl());

        // clearAllTables empties every table, so the count goes back to zero.
        db.clearAllTables();
        assertEquals(0, dao.getCount());
    }

    @Test
    public void downloadsByTypeAndKey() {
        AudioDao dao = db.downloadDao();
        // The last three nullable values are read back below as the JSON, the translation-JSON
        // path and the audio path.
        dao.insert(new DownloadedAudioRecord(AUDIO, 10, "a", "", "k1", "o1", "i", "", "dir", "{}", null, "/a.mp3"));
        dao.insert(new DownloadedAudioRecord(AUDIO, 20, "b", "", "k2", "o2", "i", "", null, null, "/t.json", null));
        dao.insert(new DownloadedAudioRecord(VIDEO, 30, "c", "", "k3", "o3", "i", "", null, null, null, null));
        assertEquals(3, dao.getCount());
        List<DownloadedAudioRecord> audio = dao.getDownloadsByType(AUDIO);
        // Newest first again: k2 at time 20 comes before k1 at time 10, and the video row is left
        // out.
        assertEquals(Arrays.asList("k2", "k1"), Arrays.asList(audio.get(0).getKey(), audio.get(1).getKey()));

        assertEquals(1, dao.countByKey("k1"));
        DownloadedAudioRecord k1 = dao.getByKey("k1");
        assertEquals("{}", k1.getJson());
        assertEquals("/a.mp3", k1.getAudioPath());
        assertNull(k1.getTransJsonPath());
        assertEquals("/t.json", dao.getByKey("k2").getTransJsonPath());

        dao.deleteByKey("k1");
        assertEquals(0, dao.countByKey("k1"));
        // After the delete, getByKey returns null for the missing key rather than throwing. Only
        // k1 is removed, so two rows remain.
        assertNull(dao.getByKey("k1"));
        assertEquals(2, dao.getCount());
    }

    @Test
    public void lessonsJoinTranslationsAndLevelsUpdate() {
        // levels: (level, content, last_seen, is_finish); ids 1..3
        sql.execSQL("INSERT INTO levels (level, content, last_seen, is_finish) VALUES (?,?,?,?)", new Object[] {1, "Hello", 2, 1});
        // Leaving last_seen and is_finish null checks that the nullable getters stay null.
        sql.execSQL("INSERT INTO levels (level, content, last_seen, is_finish) VALUES (?,?,?,?)", new Object[] {1, "Shop", null, null});
        // This row has level 2, so it is not in the level-1 lists below.
        sql.execSQL("INSERT INTO levels (level, content) VALUES (?,?)", new Object[] {2, "Hard"});
        sql.execSQL("INSERT INTO levels_trans (level_id, lang_code, content) VALUES (?,?,?)", new Object[] {1, "fr", "Bonjour"});
        // The levels_trans ids are 1 for the fr row and 2 for the vi row, both for level id 1.
        sql.execSQL("INSERT INTO levels_trans (level_id, lang_code, content) VALUES (?,?,?)", new Object[] {1, "vi", "Xin chao"});

        // Both level-1 rows are listed, whether or not they have a vi translation.
        List<LessonItem> lessons = db.lessonDao().getLessons(1, "vi");
        assertEquals(2, lessons.size());
        LessonItem hello = lessons.get(0);
        assertEquals(1, hello.getLessonLevel());
        // The translation id is 2, the vi row. Shop has no vi row, so it gets 0.
        assertEquals(2, hello.getLessonLevelTrans());
        assertEquals("Hello", hello.getTitle());
        assertEquals("Xin chao", hello.getTranslation());
        // The level type comes from last_seen (2), and completion comes from is_finish (1, which
        // reads as TRUE).
        assertEquals(Integer.valueOf(2), hello.getLevelType());
        assertEquals(Boolean.TRUE, hello.isCompleted());
        LessonItem shop = lessons.get(1); // no "vi" title: still listed
        assertEquals("Shop", shop.getTitle());
        assertEquals(0, shop.getLessonLevelTrans());
        assertNull(shop.getTranslation());
        assertNull(shop.getLevelType());
        // Null columns come back as null in the boxed getters, not as 0 or false.
        assertNull(shop.isCompleted());
        assertEquals("Bonjour", db.lessonDao().getLessons(1, "fr").get(0).getTranslation());
        // Bonjour is the fr row, which is both id 1 and the first translation inserted for level
        // 1.
        assertEquals("Bonjour", db.levelTransDao().getLevelTrans(1).getText());

        // getLevel(2) returns the "Shop" row, which has id 2. So the lookup is by id, not by level
        // number.
        Level level = db.levelDao().getLevel(2);
        level.setLive(true);
        level.setType(1);
        level.setCompleted(false);
        db.levelDao().update(level);
        Level read = db.levelDao().getLevel(2);
        assertEquals("Shop", read.getTitle());
        assertEquals(Boolean.TRUE, read.isLive());
        // FALSE is stored as a value, not as null. The exam flag was never set, so it stays null.
        assertEquals(Boolean.FALSE, read.isCompleted());
        assertNull(read.isExam());
        assertEquals(Integer.valueOf(1), read.getType());
        // An id with no row gives null.
        assertNull(db.levelDao().getLevel(9));
    }

    @Test
    public void thingsAndTheirTranslations() {
        String insert = "INSERT INTO thing (level_id, person, gender, content, duration_df, duration_us, duration_uk)"
                + " VALUES (?,?,?,?,?,?,?)";
        // The rows get ids 1 to 3 in insert order, so Ben is id 3.
        sql.execSQL(insert, new Object[] {7, "Anna", "female", "Hi", 1000, 1100, 1200});
        sql.execSQL(insert, new Object[] {8, "Tom", "male", "Bye", 900, 950, 990});
        sql.execSQL(insert, new Object[] {7, "Ben", "male", "Hello", 800, 850, 870});

        // Only the two level-7 rows come back, in insert order: Anna, then Ben.
        List<Thing> things = db.thingDao().getThingsForLevel(7);
        assertEquals(2, things.size());
        Thing ben = things.get(1);
        // getWord and getText both return the content column here.
        assertEquals(Arrays.asList("Hi", "Hello"), Arrays.asList(things.get(0).getWord(), ben.getText()));
        assertEquals("Ben", ben.getName());
        assertEquals("male", ben.getRole());
        // The text gender maps to a number: male gives 1 and female gives 0. getRole returns the
        // raw text.
        assertEquals(1, ben.getGender());
        assertEquals(0, things.get(0).getGender());
        assertEquals(870, ben.getDurationUk());
        // getAll returns every row, whatever its level.
        assertEquals(3, db.thingDao().getAll().size());

        ThingTransDao trans = db.thingTransDao();
        // The translations are thing 1 in vi and fr, and thing 3 (Ben) in vi only.
        trans.insert(Arrays.asList(new ThingTrans(1, "vi", "Chao"), new ThingTrans(3, "vi", "Xin chao"),
                new ThingTrans(1, "fr", "Salut")));
        assertEquals("Xin chao", trans.translate(ben.getId(), "vi").getTranslation());
        // There is no fr row for thing 3, so translate returns null.
        assertNull(trans.translate(ben.getId(), "fr"));
        assertEquals(2, trans.getAllByCode("vi").size());
        assertEquals("Salut", trans.getAllByCode("fr").get(0).getTranslation());
    }

    @Test
    public void sectionsReplaceByIdAndListBySection() {
        for (int s : new int[] {2, 0, 3, 1}) {
            // Sections go in out of order with ids 10 + s, all under test 1.
            db.sectionDao().insert(new Section(10 + s, 1, s, "http://cdn/t1/" + s, 0, "0"));
        }
        // This section belongs to test 2, so it is left out of the test-1 list.
        db.sectionDao().insert(new Section(20, 2, 0, "http://cdn/t2/0", 0, "0"));
        Section downloaded = new Section(12, 1, 2, "http://cdn/t1/2", 0, "0");
        downloaded.setDownloadState(1);
        downloaded.setLocalPath("/files/2.mp3");
        // Id 12 is inserted again with a download state and path, and replaces the row already
        // there.
        db.sectionDao().insert(downloaded);

        List<Section> sections = db.sectionDao().getSectionsByTest(1);
        // There are still four rows, because the second id-12 insert replaced the first and did
        // not add a duplicate.
        assertEquals(4, sections.size());
        for (int i = 0; i < 4; i++) {
            // The rows are ordered by section number 0 to 3, whatever the insert order was.
            assertEquals("http://cdn/t1/" + i, sections.get(i).getUrl());
        }
        assertEquals(1, sections.get(2).getDownloadState());
        assertEquals("/files/2.mp3", sections.get(2).getLocalPath());
        // Rows that were not replaced keep the local path "0" they were built with.
        assertEquals("0", sections.get(0).getLocalPath());
    }
}

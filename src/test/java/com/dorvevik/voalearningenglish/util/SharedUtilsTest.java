/*
 * Tests shared helpers under Robolectric at SDK 35: the order of BaseActivity's setup steps, text
 * similarity, URL encoding, time formatting, zip extraction and the cache-backed fetcher. The zip
 * and cache tests write only inside a TemporaryFolder that JUnit creates for each test and deletes
 * afterwards. The cache test serves pages from a local HTTP server and then stops it, so the last
 * calls see a network failure.
 */
package com.dorvevik.voalearningenglish.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.dorvevik.voalearningenglish.TextEncoder;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules of the shared helpers: similarity, encoding, time format, unzip, the fetch cache. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SharedUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric creates Screen itself, so its overrides can only report through this static
     * list, which the test clears before building the screen.
     */
    static final List<String> steps = new ArrayList<>();

    /** A screen that sets its own view (layout id -1) and overrides one step of each kind. */
    public static class Screen extends BaseActivity {
        @Override public int getLayoutResId() { steps.add("layout"); setContentView(new FrameLayout(this)); return -1; }
        @Override public void initViews() { steps.add("views"); }
        @Override public void findViews() { steps.add("data"); }
        @Override public void setupActionBar() { steps.add("toolbar"); }
        /**
         * showAds and adsEnabled come from BaseActivity; the test expects both to be true by the
         * time content is ready.
         */
        @Override public void onContentReady() { steps.add("ready, ads " + showAds + adsEnabled); }
    }

    @Test
    public void baseActivityRunsTheStepsInOrder() {
        steps.clear();
        // setup() drives the activity through create, start and resume, so every step has run
        // before the assertion.
        Robolectric.buildActivity(Screen.class).setup();
        assertEquals(Arrays.asList("layout", "views", "data", "toolbar", "ready, ads truetrue"), steps);
    }

    @Test
    public void similarityIgnoresCaseAndPunctuationAndCountsEdits() {
        assertEquals(1.0, DateFormatter.similarity("Hello, Tom!", "hello  tom"), 1e-9);
        assertEquals(1.0, DateFormatter.similarity("", ""), 1e-9);
        // Any text compared with an empty one scores 0, while two empty texts score 1.
        assertEquals(0.0, DateFormatter.similarity("abc", ""), 1e-9);
        // "kitten" -> "sitting": 3 edits over 7 characters.
        assertEquals(1 - 3 / 7.0, DateFormatter.similarity("kitten", "sitting"), 1e-9);
    }

    @Test
    public void encodeAndFormatTime() {
        assertEquals("ttd12", TextEncoder.encode("ttd12"));
        // The space, the ampersand and the UTF-8 bytes of é are percent-encoded, and letters and
        // digits pass through unchanged.
        assertEquals("a%20b%26c%C3%A9", TextEncoder.encode("a b&cé"));
        // A negative time is shown as zero.
        assertEquals("00:00", TextFormatter.formatTime(-5));
        // 65,999 ms is 65 whole seconds, because the fraction is dropped, and that shows as 01:05.
        assertEquals("01:05", TextFormatter.formatTime(65_999));
        // 3,601,000 ms is 1 h 0 min 1 s; an hour field appears only once there are hours.
        assertEquals("1:00:01", TextFormatter.formatTime(3_601_000));
    }

    @Test
    public void unzipKeepsFoldersAndRefusesEntriesOutsideTheTarget() throws Exception {
        File zip = zip("good.zip", "12/ttd1df.mp3", "data");
        File dest = tmp.newFolder("lessons");
        assertTrue(ZipUtils.unzip(zip, dest.getPath()));
        assertEquals("data", read(new File(dest, "12/ttd1df.mp3")));

        File evil = zip("evil.zip", "../outside.txt", "x");
        // This entry would resolve beside the lessons folder, so unzip refuses it and nothing is
        // written there.
        assertFalse(ZipUtils.unzip(evil, dest.getPath()));
        assertFalse(new File(dest.getParentFile(), "outside.txt").exists());
    }

    @Test
    public void cacheFetcherUsesYoungCopiesAndStaleOnesOnlyOnError() throws Exception {
        // Port 0 lets the system pick a free port, which the URL reads back afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "fresh".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        File dir = tmp.newFolder("cache");
        File cached = new File(dir, "page.html");
        try {
            assertEquals("fresh", TextEncoder.CacheFetcher.fetch(url, dir, "page.html", null, 60, true, true, true));
            assertEquals("fresh", read(cached));

            // Distinct text on disk shows that a "cached" result came from the file and not from
            // the server.
            Files.write(cached.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
            assertEquals("cached", TextEncoder.CacheFetcher.fetch(url, dir, "page.html", null, 60, true, true, true));

            // Older than the max age: fetched again.
            cached.setLastModified(System.currentTimeMillis() - 120_000);
            // The copy is older than 60 seconds, so the server's page replaces it.
            assertEquals("fresh", TextEncoder.CacheFetcher.fetch(url, dir, "page.html", null, 60, true, false, true));
        } finally {
            // stop(0) closes the server at once, so the calls below cannot connect.
            server.stop(0);
        }
        // Server gone: a stale copy is used only when allowed.
        assertEquals("cached", TextEncoder.CacheFetcher.fetch(url, dir, "page.html", null, 60, true, true, true));
        // This call differs from the one above only in its last argument, and with it false the
        // stale file is not used.
        assertNull(TextEncoder.CacheFetcher.fetch(url, dir, "page.html", null, 60, true, true, false));
    }

    /**
     * The entry name is stored exactly as given, "../" included, which lets the unzip test build
     * an archive that points outside its target.
     */
    private File zip(String name, String entry, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

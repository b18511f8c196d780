// Local replacement for www.ted.com, the pages the talk list and the talk screen read: the talk
// listing (filtered by language, duration, page and search text, 24 cards a page), each talk's page
// with its __NEXT_DATA__ script, the subtitle info and the subtitles per language, all computed from
// the talks in stubs/data/www.ted.com/talks.json. Images and the small video file are served from
// that folder's images/ and media/ (every talk's video is media/talk.mp4). The replacement cannot
// translate: a caption in another language is the English one marked with the language code.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TedTalks implements HttpHandler {

    static final int PAGE_SIZE = 24;
    /** Each caption of the data starts this many milliseconds after the one before. */
    static final long CAPTION_STEP = 4000;
    static final long CAPTION_LENGTH = 3800;

    private static final Pattern SUBTITLES = Pattern.compile("/talks/subtitles/id/(\\d+)/lang/([\\w-]+)");
    private static final Pattern SUBTITLE_INFO = Pattern.compile("/talks/subtitleInfo/id/(\\d+)");
    private static final Pattern TALK_PAGE = Pattern.compile("/talks/(\\w+)");

    private final File root;

    TedTalks(File root) {
        this.root = root;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Matcher m;
            if (path.startsWith("/media/") && path.endsWith(".mp4")) {
                LocalServers.send(exchange, 200, "video/mp4", Files.readAllBytes(new File(root, "media/talk.mp4").toPath()));
            } else if (path.startsWith("/images/")) {
                LocalServers.serveFile(exchange, root);
            } else if (path.equals("/talks")) {
                html(exchange, listing(LocalServers.query(exchange)));
            } else if ((m = SUBTITLES.matcher(path)).matches()) {
                JSONObject talk = talkById(Long.parseLong(m.group(1)));
                if (talk == null || !hasLanguage(talk, m.group(2))) {
                    notFound(exchange);
                } else {
                    json(exchange, subtitles(talk, m.group(2)));
                }
            } else if ((m = SUBTITLE_INFO.matcher(path)).matches()) {
                JSONObject talk = talkById(Long.parseLong(m.group(1)));
                if (talk == null) {
                    notFound(exchange);
                } else {
                    json(exchange, new JSONObject().put("id", talk.getLong("id")).put("introDuration", 0));
                }
            } else if ((m = TALK_PAGE.matcher(path)).matches() && talkBySlug(m.group(1)) != null) {
                html(exchange, talkPage(talkBySlug(m.group(1))));
            } else {
                notFound(exchange);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    List<JSONObject> talks() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(root, "talks.json").toPath()), StandardCharsets.UTF_8);
        JSONArray array = new JSONObject(text).getJSONArray("talks");
        List<JSONObject> talks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            talks.add(array.getJSONObject(i));
        }
        return talks;
    }

    private JSONObject talkById(long id) throws IOException, JSONException {
        for (JSONObject talk : talks()) {
            if (talk.getLong("id") == id) {
                return talk;
            }
        }
        return null;
    }

    private JSONObject talkBySlug(String slug) throws IOException, JSONException {
        for (JSONObject talk : talks()) {
            if (talk.getString("slug").equals(slug)) {
                return talk;
            }
        }
        return null;
    }

    private static boolean hasLanguage(JSONObject talk, String code) throws JSONException {
        JSONArray languages = talk.getJSONArray("languages");
        for (int i = 0; i < languages.length(); i++) {
            if (languages.getString(i).equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /** A duration filter such as "0-6", "6-12" or "18+" (minutes) against a length in seconds. */
    static boolean inDuration(String filter, int seconds) {
        Matcher m = Pattern.compile("(\\d+)(?:-(\\d+)|\\+)").matcher(filter);
        if (!m.matches()) {
            return true;
        }
        int from = Integer.parseInt(m.group(1)) * 60;
        return seconds >= from && (m.group(2) == null || seconds < Integer.parseInt(m.group(2)) * 60);
    }

    /** Every word of the search text is in the title, speaker or description. */
    private static boolean matches(JSONObject talk, String q) throws JSONException {
        String text = (talk.getString("title") + " " + speaker(talk) + " " + talk.getString("description"))
                .toLowerCase(Locale.ROOT);
        for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    String listing(Map<String, List<String>> params) throws IOException, JSONException {
        String language = first(params, "language");
        String duration = first(params, "duration");
        String q = first(params, "q");
        int page = first(params, "page").isEmpty() ? 1 : Integer.parseInt(first(params, "page"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject talk : talks()) {
            if ((language.isEmpty() || hasLanguage(talk, language)) && inDuration(duration, talk.getInt("duration"))
                    && matches(talk, q)) {
                found.add(talk);
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>TED Talks</title></head><body>\n"
                + "<div id=\"browse-results\"><div class=\"row row-sm-4up row-lg-6up row-skinny\">\n");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JSONObject talk = found.get(i);
            String href = "/talks/" + talk.getString("slug");
            int seconds = talk.getInt("duration");
            // Every card shows the same /images/talk.png, whichever talk it is, where ted.com
            // shows each talk's own picture.
            html.append("<div class=\"col\"><div class=\"talk-link\">")
                    .append("<span class=\"thumb\"><a class=\"ga-link\" href=\"").append(href).append("\">")
                    .append("<img class=\"thumb__image\" src=\"/images/talk.png\" alt=\"\">")
                    .append("<span class=\"thumb__duration\">").append(seconds / 60).append(':')
                    .append(String.format(Locale.ROOT, "%02d", seconds % 60)).append("</span></a></span>")
                    .append("<div class=\"media__message\"><h4 class=\"h12 talk-link__speaker\">")
                    .append(escape(speaker(talk))).append("</h4>")
                    .append("<h4 class=\"h9 m5\"><a class=\"ga-link\" href=\"").append(href).append("\">")
                    .append(escape(talk.getString("title"))).append("</a></h4>")
                    .append("<div class=\"meta\"><span class=\"meta__item\">Posted <span class=\"meta__val\">")
                    .append(escape(talk.getString("posted"))).append("</span></span></div></div></div></div>\n");
        }
        return html.append("</div></div></body></html>\n").toString();
    }

    String talkPage(JSONObject talk) throws JSONException {
        String slug = talk.getString("slug");
        JSONObject playerData = new JSONObject().put("resources", new JSONObject()
                .put("hls", new JSONObject().put("stream", "https://www.ted.com/media/" + slug + ".mp4")));
        JSONObject videoData = new JSONObject()
                .put("id", talk.getLong("id"))
                .put("title", talk.getString("title"))
                .put("description", talk.getString("description"))
                .put("duration", talk.getInt("duration"))
                .put("presenterDisplayName", speaker(talk))
                .put("primaryImageSet", new JSONArray().put(new JSONObject()
                        .put("url", "https://www.ted.com/images/talk.png?quality=89&w=600")))
                .put("playerData", playerData.toString())
                .put("speakers", new JSONArray().put(new JSONObject()
                        .put("firstName", talk.getString("firstName"))
                        .put("lastName", talk.getString("lastName"))
                        .put("whoTheyAre", talk.getString("whoTheyAre"))));
        JSONObject data = new JSONObject().put("props", new JSONObject()
                .put("pageProps", new JSONObject().put("videoData", videoData)));
        // The script's text is JSON; "</" inside it is written as "<\/" so no string closes the tag.
        return "<!DOCTYPE html><html><head><title>" + escape(talk.getString("title")) + " | TED Talk</title></head>"
                + "<body><div id=\"__next\"></div>\n<script id=\"__NEXT_DATA__\" type=\"application/json\">"
                + data.toString().replace("</", "<\\/") + "</script></body></html>\n";
    }

    static JSONObject subtitles(JSONObject talk, String code) throws JSONException {
        JSONArray lines = talk.getJSONArray("captions");
        JSONArray captions = new JSONArray();
        boolean english = code.equalsIgnoreCase("en");
        for (int i = 0; i < lines.length(); i++) {
            // Each caption lasts 3800 ms, and caption i starts at i × 4000 ms, so the third one
            // starts at 8000 ms. Only the first caption opens a paragraph. On ted.com, captions
            // instead carry the timings and paragraph breaks of the talk itself.
            captions.put(new JSONObject()
                    .put("duration", CAPTION_LENGTH)
                    .put("content", english ? lines.getString(i) : "[" + code + "] " + lines.getString(i))
                    .put("startOfParagraph", i == 0)
                    .put("startTime", i * CAPTION_STEP));
        }
        return new JSONObject().put("captions", captions);
    }

    private static String speaker(JSONObject talk) throws JSONException {
        return talk.getString("firstName") + " " + talk.getString("lastName");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        LocalServers.send(exchange, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        LocalServers.send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        LocalServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}

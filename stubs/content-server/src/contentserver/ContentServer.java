/*
 * STAND-IN for the product's content server (the real one cannot be reached from here).
 * It answers the endpoints the app calls, computing every answer from the request and from a
 * folder of SAMPLE CONTENT made up for the purpose (see stubs/content-server/README.md).
 * JDK only: com.sun.net.httpserver, java.util.zip and a tiny JSON reader/writer below.
 *
 * Run:  java stubs/content-server/src/contentserver/ContentServer.java <port> stubs/content-server/content
 * Tests: ContentServer s = ContentServer.start(0, dir); s.baseUrl(); ... s.stop();
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentServer {

    /** Written in content files where a URL must point back at this server; replaced per request. */
    public static final String SERVER_TOKEN = "{{server}}";
    /** The tree that contenttype=Image holds alone and contenttype=Min leaves out. */
    public static final String IMAGE_TREE = "~/media/manual/professional/images/";

    private static final Pattern PLAYBACK = Pattern.compile(".*/accounts/([^/]+)/videos/([^/]+)/?");
    private static final Set<String> TEXT_EXT = new HashSet<String>(Arrays.asList(
            "html", "htm", "json", "js", "css", "txt", "xml", "svg"));
    private static final long ZIP_TIME = 1577880000000L; // fixed entry time, so zips are reproducible

    private final HttpServer http;
    private final ExecutorService pool;
    private final File contentDir;

    private ContentServer(HttpServer http, ExecutorService pool, File contentDir) {
        this.http = http;
        this.pool = pool;
        this.contentDir = contentDir;
    }

    /** Starts serving contentDir on localhost; port 0 picks a free port. */
    public static ContentServer start(int port, File contentDir) throws IOException {
        if (!new File(contentDir, "package").isDirectory()) {
            throw new IllegalArgumentException("not a content folder (no package/): " + contentDir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        final ContentServer server = new ContentServer(http, pool, contentDir.getAbsoluteFile());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content-server/content");
        ContentServer s = start(port, dir);
        System.out.println("content stand-in serving " + dir.getAbsolutePath() + " at " + s.baseUrl());
    }

    // ------------------------------------------------------------------ request handling

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", utf8(Json.write(value)));
        }

        static Reply text(int status, String msg) {
            return new Reply(status, "text/plain; charset=utf-8", utf8(msg + "\n"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            reply = Reply.text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
        System.out.println(new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date()) + " "
                + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status + " "
                + reply.body.length + " bytes");
        System.out.flush();
    }

    private Reply route(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            return Reply.text(405, "only GET");
        }
        String path = decode(ex.getRequestURI().getRawPath());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = serverBase(ex);
        Matcher m = PLAYBACK.matcher(path);
        if (m.matches()) {
            return playback(m.group(1), m.group(2), ex.getRequestHeaders().getFirst("Authorization"), base);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        switch (last) {
            case "topicsyncdate": {
                Properties p = release();
                String date = p.getProperty("syncdate", "2000-01-01").trim();
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("TopicSyncDate", date.contains("T") ? date : date + "T00:00:00");
                o.put("UpdateFull", String.valueOf(Boolean.parseBoolean(p.getProperty("updatefull", "false").trim())));
                return Reply.json(200, o);
            }
            case "appversion":
                return Reply.json(200, one("appversion", release().getProperty("appversion", "1.0").trim()));
            case "videokey": {
                Properties p = release();
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("AccountId", p.getProperty("videoaccountid", "").trim());
                o.put("PolicyKey", p.getProperty("videopolicykey", "").trim());
                return Reply.json(200, o);
            }
            case "contentsize": {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("FullContentSize", buildPackage("Full", base).length);
                o.put("ImageContentSize", buildPackage("Image", base).length);
                o.put("MinContentSize", buildPackage("Min", base).length);
                return Reply.json(200, o);
            }
            case "downloadcontent": {
                String type = contentType(q.get("contenttype"));
                if (type == null) {
                    return Reply.text(400, "contenttype must be Full, Min or Image");
                }
                return new Reply(200, "application/zip", buildPackage(type, base));
            }
            case "media":
                return Reply.json(200, media(q.get("mediatype"), q.get("lastupdateddate"), base));
            case "topicidbyname": {
                String id = topicIdByName(q.get("topicname"), q.get("url"));
                return Reply.json(200, id == null ? null : one("TopicId", id));
            }
            default:
                return staticFile(path, base);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private Properties release() throws IOException {
        Properties p = new Properties();
        File f = new File(contentDir, "release.properties");
        if (f.isFile()) {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    private static String contentType(String value) {
        for (String t : new String[] {"Full", "Min", "Image"}) {
            if (t.equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }

    /** The zip the app unpacks into its ContentV2/ folder: entries are relative to content/package/. */
    public byte[] buildPackage(String type, String serverBase) throws IOException {
        File root = new File(contentDir, "package");
        List<String> files = new ArrayList<String>();
        listFiles(root, "", files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Set<String> dirs = new HashSet<String>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String rel : files) {
                boolean image = rel.startsWith(IMAGE_TREE);
                if ("Image".equals(type) && !image || "Min".equals(type) && image) {
                    continue;
                }
                for (int i = rel.indexOf('/'); i >= 0; i = rel.indexOf('/', i + 1)) {
                    String dir = rel.substring(0, i + 1);
                    if (dirs.add(dir)) {
                        ZipEntry d = new ZipEntry(dir);
                        d.setTime(ZIP_TIME);
                        zip.putNextEntry(d);
                        zip.closeEntry();
                    }
                }
                ZipEntry e = new ZipEntry(rel);
                e.setTime(ZIP_TIME);
                zip.putNextEntry(e);
                byte[] data = read(new File(root, rel), serverBase);
                if ("Min".equals(type) && rel.equals("customscript/Appdetail.js")) {
                    // a Min package has no inline pictures on the device: the pages load them online
                    data = utf8(new String(data, StandardCharsets.UTF_8)
                            .replace("var appDetail = \"Full\"", "var appDetail = \"Min\""));
                }
                zip.write(data);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void listFiles(File dir, String prefix, List<String> out) {
        File[] kids = dir.listFiles();
        if (kids == null) {
            return;
        }
        Arrays.sort(kids);
        for (File k : kids) {
            if (k.isDirectory()) {
                listFiles(k, prefix + k.getName() + "/", out);
            } else {
                out.add(prefix + k.getName());
            }
        }
    }

    private List<Object> media(String type, String since, String base) throws IOException {
        List<Object> out = new ArrayList<Object>();
        File f = new File(contentDir, "media.json");
        if (type == null || !f.isFile()) {
            return out;
        }
        String sinceDigits = digits8(since);
        for (Object item : (List<?>) Json.parse(new String(read(f, base), StandardCharsets.UTF_8))) {
            Map<?, ?> m = (Map<?, ?>) item;
            if (!type.equalsIgnoreCase(String.valueOf(m.get("Type")))) {
                continue;
            }
            String updated = digits8((String) m.get("LastUpdatedDate"));
            if (sinceDigits != null && updated != null && updated.compareTo(sinceDigits) < 0) {
                continue;
            }
            out.add(m);
        }
        return out;
    }

    private static String digits8(String s) {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        return d.length() >= 8 ? d.substring(0, 8) : null;
    }

    /**
     * The topic whose title equals topicname, from the chapter files of the medical and quick-facts
     * sections and from the search content; failing that, the last segment of url taken as a topic
     * title or as a topic page name (&lt;TopicId&gt;.html). null when nothing matches.
     */
    private String topicIdByName(String topicName, String url) throws IOException {
        Map<String, String> byTitle = new LinkedHashMap<String, String>();
        File json = new File(contentDir, "package/Json");
        for (String sectionsFile : new String[] {"sections.json", "quickfacts.json"}) {
            Object sections = readJson(new File(json, sectionsFile));
            for (Object s : list(sections, "Sections")) {
                Object chapters = readJson(new File(json, ((Map<?, ?>) s).get("SectionId") + ".json"));
                for (Object c : list(chapters, "Chapters")) {
                    for (Object t : list(c, "Topics")) {
                        Map<?, ?> topic = (Map<?, ?>) t;
                        putIfAbsent(byTitle, (String) topic.get("Title"), (String) topic.get("TopicId"));
                    }
                }
            }
        }
        Object search = readJson(new File(json, "searchcontent.json"));
        if (search instanceof List) {
            for (Object row : (List<?>) search) {
                Map<?, ?> r = (Map<?, ?>) row;
                if ("Medical Topics".equals(r.get("ContentType"))) {
                    putIfAbsent(byTitle, (String) r.get("TopicTitle"), (String) r.get("TopicId"));
                }
            }
        }
        if (topicName != null && byTitle.containsKey(topicName.trim())) {
            return byTitle.get(topicName.trim());
        }
        if (url != null) {
            String u = url.replaceAll("[?#].*$", "");
            String seg = decode(u.substring(u.lastIndexOf('/') + 1));
            if (byTitle.containsKey(seg)) {
                return byTitle.get(seg);
            }
            String id = seg.endsWith(".html") ? seg.substring(0, seg.length() - 5) : seg;
            if (!id.isEmpty() && byTitle.containsValue(id) && new File(contentDir, "package/" + id + ".html").isFile()) {
                return id;
            }
        }
        return null;
    }

    private static void putIfAbsent(Map<String, String> m, String k, String v) {
        if (k != null && v != null && !m.containsKey(k)) {
            m.put(k, v);
        }
    }

    private static List<?> list(Object obj, String key) {
        Object v = obj instanceof Map ? ((Map<?, ?>) obj).get(key) : null;
        return v instanceof List ? (List<?>) v : new ArrayList<Object>();
    }

    private static Object readJson(File f) throws IOException {
        return f.isFile() ? Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
    }

    /** Video catalog lookup (the shape a video-player SDK stand-in reads). */
    private Reply playback(String account, String videoId, String auth, String base) throws IOException {
        Properties p = release();
        if (!account.equals(p.getProperty("videoaccountid", "").trim())) {
            return Reply.json(404, error("ACCOUNT_NOT_FOUND", "unknown account"));
        }
        String key = p.getProperty("videopolicykey", "").trim();
        if (auth == null || !auth.trim().equals("Policy " + key)) {
            return Reply.json(401, error("INVALID_POLICY_KEY", "missing or invalid policy key"));
        }
        Map<?, ?> video = null;
        Object videos = readJson(new File(contentDir, "package/Json/videos.json"));
        if (videos instanceof List) {
            for (Object v : (List<?>) videos) {
                if (videoId.equals(((Map<?, ?>) v).get("VideoId"))) {
                    video = (Map<?, ?>) v;
                }
            }
        }
        File dir = new File(contentDir, "files/videos");
        File[] mp4s = dir.listFiles((d, n) -> n.startsWith(videoId + "-") && n.endsWith(".mp4"));
        if (video == null || mp4s == null || mp4s.length == 0) {
            return Reply.json(404, error("VIDEO_NOT_FOUND", "No data for video " + videoId));
        }
        Arrays.sort(mp4s);
        List<Object> sources = new ArrayList<Object>();
        for (File f : mp4s) {
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("src", base + "/videos/" + f.getName());
            s.put("container", "MP4");
            s.put("type", "video/mp4");
            s.put("size", f.length());
            sources.add(s);
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("id", videoId);
        o.put("account_id", account);
        o.put("name", video.get("Name"));
        o.put("description", video.get("ShortDescription"));
        String poster = new File(dir, videoId + ".jpg").isFile() ? base + "/videos/" + videoId + ".jpg" : null;
        o.put("poster", poster);
        o.put("thumbnail", poster);
        o.put("sources", sources);
        return Reply.json(200, o);
    }

    private static List<Object> error(String code, String message) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("error_code", code);
        e.put("message", message);
        List<Object> l = new ArrayList<Object>();
        l.add(e);
        return l;
    }

    private Reply staticFile(String path, String base) throws IOException {
        File root = new File(contentDir, "files").getCanonicalFile();
        for (String seg : path.split("/")) {
            if (seg.equals("..")) {
                return Reply.text(403, "forbidden");
            }
        }
        File f = new File(root, path).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath())) {
            return Reply.text(403, "forbidden");
        }
        if (!f.isFile()) {
            return Reply.text(404, "not found: " + path);
        }
        return new Reply(200, mime(f.getName()), read(f, base));
    }

    // ------------------------------------------------------------------ helpers

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mime(String name) {
        switch (ext(name)) {
            case "html": case "htm": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "svg": return "image/svg+xml";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    /** File bytes; text files get {{server}} replaced by this request's server base. */
    private static byte[] read(File f, String base) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        if (!TEXT_EXT.contains(ext(f.getName()))) {
            return b;
        }
        return utf8(new String(b, StandardCharsets.UTF_8).replace(SERVER_TOKEN, base));
    }

    /** "http://" + the request's Host header (no trailing slash). */
    private String serverBase(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.:\\[\\]-]+")) {
            host = "localhost:" + port();
        }
        return "http://" + host;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decodeQuery(eq < 0 ? pair : pair.substring(0, eq));
                if (!q.containsKey(k)) {
                    q.put(k, eq < 0 ? "" : decodeQuery(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    /** Percent-decoding of a path segment ('+' stays '+'). */
    private static String decode(String s) {
        return s == null ? null : decodeQuery(s.replace("+", "%2B"));
    }

    /** Query decoding ('+' is a space). */
    private static String decodeQuery(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, Object> one(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(k, v);
        return m;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ tiny JSON

    /** Minimal JSON: parse to Map/List/String/Double/Boolean/null, and write those back. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            j.ws();
            if (j.i < j.s.length() && j.s.charAt(j.i) == '\uFEFF') {
                j.i++;
            }
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) {
                throw j.fail("trailing text");
            }
            return v;
        }

        private IllegalArgumentException fail(String why) {
            return new IllegalArgumentException("JSON " + why + " at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw fail("end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            for (String lit : new String[] {"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw fail("unexpected '" + c + "'");
            }
            return Double.valueOf(s.substring(start, i));
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw fail("expected '" + c + "'");
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            } else if (v instanceof Boolean) {
                b.append(v);
            } else {
                String str = v.toString();
                b.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char c = str.charAt(k);
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            }
        }
    }
}

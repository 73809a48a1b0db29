/*
 * Stand-in for the game's web server (http://levels.example/ and http://chin-server.example/).
 * The real server can't be had here, so this is a plain re-implementation of what the app uses,
 * with one in-memory storage behind both host names (see stubs/server/hosts).
 *
 * Start it (Java 17, JDK only, single-file source launch):
 *
 *     java stubs/server/ChinServer.java [port] [newsfile]
 *
 * port defaults to 80; it listens on 127.0.0.1 only.
 * newsfile (optional) is a UTF-8 text file with one news item per line, tab-separated:
 *
 *     id <TAB> lang <TAB> app <TAB> name <TAB> fecha <TAB> mensaje
 *
 * e.g. "1\tes\tChin\tall\t2026-12-18 10:00:00\tHola". Blank lines and lines starting with '#'
 * are skipped; mensaje is the rest of the line.
 *
 * Paths (GET or POST; form fields come from the query and/or an x-www-form-urlencoded body):
 *   /GCMDemo/dm/uploadlevel.php    email, imei, id, game, opened, combos, bigcombos, mygrism,
 *                                  hisgrism, hiscards, winned, losed -> "enviado"
 *   /GCMDemo/dm/getlevels.php      email or imei -> <niveles><nivel>...</nivel></niveles>
 *   /GCMDemo/dm/deletelevels.php   email, imei -> "enviado"
 *   /GCMDemo/dm/informe.php        acerca, titulo, comentario, email, imei -> "enviado"
 *   /GCMDemo/dm/informeversion.php acerca, app, version, email, imei -> "enviado"
 *   /GCMDemo/dm/getnoticias.php    -> <noticias><nivel><id>..</id>...</nivel></noticias>
 *   /GCMDemo/dm/addnoticia.php     id, lang, app, name, mensaje, fecha -> "enviado"
 * The user key is email, or imei when email is empty. Failure replies never contain "enviado".
 *
 * Tests can use it in-process: ChinServer.start(0), port(), stop(), addNoticia(...),
 * levels(user), reports().
 */
package com.alnoNia.Chin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChinServer {
    static final String PREFIX = "/GCMDemo/dm/";
    static final String[] LEVEL_FIELDS =
            {"opened", "combos", "bigcombos", "mygrism", "hisgrism", "hiscards", "winned", "losed"};
    static final String[] NEWS_FIELDS = {"id", "lang", "app", "name", "mensaje", "fecha"};

    /** user key -> level id -> field -> value (integers as text). */
    private final Map<String, Map<Integer, Map<String, String>>> levels = new ConcurrentHashMap<>();
    /** news items, each holding NEWS_FIELDS, kept sorted by id. */
    private final Map<Integer, Map<String, String>> news = new ConcurrentSkipListMap<>();
    /** reports received by informe.php and informeversion.php (form fields plus "path"). */
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        ChinServer s = start(port);
        if (args.length > 1) {
            try {
                s.loadNews(Path.of(args[1]));
            } catch (IOException | RuntimeException e) {
                s.stop();
                throw e;
            }
        }
        System.out.println("ChinServer listening on 127.0.0.1:" + s.port());
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static ChinServer start(int port) throws IOException {
        ChinServer s = new ChinServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(8);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds (or replaces) a news item. fecha empty = now; id empty = next free id. */
    public void addNoticia(String id, String lang, String app, String name, String mensaje, String fecha) {
        int key;
        if (id == null || id.isBlank()) {
            synchronized (news) {
                key = news.isEmpty() ? 1 : Collections.max(news.keySet()) + 1;
                putNoticia(key, lang, app, name, mensaje, fecha);
            }
            return;
        }
        key = Integer.parseInt(id.trim());
        putNoticia(key, lang, app, name, mensaje, fecha);
    }

    private void putNoticia(int id, String lang, String app, String name, String mensaje, String fecha) {
        if (fecha == null || fecha.isBlank()) {
            fecha = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        if (fecha.length() < 10) {
            throw new IllegalArgumentException("fecha must have at least 10 characters");
        }
        Map<String, String> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(id));
        n.put("lang", nz(lang));
        n.put("app", nz(app));
        n.put("name", nz(name));
        n.put("mensaje", nz(mensaje));
        n.put("fecha", fecha);
        news.put(id, Collections.unmodifiableMap(n));
    }

    /** Reads news from a tab-separated file: id lang app name fecha mensaje. */
    public void loadNews(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\t", 6);
            if (p.length < 6) {
                System.err.println("skipping news line (needs 6 tab-separated fields): " + line);
                continue;
            }
            addNoticia(p[0], p[1], p[2], p[3], p[5], p[4]);
        }
    }

    /** A copy of the user's stored levels: level id -> field -> value, sorted by id. */
    public Map<Integer, Map<String, String>> levels(String user) {
        Map<Integer, Map<String, String>> l = levels.get(user);
        return l == null ? new TreeMap<>() : new TreeMap<>(l);
    }

    /** The reports received so far, oldest first (live, thread-safe list). */
    public List<Map<String, String>> reports() {
        return reports;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = nz(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.isEmpty() || type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
            }

            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            switch (name) {
                case "uploadlevel.php" -> uploadLevel(ex, form);
                case "getlevels.php" -> getLevels(ex, form);
                case "deletelevels.php" -> deleteLevels(ex, form);
                case "informe.php", "informeversion.php" -> report(ex, path, form);
                case "getnoticias.php" -> getNoticias(ex);
                case "addnoticia.php" -> {
                    addNoticia(form.get("id"), form.get("lang"), form.get("app"), form.get("name"),
                            form.get("mensaje"), form.get("fecha"));
                    reply(ex, 200, "text/plain", "enviado");
                }
                default -> reply(ex, 404, "text/plain", "not found");
            }
        } catch (IllegalArgumentException e) {
            // fixed texts only: a failure reply must never contain the word the app looks for
            System.err.println("bad request " + ex.getRequestURI() + ": " + e.getMessage());
            reply(ex, 400, "text/plain", "bad request");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", "server error");
        } finally {
            ex.close();
        }
    }

    private void uploadLevel(HttpExchange ex, Map<String, String> form) throws IOException {
        String user = user(form);
        int id = Integer.parseInt(nz(form.get("id")).trim());
        Map<String, String> row = new LinkedHashMap<>();
        row.put("game", nz(form.get("game")));
        for (String f : LEVEL_FIELDS) {
            row.put(f, String.valueOf(toInt(form.get(f))));
        }
        levels.computeIfAbsent(user, u -> new ConcurrentSkipListMap<>()).put(id, Collections.unmodifiableMap(row));
        reply(ex, 200, "text/plain", "enviado");
    }

    private void getLevels(HttpExchange ex, Map<String, String> form) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<niveles>\n");
        for (Map.Entry<Integer, Map<String, String>> e : levels(user(form)).entrySet()) {
            xml.append("<nivel><idlevel>").append(e.getKey()).append("</idlevel>");
            for (String f : LEVEL_FIELDS) {
                element(xml, f, e.getValue().get(f));
            }
            xml.append("</nivel>\n");
        }
        xml.append("</niveles>\n");
        reply(ex, 200, "text/xml", xml.toString());
    }

    private void deleteLevels(HttpExchange ex, Map<String, String> form) throws IOException {
        levels.remove(user(form));
        reply(ex, 200, "text/plain", "enviado");
    }

    private void report(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        Map<String, String> r = new LinkedHashMap<>(form);
        r.put("path", path);
        reports.add(Collections.unmodifiableMap(r));
        System.out.println("report " + r);
        reply(ex, 200, "text/plain", "enviado");
    }

    private void getNoticias(HttpExchange ex) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<noticias>\n");
        for (Map<String, String> n : news.values()) {
            xml.append("<nivel>");
            for (String f : NEWS_FIELDS) {
                element(xml, f, n.get(f));
            }
            xml.append("</nivel>\n");
        }
        xml.append("</noticias>\n");
        reply(ex, 200, "text/xml", xml.toString());
    }

    /** The user key: email, or imei when email is empty. */
    static String user(Map<String, String> form) {
        String email = nz(form.get("email")).trim();
        String user = email.isEmpty() ? nz(form.get("imei")).trim() : email;
        if (user.isEmpty()) {
            throw new IllegalArgumentException("missing email or imei");
        }
        return user;
    }

    /** Adds the a=b&c=d pairs of s to form (later values win). */
    static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(k), decode(v));
        }
    }

    /** URL-decodes as UTF-8; falls back to ISO-8859-1 (HttpClient's default form charset) if not valid UTF-8. */
    static String decode(String s) {
        String v = URLDecoder.decode(s, StandardCharsets.UTF_8);
        if (v.indexOf('\uFFFD') >= 0) {
            v = URLDecoder.decode(s, StandardCharsets.ISO_8859_1);
        }
        return v;
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(nz(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(nz(value))).append("</").append(name).append('>');
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&apos;");
                default -> b.append(c);
            }
        }
        return b.toString();
    }

    static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

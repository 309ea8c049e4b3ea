/*
 * Replacement for the app's own server (which can't be had here): the app's API (form posts to
 * /apiv2/NAME, answers {"code","message","result"}) and its files, served on 127.0.0.1 from memory,
 * loaded from /server/seed.json at each start. OTPs and new passwords go to System.out instead of SMS.
 * Seeded accounts: student 9999999991 / student123 (user 1, api_key student-key-1, child 1 "Riya Shah",
 * GSEB / English / 10, subjects 1 Mathematics and 2 Science); teacher 9999999992 / teacher123 (user 2,
 * admin, api_key teacher-key-2). Any auth_key is accepted; api_key must belong to a user.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs an in-memory imitation of the app's form-post JSON API and its files on the loopback
 * address, with one HttpServer context routing every path through exchange. start needs its steps
 * in order: bind the socket, derive root and url from the bound port, load the seed (its %url% and
 * %root% markers need those two values), then register the handlers, and only then start the
 * server. GET and other non-POST requests return bytes from the files map. POST bodies are parsed
 * as form or multipart data into plain maps. Each handler then runs with the user found by api_key
 * inside synchronized(this), so all handlers share db, otps and the upload counter under one lock.
 * The PDF and PNG files for paths named in seeded rows are generated at load time and kept in
 * files, as are uploads.
 */
public class ShalaServer {

    interface Handler {
        JsonObject call(Map<String, String> p, Map<String, byte[]> files, JsonObject user);
    }

    private static final Set<String> OPEN = Set.of("main_url", "login", "forget_password", "insert",
            "check_registraion_otp", "resend_otp", "getAllboard", "getAllMedium", "getAllstandard");
    private static final String[] BMS = {"board_id", "medium_id", "standard_id"};
    private static final String[] BMSS = {"board_id", "medium_id", "standard_id", "subject_id"};
    private static final String[] EXAM = {"id", "title", "subject_name", "exam_type", "exam_from", "total_marks",
            "total_question", "time", "per_question_mark", "ans_box", "file_path"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private final long started = System.currentTimeMillis();
    private int uploads;
    private HttpServer http;
    private ExecutorService pool;
    private String root, url;

    public static ShalaServer start(int port) {
        ShalaServer s = new ShalaServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.root = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            s.url = s.root + "apiv2/";
            s.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.routes();
        s.http.createContext("/", s::exchange);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String mainUrl() {
        return root + "main_url";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public static void main(String[] args) {
        ShalaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("main_url: " + s.mainUrl());
    }

    // ---- data ----

    private void load() throws IOException {
        String text;
        try (InputStream in = ShalaServer.class.getResourceAsStream("/server/seed.json")) {
            text = new String(in.readAllBytes(), UTF_8).replace("%url%", url).replace("%root%", root);
        }
        Matcher m = Pattern.compile("%today([+-]\\d+)?%").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
        }
        JsonObject seed = JsonParser.parseString(m.appendTail(sb).toString()).getAsJsonObject();
        seed.remove("_about");
        for (String table : seed.keySet()) {
            for (JsonElement e : seed.getAsJsonArray(table)) t(table).add(e.getAsJsonObject());
        }
        for (List<JsonObject> rows : db.values()) {
            for (JsonObject r : rows) {
                enrich(r);
                for (String k : r.keySet()) {
                    if (r.get(k).isJsonPrimitive()) for (String f : s(r, k).split(",")) placeholder(f.trim());
                }
            }
        }
    }

    /** Copies the names and parent ids a record's answers need from the records it points to. */
    private void enrich(JsonObject r) {
        JsonObject c = byId("chapters", s(r, "chapter_id"));
        if (c != null) {
            r.addProperty("chapter", s(c, "chapter"));
            r.addProperty("subject_id", s(c, "subject_id"));
        }
        JsonObject sub = byId("subjects", s(r, "subject_id"));
        if (sub != null) copy(sub, r, "board_id", "medium_id", "standard_id", "subject_name");
        for (String k : new String[]{"board", "medium", "standard"}) {
            JsonObject named = byId(k + "s", s(r, k + "_id"));
            if (named != null) r.addProperty(k, s(named, k));
        }
    }

    private List<JsonObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private JsonObject byId(String table, String id) {
        return first(table, "id", id);
    }

    private JsonObject first(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject r : t(table)) if (s(r, key).equals(value)) return r;
        return null;
    }

    private JsonObject add(String table, JsonObject r) {
        int max = 0;
        for (JsonObject o : t(table)) max = Math.max(max, Integer.parseInt(s(o, "id")));
        r.addProperty("id", String.valueOf(max + 1));
        enrich(r);
        t(table).add(r);
        return r;
    }

    /** Rows whose values equal the request's for each key; an empty value on either side matches all. */
    private List<JsonObject> find(String table, Map<String, String> p, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (match(r, p, keys)) out.add(r);
        return out;
    }

    private static boolean match(JsonObject r, Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.getOrDefault(k, "");
            if (!v.isEmpty() && !s(r, k).isEmpty() && !s(r, k).equals(v)) return false;
        }
        return true;
    }

    private static String s(JsonObject r, String k) {
        JsonElement e = r == null ? null : r.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String g(Map<String, String> p, String k) {
        return p.getOrDefault(k, "").trim();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, s(from, k));
    }

    /** Copies the request fields that were sent (non-empty) onto a record. */
    private static void set(JsonObject r, Map<String, String> p, String... keys) {
        for (String k : keys) if (!g(p, k).isEmpty()) r.addProperty(k, g(p, k));
    }

    private static JsonObject pick(JsonObject r, String... keys) {
        JsonObject o = new JsonObject();
        copy(r, o, keys);
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject msg(String code, String message) {
        return obj("code", code, "message", message);
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonObject r = msg("1", "");
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        r.add("result", a);
        return r;
    }

    /** For read-only material: an empty list answers "No record found", which shows the app's empty view. */
    private static JsonObject listOrNone(List<JsonObject> rows) {
        return rows.isEmpty() ? msg("0", "No record found") : list(rows);
    }

    private List<JsonObject> picked(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(pick(r, keys));
        return out;
    }

    private static String dmy(String ymd) {
        return ymd.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(ymd).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) : ymd;
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String grade(int obtained, int total) {
        int per = total == 0 ? 0 : obtained * 100 / total;
        return per >= 90 ? "A" : per >= 80 ? "B" : per >= 70 ? "C" : per >= 60 ? "D" : per >= 40 ? "E" : "F";
    }

    private void otp(JsonObject user) {
        String code = String.format("%05d", random.nextInt(100000));
        otps.put(s(user, "mobile_no"), code);
        System.out.println("OTP for " + s(user, "mobile_no") + ": " + code);
    }

    private static JsonObject login(JsonObject user, String message) {
        JsonObject r = msg("1", message);
        r.addProperty("user_id", s(user, "id"));
        r.addProperty("user_name", s(user, "name"));
        r.addProperty("api_key", s(user, "api_key"));
        r.addProperty("admin", s(user, "admin"));
        return r;
    }

    private int count(String table, Map<String, String> p, String... keys) {
        return find(table, p, keys).size();
    }

    // ---- homework and exams ----

    private List<JsonObject> homeworks(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject hw : find("homework", p, BMSS)) {
            if ((g(p, "date").isEmpty() || s(hw, "issue_date").equals(g(p, "date")))
                    && (g(p, "submitted_by").isEmpty() || s(hw, "user_id").equals(g(p, "submitted_by")))) out.add(hw);
        }
        return out;
    }

    private JsonObject check(JsonObject hw, JsonObject child) {
        for (JsonObject c : t("homework_checks")) {
            if (s(c, "homework_id").equals(s(hw, "id")) && s(c, "child_id").equals(s(child, "id"))) return c;
        }
        return add("homework_checks", obj("homework_id", s(hw, "id"), "child_id", s(child, "id"), "status", "1", "file", "", "note", ""));
    }

    private JsonObject checkRow(JsonObject hw, JsonObject child, JsonObject c) {
        JsonObject r = pick(hw, "subject_name", "title", "description", "image", "video_url");
        copy(c, r, "id", "child_id", "note", "file", "status");
        r.addProperty("homework_id", s(hw, "id"));
        r.addProperty("homework_check_id", s(c, "id"));
        r.addProperty("name", s(child, "name"));
        r.addProperty("standard_name", s(child, "standard"));
        r.addProperty("board_name", s(child, "board"));
        r.addProperty("issue_date", dmy(s(hw, "issue_date")));
        r.addProperty("submit_date", dmy(s(hw, "submit_date")));
        return r;
    }

    private JsonObject homeworkRow(JsonObject hw) {
        JsonObject r = pick(hw, "id", "title", "description", "subject_name", "image", "video_url");
        r.addProperty("issue_date", dmy(s(hw, "issue_date")));
        r.addProperty("submit_date", dmy(s(hw, "submit_date")));
        return r;
    }

    private JsonObject result(String examId, String childId, boolean create) {
        for (JsonObject r : t("exam_results")) {
            if (s(r, "exam_id").equals(examId) && s(r, "child_id").equals(childId)) return r;
        }
        return create ? add("exam_results", obj("exam_id", examId, "child_id", childId, "status", "1", "file", "",
                "user_ans", "", "obtain_marks", "", "grade", "", "note", "", "submit_date", "")) : null;
    }

    private static boolean submitted(JsonObject result) {
        return result != null && (s(result, "status").equals("4") || s(result, "status").equals("2"));
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (!ex.getRequestMethod().equals("POST")) {
                byte[] b = files.get(path.startsWith("apiv2/") ? path.substring(6) : path);
                if (b == null) reply(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                else reply(ex, 200, b[0] == '%' ? "application/pdf" : b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
                return;
            }
            String name = path.equals("main_url") ? path : path.startsWith("apiv2/") ? path.substring(6) : "";
            Handler h = api.get(name);
            if (h == null) {
                reply(ex, 404, "text/plain", ("No endpoint " + path).getBytes(UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type, p, f);
            else form(new String(body, UTF_8), p);
            JsonObject r;
            synchronized (this) {
                JsonObject user = first("users", "api_key", g(p, "api_key"));
                try {
                    r = user == null && !OPEN.contains(name) ? msg("0", "Unauthorized access") : h.call(p, f, user);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = msg("0", "Invalid request: " + e.getMessage());
                }
            }
            reply(ex, 200, "application/json; charset=UTF-8", gson.toJson(r).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void form(String body, Map<String, String> p) {
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** Text parts go to p, file parts to f (by field name) with their file name in p as "NAME.filename". */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> f) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        byte[] delim = ("--" + b.group(1)).getBytes(ISO_8859_1);
        int i = indexOf(body, delim, 0);
        while (i >= 0 && i + delim.length + 2 <= body.length && body[i + delim.length] != '-') {
            int start = i + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) return;
            String head = new String(body, start, headEnd - start, UTF_8);
            String name = attr(head, "name").trim();
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (head.contains("filename=")) {
                f.put(name, data);
                p.put(name + ".filename", attr(head, "filename"));
            } else {
                p.put(name, new String(data, UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : "";
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- placeholder files ----

    private void placeholder(String f) {
        String path = f.startsWith(url) ? f.substring(url.length()) : f;
        if (!path.matches("(files|uploads)/[\\w/.-]+") || files.containsKey(path)) return;
        if (path.endsWith(".pdf")) files.put(path, pdf(path));
        else if (path.matches(".+\\.(png|jpe?g|webp)")) files.put(path, png(path));
    }

    /** A one-page PDF that shows its own name. */
    static byte[] pdf(String title) {
        String stream = "BT /F1 16 Tf 40 780 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(ISO_8859_1);
    }

    /** A 240x160 PNG of one solid colour taken from the name. */
    static byte[] png(String name) {
        int w = 240, h = 160, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- endpoints ----

    private void routes() {
        api.put("main_url", (p, f, u) -> {
            JsonObject r = msg("1", "");
            r.addProperty("url", url);
            return r;
        });

        // account
        api.put("login", (p, f, u) -> {
            JsonObject user = first("users", "mobile_no", g(p, "username"));
            if (user == null || !s(user, "password").equals(p.getOrDefault("password", ""))) {
                return msg("0", "Invalid mobile number or password");
            }
            if (!s(user, "verified").equals("1")) {
                otp(user);
                return msg("2", "Please verify your mobile number, OTP sent");
            }
            set(user, p, "fcm_token");
            return login(user, "Login Successfull");
        });
        api.put("forget_password", (p, f, u) -> {
            JsonObject user = first("users", "mobile_no", g(p, "mobile_no"));
            if (user == null) return msg("0", "Mobile number is not registered");
            String password = String.format("%06d", random.nextInt(1000000));
            user.addProperty("password", password);
            System.out.println("New password for " + s(user, "mobile_no") + ": " + password);
            return msg("1", "New password sent to your mobile number");
        });
        api.put("insert", (p, f, u) -> {
            String mobile = g(p, "mobile_no");
            if (!mobile.matches("\\d{10}") || g(p, "password").isEmpty() || g(p, "name").isEmpty()) {
                return msg("0", "Please fill all the details");
            }
            JsonObject user = first("users", "mobile_no", mobile);
            if (user != null && s(user, "verified").equals("1")) return msg("0", "Mobile number is already registered");
            if (user == null) {
                user = add("users", obj("mobile_no", mobile, "admin", "0", "verified", "0",
                        "api_key", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong())));
            }
            user.addProperty("password", p.get("password"));
            set(user, p, "name", "gender", "school_name", "board_id", "medium_id", "standard_id");
            enrich(user);
            if (first("children", "user_id", s(user, "id")) == null) {
                add("children", pick(user, "name", "gender", "school_name", "board_id", "medium_id", "standard_id"))
                        .addProperty("user_id", s(user, "id"));
            }
            otp(user);
            JsonObject r = msg("1", "Registered successfully, OTP sent to your mobile number");
            r.addProperty("user_id", s(user, "id"));
            r.addProperty("mobile_no", mobile);
            return r;
        });
        api.put("check_registraion_otp", (p, f, u) -> {
            JsonObject user = first("users", "mobile_no", g(p, "username"));
            String otp = user == null ? null : otps.get(s(user, "mobile_no"));
            if (otp == null || !otp.equals(g(p, "otp"))) return msg("0", "Invalid OTP");
            otps.remove(s(user, "mobile_no"));
            user.addProperty("verified", "1");
            return login(user, "OTP verified successfully");
        });
        api.put("resend_otp", (p, f, u) -> {
            JsonObject user = first("users", "mobile_no", g(p, "mobile_no"));
            if (user == null) return msg("0", "Mobile number is not registered");
            otp(user);
            return msg("1", "OTP sent to your mobile number");
        });
        api.put("is_user_logedin", (p, f, u) -> {
            JsonObject r = msg("1", "User is logged in");
            r.addProperty("appversion", 1);
            return r;
        });
        api.put("reset_password", (p, f, u) -> {
            if (!s(u, "password").equals(p.getOrDefault("old_password", ""))) return msg("0", "Old password does not match");
            if (g(p, "new_password").isEmpty()) return msg("0", "Please enter a new password");
            u.addProperty("password", p.get("new_password"));
            return msg("1", "Password Successfully Change...");
        });
        api.put("send_notification", (p, f, u) -> {
            u.addProperty("notification", "1");
            return msg("1", "Notification Successfully Sent");
        });
        api.put("get_all_feedback", (p, f, u) -> {
            List<JsonObject> out = picked(find("feedback", Map.of("user_id", s(u, "id")), "user_id"), "id", "subject", "massage", "reply");
            for (JsonObject r : out) if (s(r, "reply").isEmpty()) r.remove("reply"); // no reply yet: the app hides the reply block
            return list(out);
        });

        // masters and children
        api.put("getAllboard", (p, f, u) -> list(picked(t("boards"), "id", "board")));
        api.put("getAllMedium", (p, f, u) -> list(picked(find("mediums", p, "board_id"), "id", "medium")));
        api.put("getAllstandard", (p, f, u) -> list(picked(find("standards", p, "board_id", "medium_id"), "id", "standard")));
        api.put("get_all_subjectlist", (p, f, u) -> list(picked(find("subjects", p, BMS),
                "id", "subject_id", "subject_name", "board_id", "medium_id", "standard_id")));
        api.put("insertchild", (p, f, u) -> {
            if (g(p, "name").isEmpty() || g(p, "standard_id").isEmpty()) return msg("0", "Please fill all the details");
            JsonObject child = obj("user_id", s(u, "id"));
            set(child, p, "name", "gender", "school_name", "board_id", "medium_id", "standard_id");
            add("children", child);
            return msg("1", "Child added successfully");
        });
        api.put("getAllChild", (p, f, u) -> list(picked(find("children", Map.of("user_id", s(u, "id")), "user_id"),
                "id", "name", "gender", "school_name", "board_id", "medium_id", "standard_id", "board", "medium", "standard")));

        // student material
        api.put("get_all_banner", (p, f, u) -> listOrNone(picked(t("banners"), "id", "file_path", "url")));
        api.put("get_all_subject_list", (p, f, u) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : find("subjects", p, BMS)) {
                JsonObject r = pick(sub, "id", "subject_id", "subject_name");
                JsonArray menu = new JsonArray();
                for (String id : s(sub, "menu").split(",")) {
                    JsonObject m = byId("menus", id.trim());
                    if (m != null) menu.add(pick(m, "id", "menu"));
                }
                r.add("menu", menu);
                Map<String, String> q = Map.of("subject_id", s(sub, "id"), "board_id", s(sub, "board_id"), "medium_id", s(sub, "medium_id"));
                int open = 0;
                for (JsonObject e : find("exams", q, "subject_id")) if (!submitted(result(s(e, "id"), g(p, "child_id"), false))) open++;
                r.addProperty("pathya_pustak", String.valueOf(count("pathay_pustak", q, "subject_id")));
                r.addProperty("bal_shrushti", String.valueOf(count("bal_shrusti", q, "board_id", "medium_id")));
                r.addProperty("other_material", String.valueOf(count("other_material", q, "subject_id")));
                r.addProperty("blue_print", String.valueOf(count("blue_print", q, "subject_id")));
                r.addProperty("old_paper", String.valueOf(count("old_paper", q, "subject_id")));
                r.addProperty("essay", String.valueOf(count("essay", q, "subject_id")));
                r.addProperty("practice_exam", String.valueOf(open));
                r.addProperty("video_lacture", String.valueOf(count("video_lectures", q, "subject_id")));
                out.add(r);
            }
            return listOrNone(out);
        });
        api.put("get_all_video_lacture", (p, f, u) -> listOrNone(picked(find("video_lectures", p,
                "board_id", "medium_id", "standard_id", "subject_id", "chapter_id", "status"), "id", "title", "chapter", "link")));
        api.put("get_all_chapter", (p, f, u) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : find("chapters", p, BMSS)) {
                JsonObject r = pick(c, "id", "chapter", "subject_name");
                r.addProperty("video_lacture", String.valueOf(count("video_lectures", Map.of("chapter_id", s(c, "id")), "chapter_id")));
                out.add(r);
            }
            return listOrNone(out);
        });
        api.put("get_all_bal_shrusti", (p, f, u) -> listOrNone(picked(find("bal_shrusti", p, "board_id", "medium_id"), "id", "title", "date", "file_path")));
        api.put("get_all_calendar", (p, f, u) -> listOrNone(picked(find("calendar", p, "board_id", "medium_id"), "id", "title", "date", "file_path")));
        api.put("get_all_samachar", (p, f, u) -> listOrNone(picked(find("samachar", p, "board_id", "medium_id", "lang_id"), "id", "title", "date", "file_path")));
        api.put("get_all_credits", (p, f, u) -> listOrNone(picked(t("credits"), "id", "name", "description", "education", "image")));
        api.put("get_all_notification", (p, f, u) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : t("notifications")) {
                if (s(n, "child_id").isEmpty() || s(n, "child_id").equals(g(p, "child_id"))) out.add(pick(n, "id", "title", "message", "file_path"));
            }
            return listOrNone(out);
        });
        api.put("get_all_blue_print", (p, f, u) -> listOrNone(picked(find("blue_print", p, BMSS), "id", "title", "subject_name", "file_path")));
        api.put("get_all_other_material", (p, f, u) -> listOrNone(picked(find("other_material", p, BMSS), "id", "title", "subject_name", "board", "file_path")));
        api.put("get_all_essay", (p, f, u) -> listOrNone(picked(find("essay", p, BMSS), "id", "title", "subject_name", "file_path")));
        api.put("get_all_old_paper", (p, f, u) -> listOrNone(picked(find("old_paper", p, BMSS), "id", "title", "year", "subject_name", "board", "file_path")));
        api.put("get_all_pathay_pustak", (p, f, u) -> listOrNone(picked(find("pathay_pustak", p, BMSS),
                "id", "title", "subject_name", "chapter", "board", "file_path")));

        // practice MCQ
        api.put("get_all_chapter_list", (p, f, u) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : find("chapters", p, BMSS)) {
                JsonObject r = pick(c, "id", "chapter");
                r.addProperty("number_of_question", count("questions", Map.of("chapter_id", s(c, "id")), "chapter_id"));
                out.add(r);
            }
            return list(out);
        });
        api.put("get_level", (p, f, u) -> list(picked(t("levels"), "id", "level")));
        api.put("get_mcq_quetion", (p, f, u) -> {
            Map<String, String> q = new HashMap<>(p);
            q.put("level_id", g(p, "level"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject qu : find("questions", q, "board_id", "medium_id", "standard_id", "subject_id", "chapter_id", "level_id")) {
                if (out.size() >= num(g(p, "no_of_question"))) break;
                JsonObject r = pick(qu, "id", "question", "solution");
                JsonArray answers = new JsonArray();
                JsonArray given = qu.getAsJsonArray("answers");
                for (int i = 0; i < given.size(); i++) {
                    answers.add(obj("answer", given.get(i).getAsString(), "is_true", String.valueOf(i + 1).equals(s(qu, "correct")) ? "1" : "0"));
                }
                r.add("answer", answers);
                out.add(r);
            }
            if (out.isEmpty()) return msg("0", "No questions found for this selection");
            JsonObject r = list(out);
            r.addProperty("time", g(p, "practice_time").isEmpty() ? "10" : g(p, "practice_time"));
            return r;
        });

        // homework
        api.put("get_all_homework_check", (p, f, u) -> {
            JsonArray other = new JsonArray(), completed = new JsonArray();
            for (JsonObject hw : homeworks(p)) {
                List<JsonObject> children = g(p, "child_id").isEmpty()
                        ? find("children", Map.of("board_id", s(hw, "board_id"), "medium_id", s(hw, "medium_id"), "standard_id", s(hw, "standard_id")), BMS)
                        : byId("children", g(p, "child_id")) == null ? List.of() : List.of(byId("children", g(p, "child_id")));
                for (JsonObject child : children) {
                    JsonObject c = check(hw, child);
                    (s(c, "status").equals("4") ? completed : other).add(checkRow(hw, child, c));
                }
            }
            JsonObject result = new JsonObject();
            result.add("other", other);
            result.add("completed", completed);
            JsonObject r = msg("1", "");
            r.add("result", result);
            return r;
        });
        api.put("insert_homework_check", (p, f, u) -> {
            JsonObject c = byId("homework_checks", g(p, "data_id"));
            if (c == null) {
                JsonObject hw = byId("homework", g(p, "homework_id")), child = byId("children", g(p, "child_id"));
                if (hw == null || child == null) return msg("0", "Homework not found");
                c = check(hw, child);
            }
            c.addProperty("status", g(p, "status").isEmpty() ? "2" : g(p, "status"));
            c.addProperty("submitted_on", LocalDate.now().toString());
            if (!g(p, "media").isEmpty()) c.addProperty("file", g(p, "media"));
            return msg("1", "Homework submitted successfully");
        });
        api.put("update_homework_check", (p, f, u) -> {
            JsonObject c = byId("homework_checks", g(p, "data_id"));
            if (c == null) return msg("0", "Homework not found");
            set(c, p, "status", "note");
            if (!g(p, "media").isEmpty()) c.addProperty("file", g(p, "media"));
            c.addProperty("check_by", s(u, "id"));
            return msg("1", "Homework checked successfully");
        });
        api.put("get_all_homework", (p, f, u) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject hw : homeworks(p)) out.add(homeworkRow(hw));
            return list(out);
        });
        api.put("get_homework", (p, f, u) -> {
            JsonObject hw = byId("homework", g(p, "data_id"));
            return list(hw == null ? List.of() : List.of(homeworkRow(hw)));
        });
        api.put("insert_homework", (p, f, u) -> {
            if (g(p, "title").isEmpty() || g(p, "subject_id").isEmpty()) return msg("0", "Please fill all the details");
            JsonObject hw = obj("user_id", g(p, "user_id").isEmpty() ? s(u, "id") : g(p, "user_id"), "issue_date", LocalDate.now().toString(),
                    "image", g(p, "media"), "video_url", g(p, "video_url"));
            set(hw, p, "board_id", "medium_id", "standard_id", "subject_id", "title", "description", "submit_date");
            add("homework", hw);
            return msg("1", "Homework added successfully");
        });
        api.put("update_homework", (p, f, u) -> {
            JsonObject hw = byId("homework", g(p, "data_id"));
            if (hw == null) return msg("0", "Homework not found");
            set(hw, p, "board_id", "medium_id", "standard_id", "subject_id", "title", "description", "submit_date");
            if (p.containsKey("video_url")) hw.addProperty("video_url", g(p, "video_url"));
            if (!g(p, "media").isEmpty()) hw.addProperty("image", g(p, "media"));
            enrich(hw);
            return msg("1", "Homework updated successfully");
        });
        api.put("delete_homework", (p, f, u) -> {
            JsonObject hw = byId("homework", g(p, "data_id"));
            if (hw == null) return msg("0", "Homework not found");
            t("homework").remove(hw);
            t("homework_checks").removeIf(c -> s(c, "homework_id").equals(s(hw, "id")));
            return msg("1", "Homework deleted successfully");
        });

        // exams
        api.put("get_all_exam_paper", (p, f, u) -> {
            List<JsonObject> exams = new ArrayList<>();
            for (JsonObject e : find("exams", p, BMSS)) {
                if (g(p, "date").isEmpty() || s(e, "exam_from").startsWith(g(p, "date"))) exams.add(e);
            }
            if (p.containsKey("submit_by")) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject e : exams) {
                    String type = g(p, "exam_type");
                    if (s(e, "user_id").equals(g(p, "submit_by")) && (type.isEmpty() || type.equals(s(e, "exam_type")))) out.add(pick(e, EXAM));
                }
                return list(out);
            }
            JsonArray incomplete = new JsonArray(), completed = new JsonArray();
            for (JsonObject e : exams) {
                JsonObject res = result(s(e, "id"), g(p, "child_id"), false);
                JsonObject r = pick(e, EXAM);
                if (!submitted(res)) {
                    r.addProperty("exam_status", res == null ? "1" : s(res, "status"));
                    incomplete.add(r);
                } else if (s(e, "exam_type").equals("1")) {
                    JsonObject omr = obj("obtain_mark", s(res, "obtain_marks"), "total_marks", s(e, "total_marks"), "grade", s(res, "grade"));
                    copy(res, omr, "user_ans");
                    r.add("result_omr", omr);
                    completed.add(r);
                } else {
                    JsonObject theory = pick(res, "obtain_marks", "grade", "note", "file");
                    theory.addProperty("total_marks", s(e, "total_marks"));
                    r.add("result_theory", theory);
                    completed.add(r);
                }
            }
            JsonObject result = new JsonObject();
            result.add("completed", completed);
            result.add("incomplete", incomplete);
            JsonObject r = msg("1", "");
            r.add("result", result);
            return r;
        });
        Handler opened = (p, f, u) -> {
            if (byId("exams", g(p, "exam_id")) == null) return msg("0", "Exam not found");
            JsonObject res = result(g(p, "exam_id"), g(p, "child_id"), true);
            if (s(res, "status").equals("1")) res.addProperty("status", g(p, "status").isEmpty() ? "3" : g(p, "status"));
            return msg("1", "Status updated");
        };
        api.put("update_theory_check_status", opened);
        api.put("update_omr_check_status", opened);
        api.put("insert_theory_paper_check", (p, f, u) -> {
            if (byId("exams", g(p, "exam_id")) == null) return msg("0", "Exam not found");
            JsonObject res = result(g(p, "exam_id"), g(p, "child_id"), true);
            res.addProperty("status", g(p, "status").isEmpty() ? "4" : g(p, "status"));
            res.addProperty("file", g(p, "media"));
            res.addProperty("submit_date", LocalDate.now().toString());
            return msg("1", "Exam paper submitted successfully");
        });
        api.put("insert_exam_result", (p, f, u) -> {
            JsonObject e = byId("exams", g(p, "exam_id"));
            if (e == null) return msg("0", "Exam not found");
            String[] key = s(e, "ans_box").split(","), given = g(p, "user_ans").split(",");
            int correct = 0;
            for (int i = 0; i < Math.min(key.length, given.length); i++) if (!key[i].isEmpty() && key[i].trim().equals(given[i].trim())) correct++;
            int total = num(s(e, "total_marks")) > 0 ? num(s(e, "total_marks")) : key.length * num(s(e, "per_question_mark"));
            int obtained = correct * num(s(e, "per_question_mark"));
            JsonObject res = result(s(e, "id"), g(p, "child_id"), true);
            res.addProperty("status", "4");
            res.addProperty("user_ans", g(p, "user_ans"));
            res.addProperty("obtain_marks", String.valueOf(obtained));
            res.addProperty("grade", grade(obtained, total));
            res.addProperty("submit_date", LocalDate.now().toString());
            return msg("1", "Result saved successfully");
        });
        String[] examFields = {"board_id", "medium_id", "standard_id", "subject_id", "title", "exam_type", "total_marks",
                "total_question", "exam_from", "per_question_mark", "ans_box"};
        api.put("insert_exam_paper", (p, f, u) -> {
            if (g(p, "title").isEmpty() || g(p, "subject_id").isEmpty() || !g(p, "exam_from").contains(" ")) {
                return msg("0", "Please fill all the details");
            }
            JsonObject e = obj("user_id", g(p, "submit_by").isEmpty() ? s(u, "id") : g(p, "submit_by"),
                    "time", g(p, "etime"), "file_path", g(p, "media"), "per_question_mark", "", "ans_box", "");
            set(e, p, examFields);
            add("exams", e);
            return msg("1", "Exam paper added successfully");
        });
        api.put("update_exam_paper", (p, f, u) -> {
            JsonObject e = byId("exams", g(p, "data_id"));
            if (e == null) return msg("0", "Exam not found");
            set(e, p, examFields);
            if (!g(p, "etime").isEmpty()) e.addProperty("time", g(p, "etime"));
            if (!g(p, "media").isEmpty()) e.addProperty("file_path", g(p, "media"));
            enrich(e);
            return msg("1", "Exam paper updated successfully");
        });
        api.put("delete_exam_paper", (p, f, u) -> {
            JsonObject e = byId("exams", g(p, "data_id"));
            if (e == null) return msg("0", "Exam not found");
            t("exams").remove(e);
            t("exam_results").removeIf(r -> s(r, "exam_id").equals(s(e, "id")));
            return msg("1", "Exam paper deleted successfully");
        });
        api.put("get_all_theory_paper_check", (p, f, u) -> {
            JsonObject e = byId("exams", g(p, "exam_id"));
            if (e == null) return msg("0", "Exam not found");
            String type = g(p, "exam_type").isEmpty() ? s(e, "exam_type") : g(p, "exam_type");
            List<JsonObject> out = new ArrayList<>();
            int attempted = 0;
            for (JsonObject res : find("exam_results", Map.of("exam_id", s(e, "id")), "exam_id")) {
                boolean done = submitted(res);
                if (type.equals("2") && !done) continue;
                attempted += done ? 1 : 0;
                JsonObject r = pick(res, "id", "exam_id", "child_id", "note", "file", "user_ans");
                copy(e, r, "title", "subject_name", "total_marks", "time", "ans_box", "file_path", "exam_type", "exam_from",
                        "per_question_mark", "total_question", "board_id", "medium_id", "standard_id", "subject_id");
                r.addProperty("result_id", s(res, "id"));
                r.addProperty("name", s(byId("children", s(res, "child_id")), "name"));
                r.addProperty("exam_paper", s(e, "file_path"));
                r.addProperty("submit_date", dmy(s(res, "submit_date")));
                r.addProperty("obtain_marks", s(res, "obtain_marks"));
                r.addProperty("obtain_mark", s(res, "obtain_marks"));
                if (type.equals("2") ? s(res, "status").equals("2") : done) r.addProperty("grade", s(res, "grade"));
                out.add(r);
            }
            JsonObject r = list(out);
            r.addProperty("total_record", String.valueOf(attempted));
            return r;
        });
        api.put("update_theory_paper_check", (p, f, u) -> {
            JsonObject res = byId("exam_results", g(p, "data_id"));
            if (res == null) return msg("0", "Paper not found");
            set(res, p, "obtain_marks", "grade", "note", "is_check");
            res.addProperty("status", g(p, "status").isEmpty() ? "2" : g(p, "status"));
            res.addProperty("check_by", s(u, "id"));
            if (!g(p, "media").isEmpty()) res.addProperty("file", g(p, "media"));
            return msg("1", "Paper checked successfully");
        });

        // files
        api.put("image_upload", (p, f, u) -> {
            String field = f.containsKey("media") ? "media" : f.keySet().stream().findFirst().orElse(null);
            if (field == null || f.get(field).length == 0) return msg("0", "Please select a file");
            String ext = p.getOrDefault(field + ".filename", "").replaceAll(".*\\.", "").toLowerCase();
            if (!ext.matches("pdf|png|jpe?g|webp")) ext = "jpeg";
            String folder = g(p, "folder").replaceAll("[^\\w-]", "");
            String path = "uploads/" + (folder.isEmpty() ? "files" : folder) + "/" + started + "_" + (++uploads) + "." + ext;
            files.put(path, f.get(field));
            JsonObject r = msg("1", ext.equals("pdf") ? "File uploaded successfully" : "Image uploaded successfully");
            r.addProperty("path", path);
            return r;
        });
    }
}

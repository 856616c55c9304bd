/*
 * Stand-in for the school's backend, HTTP part: the API the app's Retrofit interfaces call, on
 * 127.0.0.1. Users and courses come from a small JSON data file; everything the app sends (uploads,
 * reports, new safe keys, questions) is kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerMain {
    static final String HOST = "127.0.0.1";

    /** The whole data file; other parts of the server read their own keys from it. */
    final JsonObject data;
    private final HttpServer http;
    private final RoomSocketServer room;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final int wsPort;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger fileNo = new AtomicInteger();
    /** Uploaded files by path: content type and bytes. */
    private final Map<String, Object[]> files = new ConcurrentHashMap<>();
    /** Signatures handed out for a PUT, by path; each is good for one PUT. */
    private final Map<String, String> signatures = new ConcurrentHashMap<>();
    private final Map<String, Long> onlineTime = new ConcurrentHashMap<>();
    private final List<JsonObject> onlineReports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final List<JsonObject> screenshots = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> questions = Collections.synchronizedList(new ArrayList<>());

    public static ServerMain start(int httpPort, int wsPort, File dataFile) throws IOException {
        return new ServerMain(httpPort, wsPort, dataFile);
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 2 ? args[2] : "stubs/server/data.json");
        ServerMain server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("HTTP API    " + server.baseUrl());
        System.out.println("Room socket ws://" + HOST + ":" + server.wsPort());
        System.out.println("Data        " + dataFile.getAbsolutePath());
    }

    private ServerMain(int httpPort, int wsPort, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        room = new RoomSocketServer(wsPort, data);
        room.start();
        this.wsPort = room.port();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.setExecutor(pool);
        base = "http://" + HOST + ":" + http.getAddress().getPort();
        route();
        http.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return wsPort;
    }

    /** The address the app's base URL is set to, ending with a slash. */
    public String baseUrl() {
        return base + "/";
    }

    public void stop() {
        http.stop(0);
        try {
            room.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    /** Seconds of online time reported so far by this user in this class. */
    public long onlineTime(String uid, String classId) {
        return onlineTime.getOrDefault(uid + "/" + classId, 0L);
    }

    /** The last device check this user sent from this class, or null. */
    public JsonObject device(String uid, String classId) {
        return devices.get(uid + "/" + classId);
    }

    /** Every online-time report, in arrival order, with its enter flag and time. */
    public List<JsonObject> onlineReports() {
        return onlineReports;
    }

    public List<JsonObject> screenshots() {
        return screenshots;
    }

    public List<JsonObject> questions() {
        return questions;
    }

    private void route() {
        api("location", p -> location());
        api("server/config", p -> {
            course(p.containsKey("classId") ? p.get("classId") : p.get("roomId"));
            JsonObject roomServer = new JsonObject();
            roomServer.addProperty("host", HOST);
            roomServer.addProperty("port", String.valueOf(wsPort));
            JsonObject answer = new JsonObject();
            answer.add("roomServer", roomServer);
            return answer;
        });
        api("user/info", p -> {
            JsonObject user = user(p).deepCopy();
            user.remove("safeKey");
            return user;
        });
        api("edu/course-list", p -> {
            JsonObject user = user(p);
            JsonArray list = new JsonArray();
            for (JsonElement course : data.getAsJsonArray("courses")) {
                String classId = string(course.getAsJsonObject(), "class_id");
                if (user.has("courses") && user.getAsJsonArray("courses").contains(new JsonPrimitive(classId))) {
                    list.add(course);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        api("course/info", p -> {
            JsonObject user = user(p);
            JsonObject course = course(p.get("classId")).deepCopy();
            boolean teacher = user.get("id").getAsString().equals(string(course, "teacherId"));
            course.addProperty("role", teacher ? "teacher" : "student");
            course.add("avatar", user.get("avatar"));
            return course;
        });
        api("user/safeKey", p -> {
            JsonObject user = user(p);
            String safeKey = token();
            long timeStamp = System.currentTimeMillis() / 1000;
            user.addProperty("safeKey", safeKey);
            JsonObject answer = new JsonObject();
            answer.addProperty("safeKey", safeKey);
            answer.addProperty("timeStamp", timeStamp);
            answer.addProperty("expires_in", 7200);
            return answer;
        });
        api("upload/image", p -> {
            user(p);
            byte[] bytes;
            try {
                String text = required(p, "imgBase64");
                bytes = Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw new Refused(100, "imgBase64 is not base64");
            }
            boolean png = bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
            String path = filePath(p.get("type"), png ? "image.png" : "image.jpg");
            files.put(path, new Object[]{png ? "image/png" : "image/jpeg", bytes});
            return url(base + path);
        });
        api("upload/signedUrl", p -> {
            user(p);
            String name = required(p, "fileName");
            String path = filePath(p.get("type"), name);
            String signature = token();
            signatures.put(path, signature);
            JsonObject answer = url(base + path);
            answer.addProperty("signedUrl", base + path + "?signature=" + signature);
            answer.addProperty("contentType", name.endsWith(".png") ? "image/png"
                    : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
            return answer;
        });
        api("upload/screenshot", p -> {
            screenshots.add(record(p, user(p), "classId", "screenshot"));
            return JsonNull.INSTANCE;
        });
        api("report/onlineTime", p -> {
            onlineReports.add(record(p, user(p), "classId", "enter"));
            String key = p.get("UID") + "/" + p.get("classId");
            long seconds;
            try {
                seconds = Long.parseLong(required(p, "onlineTime"));
            } catch (NumberFormatException e) {
                throw new Refused(100, "onlineTime is not a number");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("onlineTime", onlineTime.merge(key, seconds, Long::sum));
            return answer;
        });
        api("report/device", p -> {
            JsonObject device = record(p, user(p), "classId");
            for (String part : new String[]{"camera", "speaker", "microphone", "network"}) {
                if (p.containsKey(part)) {
                    device.add(part, JsonParser.parseString(p.get(part)));
                }
            }
            devices.put(p.get("UID") + "/" + p.get("classId"), device);
            return JsonNull.INSTANCE;
        });
        api("help/question", p -> {
            JsonObject question = record(p, user(p));
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("safeKey")) {
                    question.addProperty(e.getKey(), e.getValue());
                }
            }
            questions.add(question);
            return JsonNull.INSTANCE;
        });
        http.createContext("/files/", this::file);
        page("courseware", "Courseware");
        page("clause", "Terms of service");
        page("classroom", "Classroom");
        HomeApi.register(this, http);
    }

    private JsonObject location() {
        JsonObject settings = data.getAsJsonObject("location");
        JsonObject answer = new JsonObject();
        JsonObject ipLocation = new JsonObject();
        ipLocation.addProperty("hostHttp", base + "/server/config");
        answer.add("ipLocation", ipLocation);
        answer.addProperty("docsWbUrl", base + "/courseware");
        JsonObject sdk = new JsonObject();
        sdk.addProperty("host", HOST);
        sdk.addProperty("port", httpPort());
        answer.add("sdk", sdk);
        answer.addProperty("serverClause", base + "/clause");
        answer.addProperty("classroomUrl", base + "/classroom");
        answer.add("ossSupported", settings.get("ossSupported"));
        JsonObject videoProfile = new JsonObject();
        videoProfile.add("default", settings.get("videoProfile"));
        answer.add("videoProfile", videoProfile);
        return answer;
    }

    /** The user named by UID, if safeKey is that user's key. */
    JsonObject user(Map<String, String> p) throws Refused {
        JsonObject user = find("users", "id", p.get("UID"));
        if (user == null) {
            throw new Refused(101, "user not found");
        }
        if (!user.get("safeKey").getAsString().equals(p.get("safeKey"))) {
            throw new Refused(102, "safe key is not valid");
        }
        return user;
    }

    JsonObject course(String classId) throws Refused {
        JsonObject course = find("courses", "class_id", classId);
        if (course == null) {
            throw new Refused(103, "class not found");
        }
        return course;
    }

    /** The object in data[list] whose key equals value, or null. */
    JsonObject find(String list, String key, String value) {
        JsonArray items = data.getAsJsonArray(list);
        for (JsonElement item : items) {
            if (value != null && value.equals(string(item.getAsJsonObject(), key))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String required(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(100, key + " is missing");
        }
        return value;
    }

    private static JsonObject record(Map<String, String> p, JsonObject user, String... keys) {
        JsonObject record = new JsonObject();
        record.add("UID", user.get("id"));
        for (String key : keys) {
            record.addProperty(key, p.get(key));
        }
        record.addProperty("time", System.currentTimeMillis() / 1000);
        return record;
    }

    private static JsonObject url(String url) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", url);
        return answer;
    }

    private String filePath(String type, String name) {
        String folder = type == null ? "file" : type.replaceAll("[^A-Za-z0-9_-]", "_");
        return "/files/" + folder + "/" + fileNo.incrementAndGet() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** GET serves an uploaded file; PUT stores one at a path a signature was handed out for. */
    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("PUT".equals(ex.getRequestMethod())) {
            String signature = signatures.get(path);
            if (signature == null || !signature.equals(query(ex).get("signature"))) {
                send(ex, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
                return;
            }
            signatures.remove(path);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            files.put(path, new Object[]{type == null ? "application/octet-stream" : type, readAll(ex.getRequestBody())});
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        Object[] file = files.get(path);
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, (String) file[0], (byte[]) file[1]);
        }
    }

    /** A small HTML page naming the class it was opened for. */
    private void page(String path, String title) {
        http.createContext("/" + path, ex -> {
            JsonObject course = find("courses", "class_id", query(ex).get("classId"));
            String name = course == null ? "" : " - " + string(course, "class_name").replace("<", "&lt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h3>" + title + name + "</h3></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Answers in the app's envelope: {"error_info":{"errno":..,"error":..},"data":..}; errno 1 is success. */
    void api(String path, Api api) {
        http.createContext("/" + path, ex -> {
            JsonObject error = new JsonObject();
            JsonElement answer = JsonNull.INSTANCE;
            try {
                answer = api.answer(params(ex));
                error.addProperty("errno", 1);
                error.addProperty("error", "");
            } catch (Refused r) {
                error.addProperty("errno", r.errno);
                error.addProperty("error", r.getMessage());
            }
            JsonObject envelope = new JsonObject();
            envelope.add("error_info", error);
            envelope.add("data", answer);
            send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Query parameters and, for a form post, the form's fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    private static void decode(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    interface Api {
        JsonElement answer(Map<String, String> params) throws Refused;
    }

    static class Refused extends Exception {
        final int errno;

        Refused(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }
}

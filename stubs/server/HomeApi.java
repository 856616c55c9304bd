/*
 * Stand-in for the school's backend, the home's part: recorded lessons (paged, by section), a
 * recording's play list, and the three cloud disks, from the data file's "recordings" and "disks".
 * Play-list videos and disk pictures are served here too; a picture is a small PNG of its "color".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

final class HomeApi {
    private final ServerMain server;

    private HomeApi(ServerMain server) {
        this.server = server;
    }

    static void register(ServerMain server, HttpServer http) {
        HomeApi home = new HomeApi(server);
        server.api("edu/demand-list", home::demandList);
        server.api("edu/demand-play", home::demandPlay);
        server.api("edu/disk-list", home::diskList);
        http.createContext("/media/", ex -> {
            byte[] body = home.media(ex.getRequestURI().getPath());
            ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain"
                    : ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "video/mp4");
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
    }

    /** Recordings of one section ("0" large class, any other standard), filtered, one page. */
    private JsonElement demandList(Map<String, String> p) throws ServerMain.Refused {
        server.user(p);
        boolean large = "0".equals(p.get("type"));
        String courseId = p.getOrDefault("course_id", "");
        String keyword = p.getOrDefault("keyword", "");
        int page = number(p, "page", 1);
        int size = number(p, "size", 10);
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement item : server.data.getAsJsonArray("recordings")) {
            JsonObject recording = item.getAsJsonObject();
            if ("0".equals(recording.get("type").getAsString()) == large
                    && (courseId.isEmpty() || courseId.equals(recording.get("course_id").getAsString()))
                    && recording.get("class_name").getAsString().contains(keyword)
                    && index++ / size == page - 1) {
                JsonObject row = recording.deepCopy();
                row.remove("play_list");
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private JsonElement demandPlay(Map<String, String> p) throws ServerMain.Refused {
        server.user(p);
        JsonObject recording = server.find("recordings", "class_id", p.get("class_id"));
        if (recording == null) {
            throw new ServerMain.Refused(103, "recording not found");
        }
        JsonArray urls = new JsonArray();
        for (JsonElement path : recording.getAsJsonArray("play_list")) {
            urls.add(server.baseUrl() + "media/" + path.getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("class_name", recording.get("class_name"));
        answer.add("play_list", urls);
        return answer;
    }

    /** "ttt" and "agency" are shared; "my" is the asking user's own. */
    private JsonElement diskList(Map<String, String> p) throws ServerMain.Refused {
        JsonObject user = server.user(p);
        String disk = p.get("disk");
        JsonElement files = "my".equals(disk) ? disks().getAsJsonObject("my").get(user.get("id").getAsString())
                : "ttt".equals(disk) || "agency".equals(disk) ? disks().get(disk) : null;
        if ("my".equals(disk) && files == null) {
            files = new JsonArray();
        } else if (files == null) {
            throw new ServerMain.Refused(100, "no such disk");
        }
        JsonArray list = new JsonArray();
        for (JsonElement item : files.getAsJsonArray()) {
            JsonObject file = item.getAsJsonObject().deepCopy();
            if (file.has("color")) {
                file.remove("color");
                file.addProperty("url", server.baseUrl() + "media/" + disk + "/" + file.get("name").getAsString());
            }
            list.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A play-list video (empty: no media server here) or a disk picture; null if there is none. */
    private byte[] media(String path) throws IOException {
        String name = path.substring("/media/".length());
        for (JsonElement item : server.data.getAsJsonArray("recordings")) {
            if (item.getAsJsonObject().getAsJsonArray("play_list").contains(new JsonPrimitive(name))) {
                return new byte[0];
            }
        }
        String[] diskAndName = name.split("/", 2);
        JsonElement files = disks().get(diskAndName[0]);
        if (files == null || diskAndName.length < 2) {
            return null;
        }
        // "my" holds a list per user; a picture name is looked up in all of them.
        JsonArray all = new JsonArray();
        if (files.isJsonObject()) {
            files.getAsJsonObject().entrySet().forEach(user -> all.addAll(user.getValue().getAsJsonArray()));
        } else {
            all.addAll(files.getAsJsonArray());
        }
        for (JsonElement item : all) {
            JsonObject file = item.getAsJsonObject();
            if (file.has("color") && file.get("name").getAsString().equals(diskAndName[1])) {
                return png(Color.decode(file.get("color").getAsString()));
            }
        }
        return null;
    }

    private JsonObject disks() {
        return server.data.getAsJsonObject("disks");
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int number(Map<String, String> p, String key, int otherwise) throws ServerMain.Refused {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key)) : otherwise;
        } catch (NumberFormatException e) {
            throw new ServerMain.Refused(100, key + " is not a number");
        }
    }
}

/*
 * Stand-in for the IPTV provider (an M3U host and an Xtream Codes panel), which cannot be had here.
 * It serves on 127.0.0.1 the catalogue of a data file (panel.txt beside it): player_api.php's actions,
 * get.php and any *.m3u path as extended M3U, and the stream paths as a short silent WAV.
 * By hand: java stubs/IptvPanel.java [port] [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class IptvPanel {
    private final List<String[]> records = new ArrayList<>();
    private final HttpServer server;

    public IptvPanel(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        IptvPanel panel = new IptvPanel(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
            Path.of(args.length > 1 ? args[1] : "stubs/panel.txt"));
        System.out.println("IPTV stand-in panel: " + panel.url() + "/playlist.m3u, Xtream server " + panel.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<String[]> all(String type) {
        List<String[]> found = new ArrayList<>();
        for (String[] record : records) if (record[0].equals(type)) found.add(record);
        return found;
    }

    private String[] find(String type, int field, String value) {
        for (String[] record : all(type)) if (record[field].equals(value)) return record;
        return null;
    }

    private boolean allowed(String user, String password) {
        for (String[] account : all("account")) if (account[1].equals(user) && account[2].equals(password)) return true;
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String user = query.getOrDefault("username", ""), password = query.getOrDefault("password", "");
        String[] parts = path.split("/");
        if (path.equals("/player_api.php")) {
            boolean ok = allowed(user, password);
            send(exchange, 200, "application/json", ok ? api(query.getOrDefault("action", ""), query.get("series_id"))
                : "{\"user_info\":{\"auth\":0}}");
        } else if (path.equals("/get.php")) {
            if (allowed(user, password)) send(exchange, 200, "audio/x-mpegurl", m3u(user, password));
            else send(exchange, 401, "text/plain", "Unauthorized");
        } else if (path.endsWith(".m3u")) {
            String[] account = all("account").get(0);
            send(exchange, 200, "audio/x-mpegurl", m3u(account[1], account[2]));
        } else if (parts.length == 5 && allowed(parts[2], parts[3]) && stream(parts[1], parts[4])) {
            // Every stream path gets the same half-second silent WAV, whatever container its
            // extension names. A real Xtream panel serves the media itself in that container.
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) { body.write(silentWav()); }
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** A stream path names a known id of its kind with that kind's container. */
    private boolean stream(String kind, String file) {
        String id = file.substring(0, Math.max(file.lastIndexOf('.'), 0));
        String extension = file.substring(file.lastIndexOf('.') + 1);
        String[] record;
        switch (kind) {
            case "live": return find("live", 1, id) != null && extension.equals("ts");
            case "movie": record = find("vod", 1, id); return record != null && record[4].equals(extension);
            case "series": record = find("episode", 3, id); return record != null && record[6].equals(extension);
            default: return false;
        }
    }

    private String api(String action, String seriesId) {
        switch (action) {
            case "get_live_categories": return categories("live");
            case "get_vod_categories": return categories("vod");
            case "get_series_categories": return categories("series");
            case "get_live_streams": return streams("live", r -> "\"stream_id\":" + r[1]);
            case "get_vod_streams": return streams("vod", r -> "\"stream_id\":" + r[1] + ",\"container_extension\":" + q(r[4])
                + ",\"year\":" + q(r[5]) + ",\"rating\":" + q(r[6]));
            case "get_series": return streams("series", r -> "\"series_id\":" + r[1] + ",\"year\":" + q(r[4]) + ",\"plot\":" + q(r[5]));
            case "get_series_info": return seriesInfo(seriesId == null ? "" : seriesId);
            // Without an action this stub answers only user_info with auth and status. A real
            // Xtream panel also returns server_info and further user_info fields such as expiry
            // and connection limits.
            case "": return "{\"user_info\":{\"auth\":1,\"status\":\"Active\"}}";
            default: return "[]";
        }
    }

    private String categories(String type) {
        StringJoiner rows = new StringJoiner(",", "[", "]");
        for (String[] c : all("category")) {
            if (c[1].equals(type)) rows.add("{\"category_id\":" + q(c[2]) + ",\"category_name\":" + q(c[3]) + ",\"parent_id\":0}");
        }
        return rows.toString();
    }

    private String streams(String type, java.util.function.Function<String[], String> fields) {
        StringJoiner rows = new StringJoiner(",", "[", "]");
        int number = 0;
        for (String[] r : all(type)) {
            rows.add("{\"num\":" + (++number) + ",\"name\":" + q(r[3]) + "," + fields.apply(r) + ",\"category_id\":" + q(r[2]) + "}");
        }
        return rows.toString();
    }

    /** Episodes grouped by season number, as get_series_info gives them. */
    private String seriesInfo(String seriesId) {
        String[] series = find("series", 1, seriesId);
        if (series == null) return "{\"seasons\":[],\"info\":[],\"episodes\":[]}";
        StringJoiner seasons = new StringJoiner(",", "[", "]");
        for (String[] s : all("season")) {
            if (s[1].equals(seriesId)) seasons.add("{\"season_number\":" + s[2] + ",\"name\":" + q(s[3]) + "}");
        }
        Map<String, StringJoiner> bySeason = new HashMap<>();
        for (String[] e : all("episode")) {
            if (!e[1].equals(seriesId)) continue;
            bySeason.computeIfAbsent(e[2], k -> new StringJoiner(",", "[", "]")).add("{\"id\":" + q(e[3])
                + ",\"episode_num\":" + e[4] + ",\"title\":" + q(e[5]) + ",\"container_extension\":" + q(e[6])
                + ",\"season\":" + e[2] + ",\"info\":{\"duration\":\"00:45:00\"}}");
        }
        StringJoiner episodes = new StringJoiner(",", "{", "}");
        bySeason.forEach((season, list) -> episodes.add(q(season) + ":" + list));
        return "{\"seasons\":" + seasons + ",\"info\":{\"name\":" + q(series[3]) + ",\"releaseDate\":" + q(series[4])
            + ",\"plot\":" + q(series[5]) + "},\"episodes\":" + episodes + "}";
    }

    /** The whole catalogue as extended M3U; group-title is each entry's category name. */
    private String m3u(String user, String password) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        String base = url();
        for (String[] r : all("live")) entry(out, r[1], r[3], r[2], base + "/live/" + user + "/" + password + "/" + r[1] + ".ts");
        for (String[] r : all("vod")) entry(out, r[1], r[3], r[2], base + "/movie/" + user + "/" + password + "/" + r[1] + "." + r[4]);
        for (String[] e : all("episode")) {
            String[] series = find("series", 1, e[1]);
            String name = String.format("%s S%02dE%02d", series[3], Integer.parseInt(e[2]), Integer.parseInt(e[4]));
            entry(out, e[3], name, series[2], base + "/series/" + user + "/" + password + "/" + e[3] + "." + e[6]);
        }
        return out.toString();
    }

    private void entry(StringBuilder out, String id, String name, String categoryId, String streamUrl) {
        String[] category = find("category", 2, categoryId);
        out.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-logo=\"").append(url()).append("/logo/").append(id)
            .append(".png\" group-title=\"").append(category == null ? "" : category[3]).append("\",").append(name)
            .append('\n').append(streamUrl).append('\n');
    }

    /** Half a second of 8 kHz, 8-bit mono silence. */
    private static byte[] silentWav() {
        int samples = 4000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
            .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) wav.put((byte) 0x80);
        return wav.array();
    }

    private static String q(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }
}

/*
 * Stand-in for the attendance server, which can't be had here: a single-file program for the JDK
 * alone, listening on 127.0.0.1. Accounts come from a file (an account and its password a line);
 * keys and punches are kept in memory. It answers what the app reads:
 *   POST /api.php ac=login | punchin | punchout   (JSON: rs, msg, key, uuid, item1, item2, time)
 *   GET  /log.php?acc=&key=&uuid=&dev=&verno=      (HTML list of the account's punches)
 * Run: java stubs/server/AttendanceServer.java [port, default 8080] [accounts file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttendanceServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("HH:mm:ss");

    record Punch(String type, LocalDateTime time, String gps, String wifi) {
        String text() {
            return SHOWN.format(time) + " " + ("punchin".equals(type) ? "上班" : "下班");
        }
    }

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, List<Punch>> punches = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path accounts = Path.of(args.length > 1 ? args[1] : "stubs/server/accounts.txt");
        AttendanceServer server = new AttendanceServer();
        for (String line : Files.readAllLines(accounts)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2) server.passwords.put(parts[0], parts[1]);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api.php", server::api);
        http.createContext("/log.php", server::log);
        http.start();
        System.out.println("Attendance stand-in on http://127.0.0.1:" + port + "/api.php, "
                + server.passwords.size() + " accounts from " + accounts);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String json(Map<String, String> fields) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (out.length() > 1) out.append(',');
            out.append('"').append(field.getKey()).append("\":\"")
                    .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> answer(String rs, String msg) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("rs", rs);
        fields.put("msg", msg);
        return fields;
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> in = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String ac = in.getOrDefault("ac", "");
        Map<String, String> out = switch (ac) {
            case "login" -> login(in);
            case "punchin", "punchout" -> punch(ac, in);
            default -> answer("2", "unknown action: " + ac);
        };
        send(exchange, "application/json", json(out));
    }

    private Map<String, String> login(Map<String, String> in) {
        String acc = in.getOrDefault("acc", "");
        String pw = in.getOrDefault("pw", "");
        if (acc.isEmpty() || pw.isEmpty()) return answer("2", "missing field: acc or pw");
        if (!passwords.containsKey(acc)) return answer("2", "unknown account: " + acc);
        if (!passwords.get(acc).equals(pw)) return answer("2", "wrong password");
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(acc, key);
        String uuid = in.getOrDefault("uuid", "");
        Map<String, String> out = answer("0", "login ok");
        out.put("key", key);
        out.put("uuid", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        today(acc, out);
        out.put("time", STAMP.format(LocalDateTime.now()));
        return out;
    }

    private Map<String, String> punch(String type, Map<String, String> in) {
        String acc = in.getOrDefault("acc", "");
        String key = in.getOrDefault("key", "");
        if (key.isEmpty() || !key.equals(keys.get(acc))) return answer("0", "key is not valid, please log in again");
        String gps = in.getOrDefault("gps", "");
        if (gps.isEmpty()) return answer("2", "no location (gps) given");
        Punch punch = new Punch(type, LocalDateTime.now(), gps, in.getOrDefault("wifinam", ""));
        punches.computeIfAbsent(acc, a -> new ArrayList<>()).add(punch);
        Map<String, String> out = answer("1", ("punchin".equals(type) ? "punch in" : "punch out")
                + " recorded at " + SHOWN.format(punch.time()));
        out.put("time", STAMP.format(punch.time()));
        today(acc, out);
        return out;
    }

    /** item1 and item2: today's first and last punch, "" when there is none. */
    private void today(String acc, Map<String, String> out) {
        List<Punch> list = punches.getOrDefault(acc, List.of()).stream()
                .filter(p -> p.time().toLocalDate().equals(LocalDateTime.now().toLocalDate())).toList();
        out.put("item1", list.isEmpty() ? "" : list.get(0).text());
        out.put("item2", list.size() < 2 ? "" : list.get(list.size() - 1).text());
    }

    private synchronized void log(HttpExchange exchange) throws IOException {
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        String acc = in.getOrDefault("acc", "");
        String key = in.getOrDefault("key", "");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Punches</title></head><body>");
        if (key.isEmpty() || !key.equals(keys.get(acc))) {
            html.append("<p>The key is not valid: please log in again.</p>");
        } else {
            html.append("<h3>").append(escape(acc)).append("</h3><table><tr><th>type</th><th>time</th><th>gps</th><th>Wi-Fi</th></tr>");
            for (Punch p : punches.getOrDefault(acc, List.of())) {
                html.append("<tr><td>").append(p.type()).append("</td><td>").append(p.time().withNano(0))
                        .append("</td><td>").append(escape(p.gps())).append("</td><td>").append(escape(p.wifi())).append("</td></tr>");
            }
            html.append("</table>");
        }
        send(exchange, "text/html", html.append("</body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

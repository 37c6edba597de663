/*
 * Stand-in for the app's group directory server, which can't be had here: a plain HTTP server on
 * 127.0.0.1 that answers the app's form POSTs to /json/<call> with JSON, from the seed data in
 * groups.txt beside it and the groups added while it runs, which it keeps in memory. It serves no
 * icons: their URLs point at it and answer 404, so the app keeps its placeholder.
 * Run from the project's root: java stubs/server/StubServer.java <port>  (0 takes a free port)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
    private static final int PAGE = 20;
    private static final String[] FIELDS = {"code", "gname", "gcid", "cid", "lid", "glink", "gdesc", "tags", "gdate"};

    /** Names by id, for each of "cat", "con" and "lan". */
    private final Map<String, Map<String, String>> names = new HashMap<>();
    /** Newest first. */
    private final List<Map<String, String>> groups = new ArrayList<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in server at http://127.0.0.1:" + server.port());
    }

    public StubServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/groups.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|", -1);
            if (field[0].equals("grp")) {
                Map<String, String> group = new HashMap<>();
                for (int i = 0; i < FIELDS.length; i++) {
                    group.put(FIELDS[i], field[i + 1]);
                }
                groups.add(group);
            } else {
                names.computeIfAbsent(field[0], kind -> new LinkedHashMap<>()).put(field[1], field[2]);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/json/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> param = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body = null;
        switch (exchange.getRequestURI().getPath().substring("/json/".length())) {
            case "getAllCat":
                body = names("cat", "gcid", "gcname");
                break;
            case "getAllCon":
                body = names("con", "cid", "cname");
                break;
            case "getAllLan":
                body = names("lan", "lid", "lname");
                break;
            case "getAllGrp":
                body = page(param, group -> matches(group, param, "gcid") && matches(group, param, "cid") && matches(group, param, "lid"));
                break;
            case "grpbyTag":
                String tag = param.getOrDefault("tag", "").trim().toLowerCase();
                body = page(param, group -> tags(group).contains(tag));
                break;
            case "searchGrp":
                String keyword = param.getOrDefault("keyword", "").toLowerCase();
                body = page(param, group -> (group.get("gname") + "\n" + group.get("gdesc") + "\n" + group.get("tags")).toLowerCase().contains(keyword));
                break;
            case "getGrp":
                for (Map<String, String> group : groups) {
                    if (group.get("code").equals(param.get("code"))) {
                        body = json(group, true);
                    }
                }
                break;
            case "addGroup":
                body = "{\"status\":" + quote(add(param)) + "}";
                break;
            default:
                break;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String add(Map<String, String> param) {
        String link = param.getOrDefault("glink", "");
        URI uri;
        try {
            uri = new URI(link);
        } catch (URISyntaxException e) {
            return "Invalid Group Link";
        }
        if (!"https".equals(uri.getScheme()) || uri.getHost() == null || uri.getPath() == null || uri.getPath().replace("/", "").isEmpty()) {
            return "Invalid Group Link";
        }
        for (Map<String, String> group : groups) {
            if (group.get("glink").equals(link)) {
                return "Group Already Exists";
            }
        }
        String[] segments = uri.getPath().split("/");
        Map<String, String> group = new HashMap<>();
        group.put("code", "g" + (groups.size() + 1));
        group.put("gname", segments[segments.length - 1]);
        group.put("glink", link);
        for (String key : new String[] {"gcid", "cid", "lid", "gdesc", "tags"}) {
            group.put(key, param.getOrDefault(key, ""));
        }
        group.put("gdate", LocalDate.now().toString());
        groups.add(0, group);
        return "Group Added Successfully";
    }

    private static boolean matches(Map<String, String> group, Map<String, String> param, String key) {
        String id = param.getOrDefault(key, "0");
        return id.equals("0") || id.equals(group.get(key));
    }

    private static List<String> tags(Map<String, String> group) {
        return Arrays.stream(group.get("tags").split(",")).map(tag -> tag.trim().toLowerCase()).collect(Collectors.toList());
    }

    /** At most one page of the groups that pass, from row "start". */
    private String page(Map<String, String> param, Predicate<Map<String, String>> filter) {
        return groups.stream().filter(filter).skip(Integer.parseInt(param.getOrDefault("start", "0"))).limit(PAGE)
                .map(group -> json(group, false)).collect(Collectors.joining(",", "[", "]"));
    }

    private String names(String kind, String idKey, String nameKey) {
        return names.get(kind).entrySet().stream()
                .map(entry -> "{\"" + idKey + "\":" + quote(entry.getKey()) + ",\"" + nameKey + "\":" + quote(entry.getValue()) + "}")
                .collect(Collectors.joining(",", "{\"" + kind + "\":[", "]}"));
    }

    private String json(Map<String, String> group, boolean withDate) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("image", "http://127.0.0.1:" + port() + "/icon/" + group.get("code") + ".png");
        out.put("gname", group.get("gname"));
        out.put("gcid", group.get("gcid"));
        out.put("gcname", names.get("cat").getOrDefault(group.get("gcid"), ""));
        out.put("cid", group.get("cid"));
        out.put("cname", names.get("con").getOrDefault(group.get("cid"), ""));
        out.put("lid", group.get("lid"));
        out.put("lname", names.get("lan").getOrDefault(group.get("lid"), ""));
        for (String key : new String[] {"code", "glink", "gdesc", "tags"}) {
            out.put(key, group.get(key));
        }
        if (withDate) {
            out.put("gdate", group.get("gdate"));
        }
        return out.entrySet().stream().map(entry -> quote(entry.getKey()) + ":" + quote(entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> param = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] part = pair.split("=", 2);
            if (part.length == 2) {
                param.put(URLDecoder.decode(part[0], StandardCharsets.UTF_8), URLDecoder.decode(part[1], StandardCharsets.UTF_8));
            }
        }
        return param;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}

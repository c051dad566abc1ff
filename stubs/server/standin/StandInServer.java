// Stand-in for the servers the app calls that can't be reached from here: the app's own REST API
// (under /api/) and the two ArcGIS services (under /arcgis/): the community users lookup and the
// App_Integration feature service's addFeatures. Plain JDK, data kept in memory. The ArcGIS user
// names it knows are listed in stubs/arcgis-users.txt, one a line.
// Run from the project's root: java stubs/server/standin/StandInServer.java [port, default 18080]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public record Teacher(int id, String email, int classCode) {
        String json() {
            return "{\"id\":" + id + ",\"teacherEmail\":\"" + email + "\",\"classCode\":" + classCode + "}";
        }
    }

    private static final Pattern STRING_FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern ATTRIBUTES = Pattern.compile("\"attributes\"\\s*:\\s*\\{([^}]*)}");

    public final Map<String, Teacher> teachers = new LinkedHashMap<>();
    public final Map<String, String> users = new HashMap<>();
    public final Map<String, String> totalUserTimes = new HashMap<>();
    // Challenge records by challenge id (lower case), then device id.
    public final Map<String, Map<String, String>> challenges = new HashMap<>();
    private final Set<String> arcgisUsers;
    // The attributes of each feature added on the feature service, in order.
    public final List<Map<String, String>> features = new ArrayList<>();
    private final Random random = new Random();
    // While set, every request gets a server error, as when the servers are down.
    public volatile boolean down;

    public StandInServer(Set<String> arcgisUsers) {
        this.arcgisUsers = arcgisUsers;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer stand = new StandInServer(Set.copyOf(Files.readAllLines(Path.of("stubs/arcgis-users.txt"))));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                stand.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.start();
        System.out.println("Stand-in server on http://localhost:" + port + "/");
        return stand;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            reply(exchange, 503, "{}");
            return;
        }
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        }
        String first = path[0].toLowerCase();
        String last = path[path.length - 1].toLowerCase();
        if (first.equals("arcgis")) {
            handleArcGIS(exchange, last, path, body);
        } else if (first.equals("api") && path.length > 1) {
            handleApi(exchange, method, path, body);
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private void handleApi(HttpExchange exchange, String method, String[] path, String body) throws IOException {
        String resource = path[1].toLowerCase();
        String key = path.length > 2 ? path[2] : "";
        String action = path.length > 3 ? path[3].toLowerCase() : "";
        if (resource.equals("teachermodeid")) {
            if (method.equals("POST")) {
                String email = field(body, "teacherEmail");
                Teacher teacher = teachers.computeIfAbsent(email, e -> new Teacher(teachers.size() + 1, e, newClassCode()));
                reply(exchange, 200, teacher.json());
                return;
            }
            Teacher teacher = teachers.get(key);
            switch (action) {
                case "checkclasscode":
                    reply(exchange, 200, String.valueOf(teachers.values().stream()
                            .anyMatch(t -> String.valueOf(t.classCode()).equals(key))));
                    return;
                case "getteachermodeidbyemail":
                    replyFound(exchange, teacher == null ? null : teacher.json());
                    return;
                case "getclasscodebyemail":
                    replyFound(exchange, teacher == null ? null : String.valueOf(teacher.classCode()));
                    return;
            }
        } else if (resource.equals("userid")) {
            if (method.equals("POST")) {
                users.put(field(body, "uniqueDeviceID"), body);
                reply(exchange, 200, body);
            } else {
                replyFound(exchange, users.get(key));
            }
            return;
        } else if (resource.equals("totusertimeid") && method.equals("POST")) {
            totalUserTimes.put(key, body);
            reply(exchange, 200, body);
            return;
        } else if (path.length > 2) {
            Map<String, String> records = challenges.computeIfAbsent(resource, r -> new HashMap<>());
            if (method.equals("POST") || (method.equals("PUT") && action.equals("update" + resource))) {
                records.put(key, body);
                reply(exchange, 200, body);
            } else {
                String record = records.get(key);
                replyFound(exchange, record == null ? null : "[" + record + "]");
            }
            return;
        }
        reply(exchange, 404, "{}");
    }

    private void handleArcGIS(HttpExchange exchange, String last, String[] path, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        if (last.equals("addfeatures")) {
            StringBuilder results = new StringBuilder();
            Matcher feature = ATTRIBUTES.matcher(form.getOrDefault("features", ""));
            while (feature.find()) {
                Map<String, String> attributes = new LinkedHashMap<>();
                // Only attributes with string values are kept: numbers, booleans and nulls do not
                // match this pattern and are dropped, whereas the ArcGIS addFeatures operation
                // stores attribute values of any field type.
                Matcher attribute = STRING_FIELD.matcher(feature.group(1));
                while (attribute.find()) {
                    attributes.put(attribute.group(1), attribute.group(2));
                }
                features.add(attributes);
                System.out.println("addFeatures: " + attributes);
                results.append(results.length() == 0 ? "" : ",")
                        .append("{\"objectId\":").append(features.size()).append(",\"success\":true}");
            }
            reply(exchange, 200, "{\"addResults\":[" + results + "]}");
        } else if (path.length > 1 && path[path.length - 2].equalsIgnoreCase("users")) {
            String name = path[path.length - 1];
            reply(exchange, 200, arcgisUsers.contains(name) ? "{\"username\":\"" + name + "\"}"
                    : "{\"error\":{\"code\":400,\"message\":\"User not found.\"}}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    // A four-digit class code that no teacher has yet.
    private int newClassCode() {
        while (true) {
            int code = 1000 + random.nextInt(9000);
            if (teachers.values().stream().noneMatch(t -> t.classCode() == code)) {
                return code;
            }
        }
    }

    private static String field(String json, String name) {
        Matcher matcher = STRING_FIELD.matcher(json);
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                return matcher.group(2);
            }
        }
        return "";
    }

    private static void replyFound(HttpExchange exchange, String json) throws IOException {
        reply(exchange, json == null ? 404 : 200, json == null ? "{}" : json);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the app's backend, which can't be had here: the routes under user.php/ that the app
// calls, on the JDK's HTTP server with Gson. Users (a token each), buyings and subscriptions live
// in memory, seeded from courses.json beside it, which also holds the course tree and the
// packages; each section's and post's bought_status is worked out for the asking user. Relative
// links are answered with this server's address, and it serves the PDFs under files/ itself.
// Each mail is printed and appended to the outbox file (system property backend.outbox).
// Refusals carry a non-2xx status, with status_code and status_message in the body.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray users;
    private final String base;
    public final File outbox = new File(System.getProperty("backend.outbox", "target/outbox.txt"));

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = resource("courses.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        users = data.getAsJsonArray("users");
        for (JsonElement user : users) {
            user.getAsJsonObject().addProperty("token", UUID.randomUUID().toString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the app's routes resolve against. */
    public String url() {
        return base + "api/";
    }

    private static InputStream resource(String name) {
        return BackendServer.class.getResourceAsStream("/backend/" + name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            InputStream file = resource(path.substring(1));
            if (file == null) {
                send(exchange, 404, reply(404, "No such file"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            exchange.sendResponseHeaders(200, 0);
            try (InputStream in = file; OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
            return;
        }
        int at = path.indexOf("user.php/");
        String route = at < 0 ? "" : path.substring(at + "user.php/".length());
        JsonObject answer = answer(route, form(exchange));
        send(exchange, answer.get("status_code").getAsInt(), answer);
    }

    private JsonObject answer(String route, Map<String, String> form) throws IOException {
        switch (route) {
            case "signup":
                if (find("email", form.get("email")) != null) {
                    return reply(409, "This email is already registered");
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", users.size() + 1);
                for (String field : new String[] {"name", "email", "phone", "password"}) {
                    user.addProperty(field, form.get(field));
                }
                user.addProperty("token", UUID.randomUUID().toString());
                user.add("buyings", new JsonArray());
                user.add("subscriptions", new JsonArray());
                users.add(user);
                return reply(200, "Signed up successfully", "userData", shown(user));
            case "login":
                JsonObject known = find("email", form.get("email"));
                if (known == null || !known.get("password").getAsString().equals(form.get("password"))) {
                    return reply(401, "Invalid email or password");
                }
                return reply(200, "Logged in successfully", "userData", shown(known));
            case "loginbyphone":
                JsonArray matches = new JsonArray();
                for (JsonElement each : users) {
                    if (each.getAsJsonObject().get("phone").getAsString().equals(form.get("phone"))) {
                        matches.add(shown(each.getAsJsonObject()).get(0));
                    }
                }
                return matches.size() == 0 ? reply(404, "No user with this phone number")
                        : reply(200, "Phone number found", "userData", matches);
            case "sendmail":
                String mail = "To: " + form.get("email") + "\nSubject: " + form.get("subject") + "\n\n"
                        + form.get("content") + "\n\n";
                System.out.print("Backend stand-in sends mail\n" + mail);
                try (Writer out = new FileWriter(outbox, StandardCharsets.UTF_8, true)) {
                    out.write(mail);
                }
                return reply(200, "Mail sent");
            default:
        }
        JsonObject user = find("token", form.get("token"));
        if (user == null) {
            return reply(401, "Session expired, please log in again");
        }
        JsonArray subscriptions = user.getAsJsonArray("subscriptions");
        switch (route) {
            case "getalldata":
                JsonObject allData = new JsonObject();
                allData.add("categories", marked(user));
                return reply(200, "Data loaded", "allData", allData);
            case "getbuyings":
                JsonObject pricing = new JsonObject();
                pricing.add("buyings", listOf("sectionId", user.getAsJsonArray("buyings")));
                pricing.add("subscriptions", listOf("packageId", subscriptions));
                return reply(200, "Buyings loaded", "data", pricing);
            case "allpackages":
                return reply(200, "Packages loaded", "data", data.get("packages"));
            case "subscribe_a_package":
                if (subscriptions.size() > 0) {
                    return reply(409, "You already have an active package");
                }
                for (JsonElement pack : data.getAsJsonArray("packages")) {
                    if (pack.getAsJsonObject().get("packageId").getAsString().equals(form.get("package_id"))) {
                        subscriptions.add(form.get("package_id"));
                        return reply(200, "Package subscribed successfully");
                    }
                }
                return reply(404, "No such package");
            default:
                return reply(404, "Unknown route");
        }
    }

    /** The course tree as this user sees it: bought sections and their posts marked, links absolute. */
    private JsonArray marked(JsonObject user) {
        JsonArray categories = data.getAsJsonArray("categories").deepCopy();
        for (JsonElement category : categories) {
            for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("category_subcategories")) {
                for (JsonElement element : sub.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject section = element.getAsJsonObject();
                    int bought = user.getAsJsonArray("buyings").contains(section.get("sectionId")) ? 1 : 0;
                    section.addProperty("bought_status", bought);
                    for (JsonElement chapter : section.getAsJsonArray("chapters")) {
                        absolute(chapter.getAsJsonObject(), "chapter_pdf");
                        for (JsonElement post : chapter.getAsJsonObject().getAsJsonArray("postList")) {
                            post.getAsJsonObject().addProperty("bought_status", bought);
                            absolute(post.getAsJsonObject(), "URL");
                        }
                    }
                }
            }
        }
        return categories;
    }

    private void absolute(JsonObject object, String key) {
        object.addProperty(key, base + object.get(key).getAsString());
    }

    private static JsonArray listOf(String key, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = new JsonObject();
            item.add(key, id);
            list.add(item);
        }
        return list;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : users) {
            JsonElement field = user.getAsJsonObject().get(key);
            if (value != null && field.getAsString().equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as the app stores it, without the buyings and subscriptions. */
    private static JsonArray shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("buyings");
        copy.remove("subscriptions");
        JsonArray list = new JsonArray();
        list.add(copy);
        return list;
    }

    private static JsonObject reply(int code, String message) {
        return reply(code, message, null, null);
    }

    private static JsonObject reply(int code, String message, String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", code);
        reply.addProperty("status_message", message);
        if (key != null) {
            reply.add(key, value);
        }
        return reply;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

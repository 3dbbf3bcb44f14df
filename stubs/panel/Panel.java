// Stand-in for the app's panel server, on the address that the setting panel.url names:
// from the data file stubs/panel.json, it serves the Remote Config values and answers login.
package panel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;

public class Panel {

    public static JsonObject data;
    private static HttpServer server;

    // Loads the data file anew; starts the server once.
    public static synchronized void start() throws IOException {
        try (FileReader in = new FileReader("stubs/panel.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (server == null) {
            URI uri = URI.create(System.getProperty("panel.url"));
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/config", exchange -> answer(exchange, data.getAsJsonObject("config")));
            server.createContext("/login", exchange -> answer(exchange, login(JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject())));
            server.start();
        }
    }

    private static JsonObject login(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject().deepCopy();
            if (request.has("code") ? same(account, request, "code")
                    : same(account, request, "username") && same(account, request, "password")) {
                account.addProperty("status", 100);
                account.addProperty("message", "Login successful");
                for (String key : new String[]{"version", "forceUpdate", "updateUrl"}) {
                    account.add(key, data.get(key));
                }
                return account;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 102);
        answer.addProperty("message", "Invalid login");
        return answer;
    }

    private static boolean same(JsonObject account, JsonObject request, String key) {
        return request.get(key).equals(account.get(key));
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

/*
 * Counts every request and splits the URL-encoded body on & and the first =, skipping pairs with
 * no key. The refusal text depends only on whether auth is blank, and it always comes with HTTP
 * 200.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the licence server at AuthConfig.LOGIN_URL. It reads the POSTed form (auth,
 * phienban, device, package, app_id) and always refuses, saying why, in the JSON AuthClient parses:
 * {"ketqua":"thatbai","mes":"..."}. It never answers "thanhcong".
 */
public final class LicenceServer implements HttpHandler {
    private final AtomicInteger requests = new AtomicInteger();

    public int requests() {
        return requests.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = readForm(exchange);
        String message = form.getOrDefault("auth", "").trim().isEmpty()
                ? "Thieu ma ban quyen." : "Ma ban quyen khong ton tai hoac da het han.";
        respond(exchange, "{\"ketqua\":\"thatbai\",\"mes\":" + JSONObject.quote(message) + "}");
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                        URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void respond(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the status server that RemoteGate polls (its ENDPOINT). A POST carrying code and
 * app_id gets {"status":"ok","enabled":<bool>,"message":"..."} as last set by set(); enabled by
 * default. A POST without them gets {"status":"error"}.
 */
public final class StatusServer implements HttpHandler {
    private volatile String answer = answer(true, "");

    public void set(boolean enabled, String message) {
        answer = answer(enabled, message);
    }

    private static String answer(boolean enabled, String message) {
        return "{\"status\":\"ok\",\"enabled\":" + enabled + ",\"message\":" + JSONObject.quote(message) + "}";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LicenceServer.readForm(exchange);
        if (!form.containsKey("code") || !form.containsKey("app_id")) {
            LicenceServer.respond(exchange, "{\"status\":\"error\"}");
            return;
        }
        LicenceServer.respond(exchange, answer);
    }
}

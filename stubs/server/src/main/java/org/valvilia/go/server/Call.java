// Stands in for the fund's back end: one request to the local stand-in (stubs/server) used by
// tests and the start command; reads a form or JSON body and writes the reply envelope.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

/** The fields of one POST, named by key index like the app names them, and its reply. */
final class Call {
    /** The key list setting; the app names form and JSON fields by index into it. */
    static final String KEYS = "native-lib.egrs";

    final HttpExchange exchange;
    final Map<String, String> fields = new LinkedHashMap<>();
    private final String[] keys;

    private Call(HttpExchange exchange, String[] keys) {
        this.exchange = exchange;
        this.keys = keys;
    }

    /**
     * Reads the body as JSON when it is a JSON object, as a urlencoded form otherwise. The body is
     * looked at, not the Content-Type: the app's form posts add a header saying application/json.
     */
    static Call read(HttpExchange exchange) throws IOException {
        Call c = new Call(exchange, System.getProperty(KEYS, "").split(","));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = json.opt(k);
                c.fields.put(k, v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                c.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** The key the app names a[n]. */
    String key(int n) {
        if (n >= keys.length) throw new IllegalStateException(KEYS + " has no entry " + n);
        return keys[n];
    }

    /** Field a[n], or null when absent. */
    String get(int n) { return fields.get(key(n)); }

    /** Field a[n] (or the first of several indexes that is present and not blank), else "". */
    String first(int... ns) {
        for (int n : ns) {
            String v = get(n);
            if (v != null && !v.isBlank()) return v.trim();
        }
        return "";
    }

    /** The amount in field a[n] ("1,800,000" allowed); 0 when missing or not a number. */
    double amount(int n) {
        try {
            return Double.parseDouble(first(n).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field the app names literally, or "". */
    String named(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    /** The status envelope: a[34] = code, "response" = text (and "message", for the callers that read it). */
    JSONObject envelope(int code, String response) {
        JSONObject o = new JSONObject();
        o.put(key(34), code);
        o.put("response", response);
        if (code != 200) o.put("message", response);
        return o;
    }

    JSONObject ok() { return envelope(200, "success"); }

    /** Writes a JSON reply (object or array) with the given HTTP status. */
    void send(int http, Object json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(http, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A reply the app's parser reads: HTTP 200, whatever the envelope says. */
    void reply(Object json) throws IOException { send(200, json); }

    /** A failure envelope sent with HTTP 200 so that the app reads its message. */
    void fail(int code, String message) throws IOException { reply(envelope(code, message)); }
}

// Stands in for the fund's back end: the information endpoints of the local stand-in (stubs/server)
// used by tests and the start command: notifications (listed a page at a time, posted by admins),
// app updates, the member's relationship manager, the news, and the fund's Twitter search (the
// app-only token and the search of twitter4j, at the paths twitter4j asks for). Seeded from the
// "info" key of members.json; what the app posts is kept in memory.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/** The info routes under the API base, and (as an HttpHandler) the Twitter paths. */
final class InfoApi implements HttpHandler {
    /** Notifications a page, as the app pages them. */
    static final int PAGE = 30;

    interface Routes { void on(String suffix, boolean appCredentials, ApiHandler.Endpoint e); }

    private final JSONObject info;
    /** Newest first: what admins posted, then the seeded ones. */
    private final List<JSONObject> notifications = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private volatile JSONObject update;

    InfoApi() {
        try (InputStream in = InfoApi.class.getResourceAsStream("/members.json")) {
            info = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("info");
        } catch (IOException e) {
            throw new IllegalStateException("members.json is not readable", e);
        }
        JSONArray seeded = info.getJSONArray("notifications");
        for (int i = 0; i < seeded.length(); i++) notifications.add(seeded.getJSONObject(i));
    }

    void register(Routes r) {
        r.on("load_notifications", true, this::loadNotifications);
        r.on("addNotifications", true, this::addNotification);
        r.on("sendupdate", true, this::sendUpdate);
        r.on("contact_rm", true, this::contactRm);
        r.on("news", true, this::news);
    }

    /** load_notifications: a[2] = user, page = 1, 2, ...; the page's rows, none past the end. */
    private void loadNotifications(Call c) throws IOException {
        int page;
        try {
            page = Integer.parseInt(c.named("page"));
        } catch (NumberFormatException e) {
            c.fail(400, "page is not a number");
            return;
        }
        JSONArray listing = new JSONArray();
        synchronized (notifications) {
            for (int i = Math.max(page - 1, 0) * PAGE; i < Math.min(page * PAGE, notifications.size()); i++) {
                JSONObject n = notifications.get(i);
                listing.put(new JSONObject().put("id", n.optString("id", "n" + (notifications.size() - i)))
                        .put("flag", n.optString("flag")).put("pic", n.optString("pic"))
                        .put("content", n.optString("content")).put("time", n.optString("time")));
            }
        }
        c.reply(new JSONObject().put(c.key(34), "ok").put("listing", listing));
    }

    /** addNotifications: a[2] = poster, content, flag "text" or "image" with image = base64. */
    private void addNotification(Call c) throws IOException {
        String content = c.named("content"), flag = c.named("flag"), image = c.named("image");
        if (content.length() < 4 || !(flag.equals("text") || flag.equals("image"))) {
            c.reply(new JSONObject().put(c.key(34), "failed").put("message", "Content and a flag of text or image are required"));
            return;
        } else if (flag.equals("image") && image.length() < 5) {
            c.reply(new JSONObject().put(c.key(34), "failed").put("message", "The image is missing"));
            return;
        }
        JSONObject n = new JSONObject().put("flag", flag).put("content", content)
                .put("pic", flag.equals("image") ? "data:image/jpeg;base64," + image : "")
                .put("time", java.time.LocalDate.now().toString()).put("by", c.first(2));
        synchronized (notifications) {
            n.put("id", "n" + (notifications.size() + 1));
            notifications.add(0, n);
        }
        c.reply(new JSONObject().put(c.key(34), "ok").put("message", "Notification sent"));
    }

    /** sendupdate: a[2] = poster, versionCode (a number), versionName, appsize. */
    private void sendUpdate(Call c) throws IOException {
        String code = c.named("versionCode"), name = c.named("versionName"), size = c.named("appsize");
        if (!code.matches("[0-9]+") || name.isEmpty() || size.isEmpty()) {
            c.reply(new JSONObject().put(c.key(34), "failed").put("message", "A numeric version code, a name and a size are required"));
            return;
        }
        update = new JSONObject().put("code", Integer.parseInt(code))
                .put("details", "Version " + name + " (" + size + ") is available on Google Playstore");
        c.reply(new JSONObject().put(c.key(34), "ok").put("message", "Update published"));
    }

    /** The reply with the update an admin published last, as "update": {code, details}, if any. */
    JSONObject withUpdate(JSONObject reply) {
        return update == null ? reply : reply.put("update", update);
    }

    /** contact_rm: a[2] = member id; the member's manager, else the employer desk of the fund. */
    private void contactRm(Call c) throws IOException {
        JSONObject managers = info.getJSONObject("relationship_managers");
        JSONObject rm = managers.optJSONObject(c.first(2).toUpperCase(Locale.ROOT));
        if (rm == null) rm = managers.getJSONObject("default");
        c.reply(new JSONObject().put(c.key(34), "ok").put("rm", rm));
    }

    private void news(Call c) throws IOException {
        c.reply(new JSONObject().put(c.key(34), "ok").put("news", info.getJSONArray("news")));
    }

    /**
     * POST .../oauth2/token with Basic consumer key:secret (the app's native-lib settings) and
     * grant_type=client_credentials gives a bearer token; GET .../1.1/search/tweets.json?q=&count=
     * with that token gives the seeded tweets whose text holds q, newest first, at most count.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (path.endsWith("/oauth2/token") && "POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String expected = "Basic " + Base64.getEncoder().encodeToString((setting("onionAixlu") + ":"
                        + setting("onion2Aixlu")).getBytes(StandardCharsets.UTF_8));
                if (!auth.equals(expected) || !body.contains("grant_type=client_credentials")) {
                    send(ex, 403, new JSONObject().put("errors", new JSONArray().put(new JSONObject()
                            .put("code", 99).put("message", "Unable to verify your credentials"))));
                    return;
                }
                // Each request here gets a new random token, and every token handed out stays
                // valid. Twitter instead returns the same bearer token for an application's
                // consumer key until that token is invalidated.
                String token = UUID.randomUUID().toString();
                synchronized (tokens) { tokens.add(token); }
                send(ex, 200, new JSONObject().put("token_type", "bearer").put("access_token", token));
            } else if (path.endsWith("/1.1/search/tweets.json") && "GET".equals(ex.getRequestMethod())) {
                boolean known;
                synchronized (tokens) { known = auth.startsWith("Bearer ") && tokens.contains(auth.substring(7)); }
                if (!known) {
                    send(ex, 401, new JSONObject().put("errors", new JSONArray().put(new JSONObject()
                            .put("code", 89).put("message", "Invalid or expired token"))));
                    return;
                }
                String q = "", count = "15";
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String v = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    if (kv[0].equals("q")) q = v;
                    if (kv[0].equals("count")) count = v;
                }
                JSONArray all = info.getJSONArray("tweets"), found = new JSONArray();
                // The count is not capped in this stub, whereas Twitter's standard search returns
                // at most 100 tweets per request.
                for (int i = 0; i < all.length() && found.length() < Integer.parseInt(count); i++) {
                    JSONObject tweet = new JSONObject(all.getJSONObject(i).toString());
                    // Here q is matched as a plain case-insensitive substring of the tweet text.
                    // Twitter's search instead parses q as a query of words and operators.
                    if (!tweet.getString("text").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
                    // avatars are named as Twitter names them (..._normal.png), under this server
                    JSONObject user = tweet.getJSONObject("user");
                    user.put("profile_image_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/twitter/"
                            + user.getString("profile_image_url"));
                    found.put(tweet);
                }
                // In this stub completed_in, max_id and since_id are fixed values. Twitter reports
                // the time the search took and ids drawn from the tweets it returned.
                send(ex, 200, new JSONObject().put("statuses", found).put("search_metadata", new JSONObject()
                        .put("completed_in", 0.01).put("max_id", 0).put("since_id", 0)
                        .put("count", Integer.parseInt(count)).put("query", q)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** The decoded native-lib setting the app reads its Twitter consumer key and secret from. */
    private static String setting(String method) {
        return new String(Base64.getDecoder().decode(System.getProperty("native-lib." + method, "")), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int http, JSONObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        ex.getResponseBody().write(out);
    }
}

// Stands in for the fund's back end: a local HTTP server on 127.0.0.1 for tests (started
// in-process through LocalServer.shared()) and for the start command. Manual run:
//   java -cp target/classes:<json-20231013.jar> org.valvilia.go.server.LocalServer
package org.valvilia.go.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/**
 * One server per JVM, at a port the OS picks, its state in memory seeded from members.json.
 * The first shared() also sets the system properties "native-lib.&lt;method&gt;" that the app's native
 * library stand-in returns, so the app's URLs point here and its key lists are neutral names.
 */
public final class LocalServer {
    public static final String API = "/api/";
    /** a[0]/a[1] values the app sends (base64 in the settings, as the app decodes them). */
    public static final String APP_ID = "app-id", APP_SECRET = "app-secret";

    private static LocalServer shared;

    private final HttpServer http;
    private final Members members;
    private ClaimsApi claims;

    private LocalServer() throws IOException {
        members = Members.load(LocalServer.class.getResourceAsStream("/members.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server the first time (and sets the settings); later calls return the same one. */
    public static synchronized LocalServer shared() {
        if (shared == null) {
            try {
                LocalServer s = new LocalServer();
                settings(s.port()).forEach(System::setProperty);
                ApiHandler api = new ApiHandler(API, s.members, APP_ID, APP_SECRET);
                s.http.createContext("/", api);
                s.http.createContext(ClaimsApi.ROOT, s.claims = api.claims);
                s.http.createContext("/twitter/", new InfoApi());
                s.http.start();
                PayrollApi.serve(LocalServer.class.getResourceAsStream("/members.json"), APP_ID, api.payments);
                shared = s;
            } catch (IOException e) {
                throw new UncheckedIOException("local server did not start", e);
            }
        }
        return shared;
    }

    /** The settings for a server at this port, by system property name. */
    static Map<String, String> settings(int port) {
        String host = "http://127.0.0.1:" + port;
        Map<String, String> p = new LinkedHashMap<>();
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < 40; i++) keys.append(i == 0 ? "" : ",").append('k').append(i);
        p.put("native-lib.egrs", keys.toString());
        p.put("native-lib.xxxaew", "e0,e1,e2,e3,e4");
        p.put("native-lib.etrfgde2", "j0,j1,j2,j3,j4");
        p.put("native-lib.waterMelonAixlu", b64(host + API));
        p.put("native-lib.waterMelonTestAixlu", b64(host + API + EmployerRegistrationApi.BASE));
        p.put("native-lib.sdfaldfff", b64(host + API + "person"));
        p.put("native-lib.appleAixlu", b64(APP_ID));
        p.put("native-lib.mangoAixlu", b64(APP_SECRET));
        p.put("native-lib.yuey", b64("local-salt"));
        p.put("native-lib.cvaalkadAixlu", b64("word-c"));
        p.put("native-lib.orangeAixlu", b64("word-o"));
        p.put("native-lib.tomatoAixlu", b64("word-t"));
        p.put("native-lib.onionAixlu", b64("word-n1"));
        p.put("native-lib.onion2Aixlu", b64("word-n2"));
        p.put("native-lib.ituyeook", host + "/claims/");
        p.put("native-lib.a", "word-a");
        p.put("native-lib.getStorageKey", "local-passphrase");
        // twitter4j reads these system properties itself: its app-only token and REST calls come here
        p.put("twitter4j.restBaseURL", host + "/twitter/1.1/");
        p.put("twitter4j.oauth2.tokenURL", host + "/twitter/oauth2/token");
        return p;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public int port() { return http.getAddress().getPort(); }

    /** e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + API; }

    /** The members and the fund's settings, as held now. */
    public Members members() { return members; }

    /** A member by member id, NIN, phone or e-mail; null when none. */
    public Members.Member member(String idOrContact) { return members.byContact(idOrContact); }

    /** The last push token the app sent with this id (savegcm or the bare base URL); null when none. */
    public String gcmTokenOf(String memberId) { return members.token(memberId); }

    /** The voluntary plan the app registered for this member id; null when none. */
    public Members.Voluntary voluntaryOf(String memberId) {
        Members.Member m = members.byId(memberId);
        return m == null ? null : m.voluntary();
    }

    /** The one-time code sent for the member's benefits claim awaiting confirmation; null when none. */
    public String claimOtpOf(String memberId) { return claims.otpOf(memberId); }

    /** Starts the server and prints its base URL and the settings an app JVM would need. */
    public static void main(String[] args) {
        LocalServer s = shared();
        System.out.println(s.baseUrl());
        settings(s.port()).forEach((k, v) -> System.out.println("-D" + k + "=" + v));
        for (Members.Member m : s.members.all())
            System.out.println("member " + m.id() + " nin " + m.nin() + " phone " + m.phone()
                    + " email " + m.email() + " code " + m.loginCode());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

// Stands in for the fund's employer payroll back end: the JSON endpoints under the payroll base URL
// that the app's payroll tasks name (https://<payroll host>/api/payroll/...), served over HTTPS by
// the local stand-in (stubs/server). The run's settings map that host to 127.0.0.1 (the JVM's
// jdk.net.hosts.file) and trust the certificate the build makes (javax.net.ssl.*): see app/pom.xml.
// State in memory, seeded from the "payroll" key of members.json.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The employers (e-mail, password, salt), their companies and each company's payroll lines (one
 * schedule of staff for a period, with its TRN once generated). Every request carries a[0] = the
 * app id; f[0] (or f[1]) is the app's hash of the e-mail, the session token the other.
 */
public final class PayrollApi implements HttpHandler {
    /** The settings this class reads: the port (443 unless set) and the hash list f[]. */
    static final String PORT = "payroll.https.port", HASH_KEYS = "native-lib.etrfgde2";
    static final String PATH = "/api/payroll/", HOST = "eservices.pensionfund.example";

    private final JSONArray employers;
    private final String appId, appSalt;
    private final PaymentsApi payments;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private int lineCount = 0, trnCount = 0;

    PayrollApi(JSONArray employers, String appId, String appSalt, PaymentsApi payments) {
        this.employers = employers;
        this.appId = appId;
        this.appSalt = appSalt;
        this.payments = payments;
        // The seeded TRNs not yet paid can be paid.
        for (int i = 0; i < employers.length(); i++) {
            JSONArray companies = employers.getJSONObject(i).getJSONArray("companies");
            for (int j = 0; j < companies.length(); j++) {
                JSONArray lines = companies.getJSONObject(j).getJSONArray("lines");
                for (int k = 0; k < lines.length(); k++) {
                    JSONObject l = lines.getJSONObject(k);
                    if (!l.optString("trn").isEmpty() && !l.optString("status").equalsIgnoreCase("paid"))
                        register(companies.getJSONObject(j), l);
                }
            }
        }
    }

    /** Starts the HTTPS server with the key store the settings name (javax.net.ssl.keyStore). */
    static void serve(InputStream data, String appId, PaymentsApi payments) throws IOException {
        String salt = System.getProperty("native-lib.yuey", "");
        salt = new String(Base64.getDecoder().decode(salt), StandardCharsets.UTF_8);
        JSONArray employers;
        try (data) {
            employers = new JSONObject(new String(data.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("payroll").getJSONArray("employers");
        }
        HttpsServer https;
        try {
            // The address the settings give the payroll host (the hosts file: one of this machine's).
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), Integer.getInteger(PORT, 443)), 0);
        } catch (UnknownHostException | BindException e) {
            // The other endpoints still serve; only the payroll screens then find no server.
            System.err.println("payroll stand-in not started: " + e);
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore", ""))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the
            // providers: Conscrypt has no binary curves, and those tables list them.
            tls.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server-payroll");
            t.setDaemon(true);
            return t;
        }));
        https.createContext(PATH, new PayrollApi(employers, appId, salt, payments));
        https.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Call c = Call.read(ex);
            String op = ex.getRequestURI().getPath().substring(PATH.length());
            if (!appId.equals(c.get(0))) {
                c.fail(401, "This application is not authorised");
                return;
            }
            synchronized (this) {
                switch (op) {
                    case "auth": auth(c); break;
                    case "payroll_login": login(c); break;
                    case "companies_list": companies(c); break;
                    case "staff_list": staff(c); break;
                    case "delete_list": delete(c); break;
                    case "manage": manage(c); break;
                    case "generate_trn": generateTrn(c); break;
                    default: c.fail(404, "No payroll service " + op);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** f[n], the app's second key list. */
    private static String f(Call c, int n) {
        return c.named(System.getProperty(HASH_KEYS, "").split(",")[n]);
    }

    private JSONObject employer(String email) {
        for (int i = 0; i < employers.length(); i++) {
            JSONObject e = employers.getJSONObject(i);
            if (e.getString("email").equalsIgnoreCase(email.trim())) return e;
        }
        return null;
    }

    /** The app's hash of a text: SHA-512 of app id + text + app salt, in hex. */
    private String hash(String text) {
        return new BigInteger(1, digest("SHA-512", appId + text + appSalt)).toString(16);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.ISO_8859_1));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The employer of a signed request: a known e-mail whose hash is f[0]. */
    private JSONObject signed(Call c, String email) throws IOException {
        JSONObject e = employer(email);
        if (e == null || !hash(e.getString("email")).equals(f(c, 0))) {
            c.fail(401, "Unknown employer account");
            return null;
        }
        return e;
    }

    /** The employer of a session token (sent as f[0] or f[1]). */
    private JSONObject session(Call c, String token) throws IOException {
        JSONObject e = sessions.get(token);
        if (e == null) c.fail(401, "Your payroll session has ended, log in again");
        return e;
    }

    /** auth: a[2] = email; f[0] = its hash. data: {salt}. */
    private void auth(Call c) throws IOException {
        JSONObject e = employer(c.named("email"));
        if (e == null) {
            JSONObject o = c.envelope(404, "No employer account is registered with " + c.named("email"));
            o.put("data", "Register your company first.");
            c.reply(o);
            return;
        }
        if (signed(c, e.getString("email")) == null) return;
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("salt", e.getString("salt")));
        c.reply(o);
    }

    /** payroll_login: email, f[0], password = salt + SHA-1 hex of salt + password, less 10 characters. */
    private void login(Call c) throws IOException {
        JSONObject e = signed(c, c.named("email"));
        if (e == null) return;
        String salt = e.getString("salt");
        String hex = new BigInteger(1, digest("SHA-1", salt + e.getString("password"))).toString(16);
        hex = "0".repeat(40 - hex.length()) + hex;
        if (!(salt + hex.substring(0, 30)).equals(c.named("password"))) {
            c.reply(c.envelope(403, "Wrong e-mail or password"));
            return;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, e);
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put(System.getProperty(HASH_KEYS, "").split(",")[1], token));
        c.reply(o);
    }

    /** companies_list: a[16] = email. data: companies with their schedules. */
    private void companies(Call c) throws IOException {
        JSONObject e = employer(c.first(16, 2));
        if (e == null) {
            c.fail(404, "No employer account is registered with " + c.first(16, 2));
            return;
        }
        JSONArray out = new JSONArray(), companies = e.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject co = companies.getJSONObject(i), lines = new JSONObject();
            JSONArray schedules = new JSONArray(), src = co.getJSONArray("lines");
            for (int j = 0; j < src.length(); j++) {
                JSONObject l = src.getJSONObject(j);
                schedules.put(new JSONObject().put("payroll_line_id", l.getString("payroll_line_id"))
                        .put("period", l.getString("period")).put("trn", l.optString("trn"))
                        .put("status", status(l)));
            }
            out.put(new JSONObject().put("employer_number", co.getString("employer_number"))
                    .put("name", co.getString("name")).put("registered", co.getString("registered"))
                    .put("schedules", schedules));
        }
        JSONObject o = c.ok();
        o.put("data", out);
        c.reply(o);
    }

    /** PAID once paid (as seeded, or its TRN paid through the payments), else "". */
    private String status(JSONObject line) {
        JSONObject s = payments.trn(line.optString("trn"));
        if (s != null && s.getInt("status") == PaymentsApi.PAID) line.put("status", "PAID");
        return line.optString("status");
    }

    /** Makes the line's TRN payable: its amount is 15% of the salaries, its members as the payments list them. */
    private double register(JSONObject company, JSONObject line) {
        double total = 0;
        JSONArray staff = line.getJSONArray("staff"), members = new JSONArray();
        for (int j = 0; j < staff.length(); j++) {
            JSONObject s = staff.getJSONObject(j);
            double due = Math.round(s.optDouble("amount", 0) * 0.15);
            members.put(new JSONObject().put("nssf_number", s.getString("nssfnumber")).put("employee_names", s.getString("name"))
                    .put("contribution_type", "NORMAL").put("total_contribution", ApiHandler.num(due)));
            total += due;
        }
        payments.registerTrn(line.getString("trn"), company.getString("employer_number"), company.getString("name"),
                line.getString("period"), total, members);
        return total;
    }

    private static JSONObject company(JSONObject employer, String number) {
        JSONArray companies = employer.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++)
            if (companies.getJSONObject(i).getString("employer_number").equals(number)) return companies.getJSONObject(i);
        return null;
    }

    /** The index of the company's line with this id (or, when id is null, of this period); -1 if none. */
    private static int line(JSONObject company, String id, String period) {
        JSONArray lines = company.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            if (id != null ? l.getString("payroll_line_id").equals(id) : l.getString("period").equals(period)) return i;
        }
        return -1;
    }

    /** staff_list: a[16] = email, employer_number, payroll_line_id, f[0] = token. data: {period, trn, status, staff}. */
    private void staff(Call c) throws IOException {
        JSONObject e = session(c, f(c, 0));
        if (e == null) return;
        JSONObject co = company(e, c.named("employer_number"));
        int i = co == null ? -1 : line(co, c.named("payroll_line_id"), null);
        if (i < 0) {
            c.fail(404, "No such payment schedule");
            return;
        }
        JSONObject o = c.ok();
        o.put("data", co.getJSONArray("lines").getJSONObject(i));
        c.reply(o);
    }

    /** delete_list: employer_number, payroll_line_id, f[0] = token. A paid schedule stays. */
    private void delete(Call c) throws IOException {
        JSONObject e = session(c, f(c, 0));
        if (e == null) return;
        JSONObject co = company(e, c.named("employer_number"));
        int i = co == null ? -1 : line(co, c.named("payroll_line_id"), null);
        if (i < 0) {
            c.fail(404, "No such payment schedule");
        } else if (status(co.getJSONArray("lines").getJSONObject(i)).equalsIgnoreCase("paid")) {
            c.fail(403, "A paid schedule cannot be deleted");
        } else {
            co.getJSONArray("lines").remove(i);
            c.reply(c.ok());
        }
    }

    /**
     * manage: email, f[0] = its hash, f[1] = token, employer_number, period (M/yyyy), telephone,
     * administrator, members = [{name, nssfnumber, amount}]. Saves the period's schedule (a new
     * line, or the unpaid one of that period replaced, its TRN dropped). data: {payroll_line_id, total}.
     */
    private void manage(Call c) throws IOException {
        JSONObject e = session(c, f(c, 1));
        if (e == null || signed(c, c.named("email")) != e) {
            if (e != null) c.fail(401, "Unknown employer account");
            return;
        }
        JSONObject co = company(e, c.named("employer_number"));
        String[] mp = c.named("period").split("/");
        JSONArray members = new JSONArray(c.fields.getOrDefault("members", "[]"));
        if (co == null) {
            c.fail(404, "No company with employer number " + c.named("employer_number"));
            return;
        } else if (mp.length != 2 || !mp[0].matches("[0-9]{1,2}") || !mp[1].matches("[0-9]{4}")) {
            c.fail(400, "Choose the month of the schedule");
            return;
        } else if (members.length() == 0) {
            c.fail(400, "Add at least one employee to the schedule");
            return;
        }
        String period = String.format("%02d/%s", Integer.parseInt(mp[0]), mp[1]);
        JSONArray staff = new JSONArray();
        double total = 0;
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            double amount = Double.parseDouble(m.optString("amount", "0").replace(",", ""));
            if (m.optString("nssfnumber").isBlank() || !(amount > 0)) {
                c.fail(400, "Each employee needs an NSSF number and a salary");
                return;
            }
            staff.put(new JSONObject().put("name", m.optString("name")).put("nssfnumber", m.getString("nssfnumber"))
                    .put("amount", ApiHandler.num(amount)));
            total += amount;
        }
        int i = line(co, null, period);
        JSONArray lines = co.getJSONArray("lines");
        if (i >= 0 && status(lines.getJSONObject(i)).equalsIgnoreCase("paid")) {
            c.fail(403, "The schedule for " + period + " is already paid");
            return;
        }
        JSONObject l = new JSONObject().put("payroll_line_id", i >= 0 ? lines.getJSONObject(i).getString("payroll_line_id")
                : "PL" + (9000 + ++lineCount)).put("period", period).put("trn", "").put("status", "")
                .put("telephone", c.named("telephone")).put("administrator", c.named("administrator")).put("staff", staff);
        if (i >= 0) lines.put(i, l);
        else lines.put(l);
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("payroll_line_id", l.getString("payroll_line_id"))
                .put("period", period).put("total", ApiHandler.num(total)));
        c.reply(o);
    }

    /**
     * generate_trn: email, f[0] = its hash, f[1] = token, employer_number, payroll_line_id,
     * telephone. The line gets a TRN for 15% of its salaries. data: {trn, amount, message}.
     */
    private void generateTrn(Call c) throws IOException {
        JSONObject e = session(c, f(c, 1));
        if (e == null || signed(c, c.named("email")) != e) {
            if (e != null) c.fail(401, "Unknown employer account");
            return;
        }
        JSONObject co = company(e, c.named("employer_number"));
        int i = co == null ? -1 : line(co, c.named("payroll_line_id"), null);
        if (i < 0) {
            c.fail(404, "No such payment schedule");
            return;
        }
        JSONObject l = co.getJSONArray("lines").getJSONObject(i);
        if (status(l).equalsIgnoreCase("paid")) {
            c.fail(403, "The schedule for " + l.getString("period") + " is already paid");
            return;
        }
        if (l.optString("trn").isEmpty()) l.put("trn", "TR" + (7000000 + ++trnCount));
        double due = register(co, l);
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("trn", l.getString("trn")).put("amount", ApiHandler.num(due))
                .put("message", "TRN " + l.getString("trn") + ": pay " + ApiHandler.num(due) + " for " + co.getString("name")));
        c.reply(o);
    }
}

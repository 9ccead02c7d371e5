// Stands in for the fund's back end: the endpoints under the base URL of the local stand-in
// (stubs/server) used by tests and the start command. Each reply is computed from the request and
// the in-memory state; field names come from the key list setting, as the app's callers name them.
package org.valvilia.go.server;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/** Dispatches POST {base}/suffix to one method per suffix; "" is the bare base URL. */
final class ApiHandler implements HttpHandler {
    interface Endpoint { void handle(Call c) throws IOException; }

    private static final class Route {
        final boolean appCredentials;
        final Endpoint endpoint;
        Route(boolean appCredentials, Endpoint endpoint) { this.appCredentials = appCredentials; this.endpoint = endpoint; }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final String root;
    private final Members members;
    /** The employers' schedules by TRN, which the payroll's generate_trn registers (PayrollApi). */
    final PaymentsApi payments;
    private final String appId, appSecret;
    final ClaimsApi claims;
    private final InfoApi info = new InfoApi();

    ApiHandler(String root, Members members, String appId, String appSecret) {
        this.root = root;
        this.members = members;
        this.appId = appId;
        this.appSecret = appSecret;
        // false: the app's caller sends no a[0]/a[1] (Volley requests); true: it always does.
        on("", false, this::updateFcmToken);
        on("savegcm", false, this::saveGcm);
        on("verify", true, this::verify);
        on("login", true, this::login);
        on("estatement", true, this::estatement);
        on("analysis", true, this::analysis);
        on("frequency_types", true, this::frequencyTypes);
        on("voluntary", true, this::voluntary);
        claims = new ClaimsApi(members, appId);
        on("benefitsstatus", true, claims::status);
        new OtpApi(members).addTo(this);
        new EmployerRegistrationApi().register(this);
        info.register(this::on);
        new StandingOrdersApi(members).addTo(this);
        new AccountsApi(members).addTo(this);
        payments = new PaymentsApi(members);
        payments.endpoints().forEach((suffix, e) -> on(suffix, true, e));
        new ProfileApi(members).addTo(this);
    }

    void on(String suffix, boolean appCredentials, Endpoint e) { routes.put(suffix, new Route(appCredentials, e)); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = path.startsWith(root) ? routes.get(path.substring(root.length())) : null;
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
            } else if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
            } else {
                Call c = Call.read(ex);
                String id = c.get(0), secret = c.get(1);
                boolean sent = id != null || secret != null;
                if ((sent || route.appCredentials) && !(appId.equals(id) && appSecret.equals(secret))) {
                    c.fail(401, "This application is not authorised");
                } else {
                    route.endpoint.handle(c);
                }
            }
        } catch (Exception e) {
            // Also a body that is not JSON (Android's JSONException is a checked exception).
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException alreadySent) {
                // the reply had started; closing below ends it
            }
        } finally {
            ex.close();
        }
    }

    /** Bare base URL: cmd=updateFCMToken, a[28]=token, userId. Its caller tests a[34] for "ok". */
    private void updateFcmToken(Call c) throws IOException {
        String token = c.first(28);
        if (!"updateFCMToken".equals(c.named("cmd")) || token.isEmpty()) {
            c.fail(400, "Expected cmd=updateFCMToken with a token");
            return;
        }
        members.putToken(c.named("userId"), token);
        JSONObject o = new JSONObject();
        o.put(c.key(34), "ok");
        o.put("message", "token updated");
        c.reply(o);
    }

    /** savegcm: gcm_key, a[2] = member id ("unknown" before login); the reply carries a published update. */
    private void saveGcm(Call c) throws IOException {
        String token = c.named("gcm_key");
        if (token.isEmpty()) {
            c.fail(400, "gcm_key is missing");
            return;
        }
        members.putToken(c.first(2), token);
        c.reply(info.withUpdate(c.ok()));
    }

    /** verify: a[2] (= a[11]) = phone without its leading 0, with it, or e-mail. */
    private void verify(Call c) throws IOException {
        String contact = c.first(2, 11);
        Members.Member m = members.byPhoneOrEmail(contact);
        if (m == null) {
            JSONObject o = c.envelope(404, "No account is registered with " + (contact.isEmpty() ? "that contact" : contact));
            o.put("data", "Register your phone number or e-mail with the fund first.");
            c.reply(o);
            return;
        }
        // The reply says a secret code has been sent, but this stub sends no SMS or e-mail; the
        // login that follows checks the member's stored login code.
        JSONObject o = c.envelope(200, "success: a secret code has been sent");
        o.put("data", contact.contains("@") ? "Check your e-mail" : "Check your SMS");
        c.reply(o);
    }

    /** login: a[2] = phone/e-mail/NIN/member id, a[11] = a[5] = secret code. */
    private void login(Call c) throws IOException {
        String contact = c.first(2);
        Members.Member m = members.byContact(contact);
        if (m == null) {
            c.fail(404, "No account is registered with " + (contact.isEmpty() ? "that contact" : contact));
            return;
        }
        if (!m.loginCode().equals(c.first(11, 5))) {
            c.fail(403, "The secret code is wrong");
            return;
        }
        JSONObject p = profile(c, m);

        JSONArray statement = statement(m);
        JSONObject data = new JSONObject();
        data.put("0", p);
        data.put("estatement_status", statement.length() > 0);
        data.put("estatement", statement);
        JSONObject o = c.ok();
        o.put("data", data);
        c.reply(o);
    }

    /** The member's profile as the login and profile replies carry it. */
    static JSONObject profile(Call c, Members.Member m) {
        JSONObject p = new JSONObject();
        p.put(c.key(2), m.id());
        p.put(c.key(6), m.nin());
        p.put("name", m.name());
        p.put("dateofbirth", usDate(m.s("date_of_birth")));
        for (String f : new String[]{"gender", "district", "county", "subcounty", "village", "employer", "nationality", "photo"})
            p.put(f, m.s(f));
        p.put(c.key(23), m.s("father"));
        p.put(c.key(24), m.s("mother"));
        p.put("guardiansurname", m.s("guardian"));
        p.put("maritalstatus", m.s("marital_status"));
        p.put("postaladdress", m.s("postal_address"));
        JSONArray children = people(m.array("children")), spouse = people(m.array("spouse"));
        p.put("dependantstatus", children.length() > 0);
        p.put("children", children);
        p.put("spousestatus", spouse.length() > 0);
        p.put("spouse", spouse);
        JSONObject contacts = new JSONObject();
        contacts.put("ADDRESS2", m.phone());
        contacts.put("ADDRESS3", m.email());
        p.put("contacts", contacts);
        return p;
    }

    private static JSONArray people(JSONArray src) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject s = src.getJSONObject(i), o = new JSONObject();
            o.put("id", s.optString("id"));
            o.put("NAME", s.optString("name"));
            o.put("DOB", usDate(s.optString("dob")));
            out.put(o);
        }
        return out;
    }

    /** estatement: a[2] = member id. A JSON array; its last element carries "responsecode". */
    private void estatement(Call c) throws IOException {
        String id = c.first(2);
        Members.Member m = members.byId(id);
        if (m == null) {
            // The app's report reads the last element's responsecode: 404 missing, 402 invalid number.
            JSONObject o = c.envelope(id.isEmpty() ? 404 : 402, id.isEmpty() ? "Missing member number" : "Invalid member number");
            o.put("responsecode", id.isEmpty() ? 404 : 402);
            c.reply(new JSONArray().put(o));
            return;
        }
        c.reply(statement(m));
    }

    /** The member's rows as the app's report parses them (its key is spelled "invoidedate"). */
    private static JSONArray statement(Members.Member m) {
        JSONArray out = new JSONArray();
        for (JSONObject r : m.rows()) {
            JSONObject o = new JSONObject();
            o.put("description", r.optString("description"));
            o.put("employer", r.optString("employer"));
            o.put("invoidedate", r.optString("invoicedate"));
            o.put("contribution", num(r.optDouble("contribution", 0)));
            o.put("receiptdate", r.optString("receiptdate"));
            o.put("grossamount", num(r.optDouble("grossamount", 0)));
            out.put(o);
        }
        if (out.length() == 0) out.put(new JSONObject());
        out.getJSONObject(out.length() - 1).put("responsecode", 200);
        return out;
    }

    /**
     * analysis: a[2] = member id. Computed from the member's record and the fund's settings:
     * rate_of_change = yearly compound salary growth since the first employment, in percent;
     * exit_years = exit age minus age today (not below 0);
     * projected_balance = B(1+i)^n + A((1+i)^n - 1)/i with B the balance (sum of the rows), i the
     * fund's interest rate, n = exit_years and A a year's payments: the contribution rate of the
     * current salary times 12 while employed, else the voluntary plan's amount times its payments a
     * year (0 without a plan);
     * employement_history = consecutive contribution rows grouped by employer;
     * voluntary_status = no employer now and no voluntary plan yet.
     */
    private void analysis(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
            return;
        }
        LocalDate today = LocalDate.now();
        double years = Math.max(1.0, ChronoUnit.DAYS.between(m.firstEmployment(), today) / 365.25);
        double start = m.startingSalary(), current = m.currentSalary();
        double growth = start > 0 ? (Math.pow(current / start, 1 / years) - 1) * 100 : 0;
        int exitYears = Math.max(0, members.exitAge() - Period.between(m.dateOfBirth(), today).getYears());

        Members.Voluntary plan = m.voluntary();
        double yearly = m.employed() ? members.contributionRate() / 100 * current * 12
                : plan != null ? plan.amount * members.perYear(plan.frequency) : 0;
        double i = members.interestRate() / 100, g = Math.pow(1 + i, exitYears);
        double projected = m.balance() * g + (i == 0 ? yearly * exitYears : yearly * (g - 1) / i);

        JSONObject projections = new JSONObject();
        projections.put("exit_years", String.valueOf(exitYears));
        projections.put("projected_balance", num(Math.round(projected)));
        JSONObject a = new JSONObject();
        a.put("starting_salary", num(start));
        a.put("current_salary", num(current));
        a.put("rate_of_change", num(BigDecimal.valueOf(growth).setScale(1, RoundingMode.HALF_UP).doubleValue()));
        a.put("period", m.firstEmployment().getYear() + " - " + today.getYear());
        a.put("voluntary_status", !m.employed() && plan == null);
        a.put("is_rm", m.s("is_rm").equals("true"));
        a.put("projections", projections);
        a.put("employement_history", history(m));
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("analysis", new JSONArray().put(a)));
        c.reply(o);
    }

    /** Runs of contribution rows with one employer: period "MMM yyyy - MMM yyyy" and their sum. */
    private static JSONArray history(Members.Member m) {
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);
        JSONArray out = new JSONArray();
        JSONObject run = null;
        String from = "", to = "";
        double sum = 0;
        for (JSONObject r : m.rows()) {
            if (!r.optString("description").toLowerCase(Locale.ROOT).contains("contribution")) continue;
            String employer = r.optString("employer");
            String date = LocalDate.parse(r.optString("invoicedate")).format(month);
            if (run == null || !run.optString("employer").equals(employer)) {
                if (run != null) out.put(run.put("period", from + " - " + to).put("contribution", num(sum)));
                run = new JSONObject().put("employer", employer);
                from = date;
                sum = 0;
            }
            to = date;
            sum += r.optDouble("contribution", 0);
        }
        if (run != null) out.put(run.put("period", from + " - " + to).put("contribution", num(sum)));
        return out;
    }

    /** frequency_types: a[2] (= a[11]) = member id. The two lists of the voluntary form. */
    private void frequencyTypes(Call c) throws IOException {
        if (members.byId(c.first(2, 11)) == null) {
            c.fail(404, "No member with number " + c.first(2, 11));
            return;
        }
        JSONObject o = c.ok();
        o.put("frequency", new JSONArray(members.frequencyNames()));
        o.put("income_sources", new JSONArray(members.incomeSources()));
        c.reply(o);
    }

    /**
     * voluntary: a[2] (= a[11]) = member id, a[29] = amount, a[30] and a[31] = the income source and
     * the frequency (in either order: one must be a known source, the other a known frequency).
     */
    private void voluntary(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2, 11));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2, 11));
            return;
        }
        double amount = c.amount(29);
        String x = c.first(30), y = c.first(31);
        List<String> sources = members.incomeSources(), freqs = members.frequencyNames();
        String source = Members.pick(sources, x) != null ? Members.pick(sources, x) : Members.pick(sources, y);
        String frequency = Members.pick(freqs, y) != null ? Members.pick(freqs, y) : Members.pick(freqs, x);
        if (!(amount > 0)) {
            c.fail(400, "Enter an amount greater than 0");
        } else if (source == null || frequency == null) {
            c.fail(400, "Choose a source of income and a frequency");
        } else if (m.employed()) {
            c.fail(403, "Your account is NOT ELIGIBLE for voluntary contributions: " + m.employer() + " still contributes for you.");
        } else {
            m.register(new Members.Voluntary(amount, source, frequency, LocalDate.now()));
            JSONObject data = new JSONObject();
            data.put("isRegistered", true);
            data.put(c.key(34), 200);
            data.put(c.key(2), m.id());
            data.put("amount", num(amount));
            data.put("source", source);
            data.put("frequency", frequency);
            JSONObject o = c.ok();
            o.put("data", data);
            c.reply(o);
        }
    }

    /** A plain decimal text without exponent: 135000.0 gives "135000", 11.25 gives "11.25". */
    static String num(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** yyyy-MM-dd to MM/dd/yyyy, the form the app's age helper tries first. */
    private static String usDate(String iso) {
        return iso.isEmpty() ? "" : LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }
}

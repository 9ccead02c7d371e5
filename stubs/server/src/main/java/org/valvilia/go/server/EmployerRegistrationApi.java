// Stands in for the fund's back end: the company registration endpoints under the app's testConfig
// base (the business register search, a member's registered companies, registration with a code sent
// by SMS to the company's contact, and its confirmation), seeded from the "employers" key of
// members.json; state in memory.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The company register, each id's registrations with the fund, the pending codes and the texts sent. */
public final class EmployerRegistrationApi {
    /** The path under the API root that the testConfig setting points at. */
    static final String BASE = "employer/";

    /** The last text sent to each phone number (national form), as the SMS gateway would deliver it. */
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();

    private final JSONArray companies;
    /** Registrations by the id the app sends (member id, or e-mail for a guest): UrsbNo to record. */
    private final Map<String, Map<String, JSONObject>> registered = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextNssfNo = 1;

    EmployerRegistrationApi() {
        JSONObject seed;
        try (InputStream in = EmployerRegistrationApi.class.getResourceAsStream("/members.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("employers");
        } catch (IOException e) {
            throw new UncheckedIOException("members.json", e);
        }
        companies = seed.getJSONArray("companies");
        JSONObject byId = seed.getJSONObject("registered");
        for (Iterator<String> it = byId.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONArray list = byId.getJSONArray(id);
            for (int i = 0; i < list.length(); i++) of(id).put(list.getJSONObject(i).getString("UrsbNo"), list.getJSONObject(i));
        }
    }

    /** The last text the stand-in sent to this phone number; null when none. */
    public static String lastTextTo(String phone) { return SENT.get(Members.nationalNumber(phone)); }

    /** Adds the endpoints to the handler; the app sends a[0]/a[1] with each. */
    void register(ApiHandler handler) {
        handler.on(BASE + "search_employer", true, this::search);
        handler.on(BASE + "user_registered_employers", true, this::registeredCompanies);
        handler.on(BASE + "reg_employer", true, this::register);
        handler.on(BASE + "confirm_employer", true, this::confirm);
    }

    private Map<String, JSONObject> of(String id) {
        return registered.computeIfAbsent(id.toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<>());
    }

    private JSONObject company(String ursbNo) {
        for (int i = 0; i < companies.length(); i++)
            if (companies.getJSONObject(i).getString("UrsbNo").equalsIgnoreCase(ursbNo.trim())) return companies.getJSONObject(i);
        return null;
    }

    /** A failure the app's registration screens read: the envelope with data.message. */
    private static void refuse(Call c, int code, String message) throws IOException {
        JSONObject o = c.envelope(code, message);
        o.put("data", new JSONObject().put("message", message));
        c.reply(o);
    }

    /** search_employer: a[2] = id or "guest", a[15] = part of the name. Matching companies of the register. */
    private void search(Call c) throws IOException {
        String part = c.first(15).toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (int i = 0; i < companies.length() && !part.isEmpty(); i++) {
            JSONObject co = companies.getJSONObject(i);
            if (co.getString("Name").toLowerCase(Locale.ROOT).contains(part))
                out.put(new JSONObject().put("UrsbNo", co.get("UrsbNo")).put("Name", co.get("Name")).put("RegistrationDate", co.get("RegistrationDate")));
        }
        c.reply(c.ok().put("data", out));
    }

    /** user_registered_employers: a[2] = id. Its registrations, pending ones with an empty NssfNo. */
    private void registeredCompanies(Call c) throws IOException {
        JSONArray out = new JSONArray();
        for (JSONObject r : of(c.first(2, 13, 11)).values()) {
            JSONObject co = company(r.getString("UrsbNo"));
            out.put(new JSONObject().put("UrsbNo", r.get("UrsbNo")).put("NssfNo", r.optString("NssfNo"))
                    .put("Name", co.get("Name")).put("szRegistrationDate", co.get("RegistrationDate"))
                    .put("szAreaOffice", r.optString("AreaOffice")).put("NoOfEmployees", r.optString("NoOfEmployees"))
                    .put("contact", r.optJSONArray("contact")));
        }
        c.reply(c.ok().put("data", out));
    }

    /**
     * reg_employer: a[2] = id, a[12] = UrsbNo, a[15] = contact name, a[9] = phone, a[16] = e-mail.
     * Keeps the registration pending and texts a 6-digit code to the contact the business register holds.
     */
    private void register(Call c) throws IOException {
        String id = c.first(2, 13, 11), ursbNo = c.first(12), name = c.first(15);
        JSONObject co = company(ursbNo);
        if (co == null) {
            refuse(c, 404, "No company with registration number " + ursbNo);
            return;
        }
        if (name.isEmpty() || id.isEmpty()) {
            refuse(c, 400, "Enter the name of the contact person");
            return;
        }
        for (Map<String, JSONObject> list : registered.values()) {
            JSONObject r = list.get(ursbNo);
            if (r != null && !r.optString("NssfNo").isEmpty()) {
                refuse(c, 409, co.getString("Name") + " is already registered with NSSF");
                return;
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        boolean again = of(id).containsKey(ursbNo);
        JSONArray contact = new JSONArray().put(new JSONObject().put("ContactName", name).put("Phone", c.first(9)).put("Email", c.first(16)));
        of(id).put(ursbNo, new JSONObject().put("UrsbNo", ursbNo).put("NssfNo", "").put("code", code)
                .put("AreaOffice", "").put("NoOfEmployees", "0").put("contact", contact));
        String phone = co.getJSONObject("contact").getString("Phone");
        SENT.put(Members.nationalNumber(phone), "NSSF employer registration of " + co.getString("Name") + ", your code:" + code);
        JSONObject data = new JSONObject().put("message", "A verification code has been sent to " + phone)
                .put(c.key(12), ursbNo).put(c.key(9), phone).put("already_registered", again ? "1" : "0");
        c.reply(c.ok().put("data", data));
    }

    /** confirm_employer: a[2] = id, a[12] = UrsbNo, a[5] = the code. Gives the company its NSSF number. */
    private void confirm(Call c) throws IOException {
        JSONObject r = of(c.first(2, 11)).get(c.first(12));
        if (r == null || !r.optString("NssfNo").isEmpty()) {
            refuse(c, 404, "No registration of " + c.first(12) + " waits for a code");
            return;
        }
        if (r.optString("code").isEmpty() || !r.optString("code").equalsIgnoreCase(c.first(5))) {
            refuse(c, 403, "The verification code is wrong");
            return;
        }
        synchronized (this) {
            r.put("NssfNo", String.format("EM%08d", nextNssfNo++));
        }
        r.remove("code");
        JSONObject data = new JSONObject().put("NssfNo", r.get("NssfNo")).put("UrsbNo", r.get("UrsbNo"))
                .put("CompanyName", company(r.getString("UrsbNo")).get("Name")).put("Contact", r.get("contact"));
        c.reply(c.ok().put("data", data));
    }
}

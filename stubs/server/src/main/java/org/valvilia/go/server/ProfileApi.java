// Stands in for the fund's back end: the member-profile endpoints of the local stand-in
// (stubs/server): the profile refresh, the employment history, and the requests to add a spouse,
// a child, a NIN or employers, each kept pending until the code sent to the member's phone is
// confirmed (Otps).
package org.valvilia.go.server;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** profile, employement, mdu_spouse, mdu_add, mdu_nin and mdu_emp. */
final class ProfileApi {
    private final Members members;
    /** Companies added to a member's employment history, by member id. */
    private final Map<String, JSONArray> companies = new ConcurrentHashMap<>();

    ProfileApi(Members members) { this.members = members; }

    void addTo(ApiHandler api) {
        api.on("profile", true, this::profile);
        api.on("employement", true, this::employment);
        api.on("mdu_spouse", true, c -> dependants(c, "spouse", "SP"));
        api.on("mdu_add", true, c -> dependants(c, "children", "CH"));
        api.on("mdu_nin", true, this::nin);
        api.on("mdu_emp", true, this::employers);
    }

    /** The member of a[2], or null after replying 404. */
    private Members.Member member(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) c.fail(404, "No member with number " + c.first(2));
        return m;
    }

    /** profile (form): a[2] = member id. The profile as the login carries it, under data."0". */
    private void profile(Call c) throws IOException {
        Members.Member m = member(c);
        if (m == null) return;
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("0", ApiHandler.profile(c, m)));
        c.reply(o);
    }

    /** employement: a[2] = member id. The companies added to the history: companyname, a[36] = start, enddate. */
    private void employment(Call c) throws IOException {
        Members.Member m = member(c);
        if (m == null) return;
        JSONObject o = c.ok();
        o.put("data", companies.getOrDefault(m.id(), new JSONArray()));
        c.reply(o);
    }

    /**
     * mdu_spouse (a[26] = [{name, dob}], a[25] = marital status) and mdu_add (a[26] = the children):
     * each needs a name; a date of birth that is not yyyy-MM-dd is left out. Confirmed, they join
     * the member's spouses or children.
     */
    private void dependants(Call c, String field, String prefix) throws IOException {
        Members.Member m = member(c);
        if (m == null) return;
        JSONArray people = array(c.first(26));
        JSONArray add = new JSONArray();
        for (int i = 0; people != null && i < people.length(); i++) {
            JSONObject p = people.optJSONObject(i);
            String name = p == null ? "" : p.optString("name").trim();
            if (name.isEmpty()) {
                c.fail(400, "Enter the name of each " + (field.equals("spouse") ? "spouse" : "child"));
                return;
            }
            add.put(new JSONObject().put("name", name).put("dob", isoDate(p.optString("dob"))));
        }
        if (add.length() == 0) {
            c.fail(400, "Add at least one " + (field.equals("spouse") ? "spouse" : "child"));
            return;
        }
        String status = c.first(25);
        sendCode(c, m, field.equals("spouse") ? "spouse" : "child", () -> {
            JSONArray list = m.array(field);
            for (int i = 0; i < add.length(); i++) list.put(add.getJSONObject(i).put("id", prefix + (list.length() + 1)));
            m.put(field, list);
            if (!status.isEmpty()) m.put("marital_status", status);
        });
    }

    /** mdu_nin: a[6] = the NIN (14 letters and digits); refused when another member holds it. */
    private void nin(Call c) throws IOException {
        Members.Member m = member(c);
        if (m == null) return;
        String nin = c.first(6).toUpperCase();
        Members.Member holder = members.byId(nin);
        if (!nin.matches("[A-Z]{2}[A-Z0-9]{12}")) {
            c.fail(400, "Enter the 14 characters of your National ID (NIN)");
        } else if (holder != null && holder != m) {
            c.fail(409, "This NIN is registered to another member");
        } else {
            sendCode(c, m, "nin", () -> m.put("nin", nin));
        }
    }

    /** mdu_emp: a[27] = [{companyname, startdate, enddate, nssfnumber}]; each needs a company name. */
    private void employers(Call c) throws IOException {
        Members.Member m = member(c);
        if (m == null) return;
        JSONArray list = array(c.first(27));
        JSONArray add = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            String name = e == null ? "" : e.optString("companyname").trim();
            if (name.isEmpty()) {
                c.fail(400, "Enter the name of each company");
                return;
            }
            add.put(new JSONObject().put("companyname", name).put(c.key(36), e.optString("startdate").trim())
                    .put("enddate", e.optString("enddate").trim()));
        }
        if (add.length() == 0) {
            c.fail(400, "Add at least one company");
            return;
        }
        sendCode(c, m, "employer", () -> {
            JSONArray held = companies.computeIfAbsent(m.id(), k -> new JSONArray());
            for (int i = 0; i < add.length(); i++) held.put(add.get(i));
        });
    }

    /** Keeps the change in the code store (Otps) until confirmed, and "sends" the code to the member's phone. */
    private void sendCode(Call c, Members.Member m, String action, Runnable apply) throws IOException {
        members.otps().issue(m.id(), action, apply);
        JSONObject o = c.ok();
        o.put("data", "A verification code has been sent to " + m.phone());
        c.reply(o);
    }

    private static JSONArray array(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String isoDate(String text) {
        try {
            return LocalDate.parse(text.trim()).toString();
        } catch (DateTimeParseException e) {
            return "";
        }
    }
}

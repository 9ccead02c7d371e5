// Stands in for the fund's back end: the benefits claims of the local stand-in (stubs/server) used
// by tests and the start command. Claims and the claim settings are seeded from members.json
// ("benefits": "claims" by member id, "settings"); documents, pending claims and their one-time
// codes live in memory.
package org.valvilia.go.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * benefitsstatus under the app's base URL, and the claim endpoints under {@link #ROOT}, named by
 * the endpoint list setting: [0] document upload, [1] claim post (and its OTP confirmation),
 * [2] claim settings, [3] session check, [4] bank list.
 */
final class ClaimsApi implements HttpHandler {
    static final String ROOT = "/claims/";
    /** Documents a claim type needs (beside the biodata ones), as the app names them. */
    private static final Map<String, String[]> TYPE_DOCUMENTS = Map.of(
            "AGE_B", new String[]{"letter_of_unengagement"},
            "WITHDRAW_B", new String[]{"letter_of_unengagement"},
            "EXEMP_B", new String[]{"letter_of_unengagement", "appointment_letter"},
            "INV_B", new String[]{"disengagement_letter", "fund_doctor", "recommendation_letter"},
            "EMIGRANT_B", new String[]{"disengagement_letter"});
    private static final Map<String, String> TYPE_NAMES = Map.of("AGE_B", "Age Benefit",
            "WITHDRAW_B", "Withdrawal Benefit", "EXEMP_B", "Exempted Employment Benefit",
            "INV_B", "Invalidity Benefit", "EMIGRANT_B", "Emigration Grant");
    private static final String[] BIODATA = {"image", "national_id", "left_thumb", "right_thumb", "left_pointer", "right_pointer"};
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);

    private final Members members;
    private final String appId;
    private final JSONObject claims, settings;
    /** Uploaded documents: member id, then document name, then its size in bytes. */
    private final Map<String, Map<String, Integer>> documents = new ConcurrentHashMap<>();
    /** Claims awaiting their one-time code, by member id (the code under "otp"). */
    private final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Claims filed here so far; numbers the next one's reference. */
    private int filed;

    ClaimsApi(Members members, String appId) {
        this.members = members;
        this.appId = appId;
        JSONObject benefits = members.section("benefits");
        this.claims = benefits.getJSONObject("claims");
        this.settings = benefits.getJSONObject("settings");
    }

    /** The one-time code sent for the member's pending claim; null when none. */
    String otpOf(String memberId) {
        JSONObject p = pending.get(memberId);
        return p == null ? null : p.getString("otp");
    }

    /** benefitsstatus: a[2] = member id. Every milestone of the member's claims, oldest first. */
    void status(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
            return;
        }
        JSONArray out = new JSONArray();
        JSONArray list = claims.optJSONArray(m.id());
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject claim = list.getJSONObject(i);
            JSONArray stages = claim.getJSONArray("milestones");
            for (int j = 0; j < stages.length(); j++) {
                JSONObject s = stages.getJSONObject(j), o = new JSONObject();
                o.put("workflownumber", claim.getString("workflownumber"));
                o.put("benefit_type", claim.getString("benefit_type"));
                o.put(c.key(33), claim.optDouble("amount", 0));
                o.put("milestone", s.getString("milestone"));
                o.put("stage", s.getString("stage"));
                o.put("estimated_no_days", s.optInt("days"));
                o.put("dateinitiated", LocalDateTime.parse(s.getString("date")).format(APP_DATE));
                out.put(o);
            }
        }
        JSONObject o = c.ok();
        o.put("data", out);
        c.reply(o);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] names = System.getProperty("native-lib.xxxaew", "").split(",");
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            Call c = Call.read(ex);
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
            } else if (!appId.equals(c.get(0))) {
                c.reply(envelope(401, "This application is not authorised"));
            } else if (path.equals(names[3])) {
                session(c);
            } else if (path.equals(names[2])) {
                c.reply(envelope(200, "success").put("data", settings));
            } else if (path.equals(names[4])) {
                c.reply(envelope(200, "success").put("data", settings.getJSONArray("banks")));
            } else if (path.equals(names[0])) {
                upload(c);
            } else if (path.equals(names[1])) {
                post(c);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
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

    /** {"status":code,"response":text}, the envelope the claim screens read. */
    private static JSONObject envelope(int code, String response) {
        return new JSONObject().put("status", code).put("response", response);
    }

    private static JSONObject failure(int code, String response, String field, String problem) {
        return envelope(code, response).put("data", new JSONObject().put("exceptions", new JSONObject().put(field, problem)));
    }

    /** The member a[2] names when the PIN field (second setting list, [2]) is their e-mail. */
    private Members.Member member(Call c) {
        Members.Member m = members.byId(c.first(2));
        String pin = c.named(System.getProperty("native-lib.etrfgde2", "").split(",")[2]);
        return m != null && m.email().equalsIgnoreCase(pin) ? m : null;
    }

    private void session(Call c) throws IOException {
        c.reply(member(c) != null ? envelope(200, "success") : envelope(403, "Your session has expired"));
    }

    /** Stores one Base64 document (second list [3]) under its name ([4]) for the member. */
    private void upload(Call c) throws IOException {
        String[] j = System.getProperty("native-lib.etrfgde2", "").split(",");
        Members.Member m = member(c);
        String name = c.named(j[4]);
        byte[] image;
        try {
            image = java.util.Base64.getMimeDecoder().decode(c.named(j[3]));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (m == null) {
            c.reply(envelope(403, "Your session has expired"));
        } else if (name.isEmpty() || image.length == 0) {
            c.reply(failure(400, "The document is empty", name.isEmpty() ? "document" : name, "missing"));
        } else {
            // Only the decoded size is kept, not the document's bytes; post checks only that each
            // document name is present.
            documents.computeIfAbsent(m.id(), k -> new ConcurrentHashMap<>()).put(name, image.length);
            c.reply(envelope(200, "success").put("data", new JSONObject().put("document", name)));
        }
    }

    /**
     * Without "otp": checks the claim (type allowed at the member's age, payment details, the
     * documents uploaded) and keeps it with a new code. With "otp": files the pending claim when
     * the code matches.
     */
    private void post(Call c) throws IOException {
        Members.Member m = member(c);
        if (m == null) {
            c.reply(envelope(403, "Your session has expired"));
            return;
        }
        String otp = c.named("otp");
        if (!otp.isEmpty()) {
            JSONObject claim = pending.get(m.id());
            if (claim == null || !claim.getString("otp").equals(otp)) {
                c.reply(failure(400, "The code is wrong", "otp", "does not match the code sent"));
                return;
            }
            pending.remove(m.id());
            file(m, claim);
            c.reply(envelope(200, "success").put("data", new JSONObject()
                    .put("message", "Your claim " + claim.getString("workflownumber") + " has been received")));
            return;
        }
        String type = c.named("claim_type");
        int age = Period.between(m.dateOfBirth(), LocalDate.now()).getYears();
        String problem = null, field = null;
        if (!TYPE_DOCUMENTS.containsKey(type)) {
            field = "claim_type"; problem = "unknown claim type";
        } else if (type.equals("AGE_B") && age < 55 || type.equals("WITHDRAW_B") && (age < 50 || age >= 55)) {
            field = "claim_type"; problem = "not allowed at age " + age;
        } else if (!c.named("nssfnumber").equalsIgnoreCase(m.id())) {
            field = "nssfnumber"; problem = "is not the member's";
        } else if (c.named("payment_mode").equals("Bank") && (c.named("bank_account").isEmpty() || c.named("bank_name").isEmpty())) {
            field = "bank_account"; problem = "bank name and account number are required";
        } else if (!c.named("payment_mode").equals("Bank") && Members.nationalNumber(c.named("mobile_number")).isEmpty()) {
            field = "mobile_number"; problem = "is not a phone number";
        } else {
            Map<String, Integer> docs = documents.getOrDefault(m.id(), Map.of());
            for (String[] names : new String[][]{TYPE_DOCUMENTS.get(type), BIODATA}) {
                for (String d : names) {
                    if (problem == null && !docs.containsKey(d)) {
                        field = d; problem = "was not uploaded";
                    }
                }
            }
        }
        if (problem != null) {
            c.reply(failure(400, "The claim is incomplete", field, problem));
            return;
        }
        JSONObject claim = new JSONObject(c.fields);
        // The reply says a code has been sent to the member's phone, but this stub sends nothing;
        // the code is only kept in pending, where otpOf can read it.
        claim.put("otp", String.format("%06d", random.nextInt(1_000_000)));
        pending.put(m.id(), claim);
        c.reply(envelope(200, "success").put("data", new JSONObject()
                .put("message", "Enter the code sent to " + m.phone())));
    }

    /** The confirmed claim joins the member's claims with its first milestone. */
    private void file(Members.Member m, JSONObject posted) {
        synchronized (claims) {
            JSONArray list = claims.optJSONArray(m.id());
            if (list == null) claims.put(m.id(), list = new JSONArray());
            LocalDateTime now = LocalDateTime.now().withNano(0);
            posted.put("workflownumber", String.format("WF-%d-%04d", now.getYear(), 1000 + ++filed));
            list.put(new JSONObject()
                    .put("workflownumber", posted.getString("workflownumber"))
                    .put("benefit_type", TYPE_NAMES.get(posted.getString("claim_type")))
                    .put("amount", 0)
                    .put("milestones", new JSONArray().put(new JSONObject()
                            .put("milestone", "Application Received").put("stage", "Received")
                            .put("date", now.toString()).put("days", 30))));
        }
    }
}

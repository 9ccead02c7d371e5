// Stands in for the fund's back end: the payment endpoints of the local stand-in (stubs/server) used
// by tests and the start command: payment history, mobile money contributions, and paying an
// employer schedule by its TRN. State lives in memory, seeded from members.json's "payments" key:
// "individual" (payments by member id) and "schedules" (employer schedules with their TRNs).
//
// API for the other endpoints of the stand-in (the payroll's generate_trn):
//   registerTrn(trn, employerNumber, company, period, amount, members)
// records a schedule that can then be paid by that TRN ("contributions" checks it and answers its
// amount, "transact" marks it paid); members is a JSON array of {nssf_number, employee_names,
// contribution_type, total_contribution}, as the history shows them. trn(t) answers a schedule's
// state (null when unknown), with "paid_by" and "phone" once paid.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Payments of the members and the employers' schedules, by TRN. */
public final class PaymentsApi {
    /** Schedule states, as the app labels them for employers: 0 pending, 1 paid. */
    static final int PENDING = 0, PAID = 1;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Members members;
    /** Each member's own payments, by member id (upper case), oldest first. */
    private final Map<String, List<JSONObject>> individual = new LinkedHashMap<>();
    /** Employer schedules by TRN (upper case). */
    private final Map<String, JSONObject> schedules = new LinkedHashMap<>();
    private int next = 1;

    PaymentsApi(Members members) {
        this.members = members;
        try (InputStream in = PaymentsApi.class.getResourceAsStream("/members.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("payments");
            JSONObject ind = seed == null ? null : seed.optJSONObject("individual");
            if (ind != null) for (String id : ind.keySet()) {
                JSONArray a = ind.getJSONArray(id);
                for (int i = 0; i < a.length(); i++) payments(id).add(a.getJSONObject(i));
            }
            JSONArray s = seed == null ? null : seed.optJSONArray("schedules");
            if (s != null) for (int i = 0; i < s.length(); i++) schedules.put(s.getJSONObject(i).getString("trn").toUpperCase(), s.getJSONObject(i));
        } catch (IOException e) {
            throw new UncheckedIOException("members.json", e);
        }
    }

    /** The endpoints, by suffix of the base URL; each takes the app's a[0]/a[1]. */
    Map<String, ApiHandler.Endpoint> endpoints() {
        Map<String, ApiHandler.Endpoint> e = new LinkedHashMap<>();
        e.put("payment_history", this::history);
        e.put("mobile_money", this::mobileMoney);
        e.put("contributions", c -> trnPayment(c, false));
        e.put("transact", c -> trnPayment(c, true));
        return e;
    }

    /** Records a schedule payable by this TRN (see the top of the file). */
    public synchronized void registerTrn(String trn, String employerNumber, String company, String period, double amount, JSONArray members) {
        JSONObject s = new JSONObject();
        s.put("trn", trn);
        s.put("employer_number", employerNumber);
        s.put("company", company);
        s.put("period", period);
        s.put("amount", amount);
        s.put("members", members);
        s.put("registered", LocalDateTime.now().format(TIME));
        s.put("status", PENDING);
        schedules.put(trn.toUpperCase(), s);
    }

    /** A schedule by TRN (case ignored), as held now; null when unknown. */
    public synchronized JSONObject trn(String trn) {
        JSONObject s = schedules.get(trn == null ? "" : trn.trim().toUpperCase());
        return s == null ? null : new JSONObject(s.toString());
    }

    private List<JSONObject> payments(String id) {
        return individual.computeIfAbsent(id.toUpperCase(), k -> new ArrayList<>());
    }

    /** "Airtel", "MTN" or "" for a phone, by its network prefix (0 + 9 digits or 256 + 9 digits). */
    static String network(String phone) {
        String n = Members.nationalNumber(phone);
        if (n.isEmpty()) return "";
        int p = Integer.parseInt(n.substring(0, 3));
        if ((p >= 700 && p <= 706) || (p >= 750 && p <= 759)) return "Airtel";
        return p >= 770 && p <= 789 ? "MTN" : "";
    }

    /** Why the phone cannot pay on the network the app chose ("MtnMoney"/"AirtelMoney"), or null. */
    private static String wrongNetwork(String phone, String network) {
        String on = network(phone), chosen = network.toLowerCase().startsWith("airtel") ? "Airtel" : network.toLowerCase().startsWith("mtn") ? "MTN" : "";
        if (chosen.isEmpty()) return "Choose MTN or Airtel Mobile Money";
        if (on.isEmpty()) return phone + " is not a mobile money number";
        return on.equals(chosen) ? null : phone + " is not an " + chosen + " number";
    }

    private static JSONObject trans(Call c, String status, String reason) {
        JSONObject o = c.ok();
        o.put("data", new JSONObject().put("trans_status", status).put("trans_reason", reason));
        return o;
    }

    /** payment_history: a[2] = member id, type = "ind" (their payments) or "emp" (schedules they paid). */
    private synchronized void history(Call c) throws IOException {
        String id = c.first(2), type = c.named("type");
        if (members.byId(id) == null) {
            c.fail(404, "No member with number " + id);
            return;
        }
        JSONObject o = c.ok();
        if (type.equalsIgnoreCase("ind")) {
            JSONArray rows = new JSONArray();
            for (JSONObject p : payments(members.byId(id).id())) {
                rows.put(new JSONObject().put("trn", p.getString("trn")).put(c.key(9), p.getString("phone"))
                        .put("date_added", p.getString("date_added")).put(c.key(33), ApiHandler.num(p.getDouble("amount")))
                        .put(c.key(34), p.getInt("status")));
            }
            o.put("data", new JSONObject().put("error_code", 200).put("error", "success").put("data", rows));
        } else if (type.equalsIgnoreCase("emp")) {
            JSONArray rows = new JSONArray();
            for (JSONObject s : schedules.values()) {
                if (!s.optString("paid_by").equalsIgnoreCase(members.byId(id).id())) continue;
                JSONObject details = new JSONObject().put("payment_type", "Contributions").put("bank", "Mobile Money")
                        .put("period", s.getString("period")).put("total_amount", ApiHandler.num(s.getDouble("amount")))
                        .put("upl_datetime", s.getString("registered")).put("reference", s.getString("trn"));
                rows.put(new JSONObject().put("schedule", new JSONObject().put("company", s.getString("company")))
                        .put("trn_details", details).put("members", s.optJSONArray("members")).put(c.key(34), s.getInt("status")));
            }
            o.put("data", new JSONObject().put("schedules", rows));
        } else {
            c.fail(400, "The history type is ind or emp");
            return;
        }
        c.reply(o);
    }

    /**
     * mobile_money: a[2] = member number paid for, a[9] = phone, a[29] = amount, network, a[11] =
     * the payer's id. Records a pending payment for the member when the phone is on the network.
     */
    private synchronized void mobileMoney(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
            return;
        }
        double amount = c.amount(29);
        String phone = c.first(9), wrong = wrongNetwork(phone, c.named("network"));
        if (amount < 5000) {
            c.reply(trans(c, "fail", "The minimum amount is UGX 5,000"));
        } else if (wrong != null) {
            c.reply(trans(c, "fail", wrong));
        } else {
            payments(m.id()).add(new JSONObject().put("trn", String.format("MM%08d", next++)).put("phone", phone)
                    .put("date_added", LocalDateTime.now().format(TIME)).put("amount", amount).put("status", PENDING));
            c.reply(trans(c, "ok", "Approve the payment on " + phone));
        }
    }

    /**
     * contributions (check) and transact (pay): a[2] = payer id, a[9] = phone, a[35] = TRN,
     * network. A TRN pending and a phone on the network: its amount, or the schedule marked paid.
     */
    private synchronized void trnPayment(Call c, boolean pay) throws IOException {
        JSONObject s = schedules.get(c.first(35).toUpperCase());
        String phone = c.first(9), wrong = wrongNetwork(phone, c.named("network"));
        String refused = s == null || s.getInt("status") != PENDING ? "Invalid or Used TRN check and try again" : wrong;
        if (refused != null) {
            // the check answers a reason in its data; the payment step reads only the envelope
            if (pay) c.fail(409, refused);
            else c.reply(trans(c, "fail", refused));
        } else if (pay) {
            s.put("status", PAID).put("paid_by", c.first(2)).put("phone", phone);
            c.reply(c.ok());
        } else {
            JSONObject o = trans(c, "success", s.getString("company") + " " + s.getString("period"));
            o.getJSONObject("data").put(c.key(33), ApiHandler.num(s.getDouble("amount")));
            c.reply(o);
        }
    }
}

// Stands in for the fund's back end: the member records of the local stand-in (stubs/server) used
// by tests and by the start command. State lives in memory, seeded from members.json at start.
package org.valvilia.go.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The members, the fund's settings and the push tokens, all in memory. */
public final class Members {
    /** One member: seeded fields are read from its data-file object; the voluntary plan is state. */
    public static final class Member {
        private final JSONObject src;
        private volatile Voluntary voluntary;

        Member(JSONObject src) { this.src = src; }

        public String id() { return s("member_id"); }
        public String nin() { return s("nin"); }
        public String name() { return s("name"); }
        public String phone() { return s("phone"); }
        public String email() { return s("email"); }
        public String loginCode() { return s("login_code"); }
        public String pin() { return s("pin"); }
        public String employer() { return s("employer"); }
        public boolean employed() { return src.optBoolean("employed", false); }
        public LocalDate dateOfBirth() { return LocalDate.parse(s("date_of_birth")); }
        public LocalDate firstEmployment() { return LocalDate.parse(s("first_employment_date")); }
        public double startingSalary() { return src.optDouble("starting_salary", 0); }
        public double currentSalary() { return src.optDouble("current_salary", 0); }
        public Voluntary voluntary() { return voluntary; }
        void register(Voluntary v) { voluntary = v; }
        /** Sets a seeded field (a new member's contacts). */
        void put(String field, Object value) { src.put(field, value); }

        /** Any seeded text field ("" when absent). */
        public String s(String field) { return src.optString(field, ""); }
        JSONArray array(String field) {
            JSONArray a = src.optJSONArray(field);
            return a == null ? new JSONArray() : a;
        }

        /** Contribution rows in date order (the data file keeps them so). */
        public List<JSONObject> rows() {
            JSONArray a = array("contributions");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
            return out;
        }

        /** The balance the app shows: the sum of every row's amount. */
        public double balance() {
            double total = 0;
            for (JSONObject r : rows()) total += r.optDouble("contribution", 0);
            return total;
        }
    }

    /** A voluntary-contribution plan the app registered. */
    public static final class Voluntary {
        public final double amount;
        public final String source, frequency;
        public final LocalDate registeredOn;

        Voluntary(double amount, String source, String frequency, LocalDate registeredOn) {
            this.amount = amount;
            this.source = source;
            this.frequency = frequency;
            this.registeredOn = registeredOn;
        }
    }

    private final List<Member> members = new CopyOnWriteArrayList<>();
    private final JSONObject fund;
    private final JSONArray frequencies;
    private final JSONArray incomeSources;
    /** The national register that a NIN is looked up in (the "persons" of the data file). */
    private final JSONArray persons;
    private final JSONObject root;
    /** Push tokens by the id the app sent with them ("unknown" or "" on a fresh install). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Otps otps = new Otps();

    private Members(JSONObject root) {
        JSONArray list = root.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) members.add(new Member(list.getJSONObject(i)));
        fund = root.getJSONObject("fund");
        frequencies = root.getJSONArray("frequencies");
        incomeSources = root.getJSONArray("income_sources");
        persons = root.optJSONArray("persons") == null ? new JSONArray() : root.getJSONArray("persons");
        this.root = root;
    }

    /** A top-level object of the data file, held (and changed) in memory; empty when absent. */
    JSONObject section(String key) {
        if (!root.has(key)) root.put(key, new JSONObject());
        return root.getJSONObject(key);
    }

    static Members load(InputStream in) throws IOException {
        if (in == null) throw new IOException("members.json is not on the class path");
        try (in) {
            return new Members(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("members.json: " + e.getMessage(), e);
        }
    }

    public List<Member> all() { return Collections.unmodifiableList(members); }

    /** The register's person with this NIN (case ignored), or null. */
    public JSONObject person(String nin) {
        for (int i = 0; i < persons.length(); i++)
            if (persons.getJSONObject(i).optString("nin").equalsIgnoreCase(nin.trim())) return persons.getJSONObject(i);
        return null;
    }

    /** Adds a new member with these seeded fields. */
    synchronized Member add(JSONObject src) {
        Member m = new Member(src);
        members.add(m);
        return m;
    }

    /** By member id or NIN (case ignored). */
    public Member byId(String id) {
        if (id == null) return null;
        for (Member m : members)
            if (m.id().equalsIgnoreCase(id.trim()) || m.nin().equalsIgnoreCase(id.trim())) return m;
        return null;
    }

    /** By phone (with or without the leading 0 or 256) or e-mail (case ignored). */
    public Member byPhoneOrEmail(String contact) {
        if (contact == null || contact.isBlank()) return null;
        String c = contact.trim();
        if (c.contains("@")) {
            for (Member m : members) if (m.email().equalsIgnoreCase(c)) return m;
            return null;
        }
        String n = nationalNumber(c);
        if (n.isEmpty()) return null;
        for (Member m : members) if (nationalNumber(m.phone()).equals(n)) return m;
        return null;
    }

    /** What the login accepts: phone, e-mail, member id or NIN. */
    public Member byContact(String contact) {
        Member m = byPhoneOrEmail(contact);
        return m != null ? m : byId(contact);
    }

    /** "0712345678", "712345678", "+256712345678" all give "712345678"; non-numbers give "". */
    static String nationalNumber(String phone) {
        String d = phone.replaceAll("[\\s+\\-]", "");
        if (!d.matches("[0-9]{9,12}")) return "";
        if (d.startsWith("256") && d.length() == 12) return d.substring(3);
        if (d.startsWith("0") && d.length() == 10) return d.substring(1);
        return d.length() == 9 ? d : "";
    }

    /** The one-time codes and the changes they confirm. */
    public Otps otps() { return otps; }

    void putToken(String id, String token) { tokens.put(id == null ? "" : id, token); }
    public String token(String id) { return tokens.get(id == null ? "" : id); }

    public double interestRate() { return fund.optDouble("interest_rate", 0); }
    public double contributionRate() { return fund.optDouble("contribution_rate", 0); }
    public int exitAge() { return fund.optInt("exit_age", 60); }

    public List<String> frequencyNames() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < frequencies.length(); i++) out.add(frequencies.getJSONObject(i).getString("name"));
        return out;
    }

    /** Payments a year for a frequency name, 0 when unknown. */
    public int perYear(String frequency) {
        for (int i = 0; i < frequencies.length(); i++) {
            JSONObject f = frequencies.getJSONObject(i);
            if (f.getString("name").equalsIgnoreCase(frequency)) return f.optInt("per_year", 0);
        }
        return 0;
    }

    public List<String> incomeSources() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < incomeSources.length(); i++) out.add(incomeSources.getString(i));
        return out;
    }

    /** The list entry equal to value (case ignored), or null. */
    static String pick(List<String> list, String value) {
        if (value == null) return null;
        for (String s : list) if (s.toLowerCase(Locale.ROOT).equals(value.trim().toLowerCase(Locale.ROOT))) return s;
        return null;
    }
}

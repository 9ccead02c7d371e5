// Stands in for the fund's back end: member registration on the local stand-in (stubs/server). A
// NIN is looked up in the national register (the data file's "persons"); a person who is not yet
// a member becomes one, with a new member number; reg_email then registers the member's contacts.
package org.valvilia.go.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/** person (the app's sdfConfig URL) and reg_email. */
final class AccountsApi {
    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private final Members members;
    private final SecureRandom random = new SecureRandom();

    AccountsApi(Members members) {
        this.members = members;
    }

    void addTo(ApiHandler api) {
        api.on("person", true, this::person);
        api.on("reg_email", true, this::registerContacts);
    }

    /**
     * person: a[6] = NIN, a[2] = the registering member's id or "self". Registers the register's
     * person as a member; "exist" when the NIN is already a member's.
     */
    private void person(Call c) throws IOException {
        String nin = c.first(6);
        Members.Member member = members.byId(nin);
        JSONObject data = new JSONObject().put("exist", false).put("duplicate", false);
        if (member != null) {
            data.put("exist", true);
            data.put("message", "NIN " + nin + " is already registered to member " + member.id() + ". Log in with your phone or e-mail.");
            c.reply(c.ok().put("data", data));
            return;
        }
        JSONObject p = nin.isEmpty() ? null : members.person(nin);
        if (p == null) {
            c.fail(404, "No person is registered with NIN " + (nin.isEmpty() ? "(none)" : nin));
            return;
        }
        synchronized (members) {
            member = members.byId(nin);
            if (member == null) member = members.add(newMember(p));
        }
        LocalDate dob = LocalDate.parse(p.getString("date_of_birth"));
        JSONObject obj = new JSONObject();
        obj.put("Surname", p.optString("surname"));
        obj.put("Firstname", p.optString("firstname"));
        obj.put("OtherName", p.optString("othername"));
        obj.put("NssfNo", member.id());
        obj.put("startDateEdt", dob.format(US) + " 00:00:00");
        obj.put("FatherSurname", p.optString("father"));
        obj.put("MotherSurname", p.optString("mother"));
        obj.put("memberimage", p.optString("photo"));
        data.put("message", "Registered");
        data.put("obj", obj);
        c.reply(c.ok().put("data", data));
    }

    private JSONObject newMember(JSONObject p) {
        String id;
        do {
            id = String.format("NS%010d", (long) random.nextInt(1_000_000_000));
        } while (members.byId(id) != null);
        JSONObject m = new JSONObject();
        m.put("member_id", id);
        m.put("nin", p.getString("nin"));
        m.put("name", (p.optString("firstname") + " " + p.optString("othername") + " " + p.optString("surname")).replaceAll(" +", " ").trim());
        for (String f : new String[]{"date_of_birth", "gender", "father", "mother", "photo"}) m.put(f, p.optString(f));
        m.put("phone", "");
        m.put("email", "");
        m.put("login_code", String.format("%06d", random.nextInt(1_000_000)));
        m.put("employed", false);
        m.put("first_employment_date", LocalDate.now().toString());
        m.put("contributions", new JSONArray());
        return m;
    }

    /**
     * reg_email: a[2] = member id, a[16] = e-mail, a[21] = phone, and the identity the member gives:
     * a[22] = date of birth (MM/dd/yyyy or yyyy-MM-dd), a[23] = father's, a[24] = mother's surname.
     */
    private void registerContacts(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        String email = c.first(16), phone = c.first(21);
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
        } else if (!matches(m.dateOfBirth().format(US), c.first(22)) && !matches(m.s("date_of_birth"), c.first(22))
                || !matches(m.s("father"), c.first(23)) || !matches(m.s("mother"), c.first(24))) {
            c.fail(403, "These details do not match the member's record");
        } else if (Members.nationalNumber(phone).isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            c.fail(400, "Enter a valid phone number and e-mail address");
        } else if (taken(m, members.byPhoneOrEmail(phone)) || taken(m, members.byPhoneOrEmail(email))) {
            c.fail(409, "That phone number or e-mail is registered to another member");
        } else {
            m.put("phone", phone);
            m.put("email", email);
            c.reply(c.ok().put("data", new JSONObject().put("message", "Contacts registered for " + m.id())));
        }
    }

    /** A detail the app sent that equals the record's (case ignored); a blank one is not checked. */
    private static boolean matches(String record, String sent) {
        return sent.isEmpty() || record.equalsIgnoreCase(sent);
    }

    private static boolean taken(Members.Member m, Members.Member holder) {
        return holder != null && holder != m;
    }
}

// Stands in for the fund's back end: the one-time codes of the local stand-in (stubs/server). A
// request that changes a member's record (a dependant, an employer, the NIN, a standing order)
// keeps the change pending and "sends" the member a 6-digit code; the app's OTP keypad posts the
// code to a confirmation endpoint, which applies the change when the code matches.
//
// API, for the endpoint classes of this package (the store is members.otps()):
//   String code = members.otps().issue(memberId, action, () -> { ...apply the change... });
//       a new code for this member and action, replacing any earlier one for the same pair;
//   members.otps().reply(c, action);
//       a confirmation endpoint's whole work: a[2] = member id, a[19] = code; applies the pending
//       change and replies success, or replies the refusal (no change waiting, wrong code);
//   members.otps().codeOf(memberId, action)
//       the code waiting (what the SMS to the member says), for tests and the start command.
// Actions used by the app's keypad: "child" (mdu_confirm), "spouse" (spouse_confirm), "employer"
// (mdu_history_employement), "nin" (nin_confirm), "new_order" (confirm_standing_orders; any text
// works, e.g. "new_order:" + the order reference when several may wait).
package org.valvilia.go.server;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Pending changes by member and action, each with the code that confirms it. */
public final class Otps {
    private static final class Pending {
        final String code;
        final Runnable change;

        Pending(String code, Runnable change) {
            this.code = code;
            this.change = change;
        }
    }

    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static String key(String memberId, String action) {
        return (memberId == null ? "" : memberId.trim().toUpperCase(Locale.ROOT)) + "|" + action;
    }

    /** Keeps the change until its code is confirmed; returns the new 6-digit code. */
    public String issue(String memberId, String action, Runnable change) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(key(memberId, action), new Pending(code, change));
        return code;
    }

    /** The code waiting for this member and action, or null. */
    public String codeOf(String memberId, String action) {
        Pending p = pending.get(key(memberId, action));
        return p == null ? null : p.code;
    }

    /**
     * Applies the pending change and uses up its code when the code matches; false otherwise (a
     * wrong code leaves the change waiting, so the member can try again).
     */
    public synchronized boolean confirm(String memberId, String action, String code) {
        String k = key(memberId, action);
        Pending p = pending.get(k);
        if (p == null || code == null || !p.code.equals(code.trim())) return false;
        pending.remove(k);
        p.change.run();
        return true;
    }

    /** A confirmation endpoint: a[2] = member id, a[19] = the code. */
    void reply(Call c, String action) throws IOException {
        String id = c.first(2);
        if (codeOf(id, action) == null) {
            c.fail(404, "No change is waiting for a code");
        } else if (!confirm(id, action, c.first(19))) {
            c.fail(403, "The code is wrong");
        } else {
            c.reply(c.ok());
        }
    }
}

// Stands in for the fund's back end: the confirmation endpoints of the app's OTP keypad on the
// local stand-in (stubs/server). Each applies the change its action keeps pending in Otps.
package org.valvilia.go.server;

/** mdu_confirm, spouse_confirm, mdu_history_employement, nin_confirm: a[2] = id, a[19] = code. */
final class OtpApi {
    private final Otps otps;

    OtpApi(Members members) {
        otps = members.otps();
    }

    void addTo(ApiHandler api) {
        api.on("mdu_confirm", true, c -> otps.reply(c, "child"));
        api.on("spouse_confirm", true, c -> otps.reply(c, "spouse"));
        api.on("mdu_history_employement", true, c -> otps.reply(c, "employer"));
        api.on("nin_confirm", true, c -> otps.reply(c, "nin"));
    }
}

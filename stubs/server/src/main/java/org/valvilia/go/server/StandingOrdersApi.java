// Stands in for the fund's back end: the standing orders of the local stand-in (stubs/server),
// seeded from the "standing_orders" key of members.json (orders by member id) and kept in memory.
// A new order waits for the code sent to the member (Otps, action "new_order:" + its reference).
package org.valvilia.go.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * list_orders, disable_standing_orders, standing_orders, confirm_standing_orders. Every request
 * names the member by a[2]. An order: a[35] reference; created from a[37] amount, a[31] frequency,
 * a[21] start and a[30] end date (yyyy-MM-dd), a[36] the mobile money number or bank account that
 * pays it; its state is "active" or "disabled" (a[34]).
 */
final class StandingOrdersApi {
    static final class Order {
        final String ref, amount, frequency, from, to, source, registered;
        volatile String status;

        Order(String ref, String amount, String frequency, String from, String to, String source, String status, String registered) {
            this.ref = ref;
            this.amount = amount;
            this.frequency = frequency;
            this.from = from;
            this.to = to;
            this.source = source;
            this.status = status;
            this.registered = registered;
        }
    }

    private final Members members;
    /** Confirmed orders by member id (upper case), in the order they were made. */
    private final Map<String, List<Order>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger lastRef = new AtomicInteger(1000);

    StandingOrdersApi(Members members) {
        this.members = members;
        try (InputStream in = StandingOrdersApi.class.getResourceAsStream("/members.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("standing_orders");
            if (seed == null) return;
            for (String id : seed.keySet()) {
                JSONArray list = seed.getJSONArray(id);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    of(id).add(new Order(o.getString("ref"), o.getString("amount"), o.getString("frequency"), o.getString("from"),
                            o.optString("to"), o.getString("source"), o.getString("status"), o.getString("registered")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("members.json", e);
        }
    }

    void addTo(ApiHandler api) {
        api.on("list_orders", true, this::list);
        api.on("disable_standing_orders", true, this::setState);
        api.on("standing_orders", true, this::create);
        api.on("confirm_standing_orders", true, c -> members.otps().reply(c, "new_order:" + c.first(35)));
    }

    private List<Order> of(String memberId) {
        return orders.computeIfAbsent(memberId.trim().toUpperCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>());
    }

    /** list_orders: the member's orders, as the list screen parses them. */
    private void list(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
            return;
        }
        JSONArray data = new JSONArray();
        for (Order o : of(m.id())) {
            boolean mobile = !Members.nationalNumber(o.source).isEmpty();
            JSONObject row = new JSONObject();
            row.put(c.key(35), o.ref);
            row.put(c.key(37), (mobile ? "Mobile money " : "Bank account ") + o.source);
            row.put(c.key(31), o.amount);
            row.put(c.key(30), o.frequency);
            row.put(c.key(36), o.from);
            row.put(c.key(34), o.status);
            row.put("registrationdate", o.registered);
            row.put("phone", o.source);
            data.put(row);
        }
        JSONObject out = c.ok();
        out.put("data", data);
        c.reply(out);
    }

    /** disable_standing_orders: a[35] = reference, a[34] = "disable" or "active". */
    private void setState(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        String action = c.first(34).toLowerCase(Locale.ROOT);
        Order order = null;
        for (Order o : m == null ? new ArrayList<Order>() : of(m.id())) if (o.ref.equalsIgnoreCase(c.first(35))) order = o;
        if (order == null) {
            c.fail(404, "No standing order " + c.first(35));
        } else if (!action.equals("disable") && !action.equals("active")) {
            c.fail(400, "Expected disable or active");
        } else {
            order.status = action.equals("disable") ? "disabled" : "active";
            c.reply(c.ok());
        }
    }

    /** standing_orders: a new order waits for the code sent to the member; the reply names it. */
    private void create(Call c) throws IOException {
        Members.Member m = members.byId(c.first(2));
        if (m == null) {
            c.fail(404, "No member with number " + c.first(2));
            return;
        }
        double amount = c.amount(37);
        String frequency = Members.pick(members.frequencyNames(), c.first(31));
        String from = c.first(21), to = c.first(30), source = c.first(36);
        String problem = !(amount > 0) ? "Enter an amount greater than 0"
                : frequency == null ? "Choose how often the order is paid"
                : !isDate(from) ? "Enter the start date as yyyy-MM-dd"
                : !to.isEmpty() && (!isDate(to) || !LocalDate.parse(to).isAfter(LocalDate.parse(from))) ? "Enter an end date after the start date, as yyyy-MM-dd"
                : !source.matches("[0-9]{9,16}") ? "Enter the mobile money number or bank account that pays the order"
                : null;
        if (problem != null) {
            c.fail(400, problem);
            return;
        }
        Order order = new Order("SO" + lastRef.incrementAndGet(), ApiHandler.num(amount), frequency, from, to, source,
                "active", LocalDate.now().toString());
        members.otps().issue(m.id(), "new_order:" + order.ref, () -> of(m.id()).add(order));
        JSONObject out = c.ok();
        out.put(c.key(35), order.ref);
        out.put("data", "Enter the code sent to " + m.phone() + " to confirm standing order " + order.ref);
        c.reply(out);
    }

    private static boolean isDate(String s) {
        try {
            LocalDate.parse(s);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}

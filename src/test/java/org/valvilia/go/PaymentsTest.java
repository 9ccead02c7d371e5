package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.PaymentHistory;

/** Payments from the drawer: the history. */
public class PaymentsTest extends AppTest {

    private static Activity open(String member, String... rows) throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member(member));
        for (String row : rows) Phone.tapRow(main.findViewById(R.id.nav_list), row);
        return Phone.next(main);
    }

    /** Waits for the history's rows and answers what they show. */
    private static String rows(Activity history, int count) {
        RecyclerView list = history.findViewById(R.id.recycler_list);
        Phone.waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        return Phone.screen(history);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void historyShowsPaymentsAndSchedulesAndSearches() throws Exception {
        Activity history = open("NS0001234567", "Contributions", "Payment history");
        assertTrue(history instanceof PaymentHistory);
        String shown = rows(history, 2);
        assertTrue(shown, shown.contains("UGX 50,000") && shown.contains("Paid") && shown.contains("UGX 20,000") && shown.contains("Pending"));

        type(history, R.id.search_edit, "50,0");
        assertFalse(rows(history, 1).contains("UGX 20,000"));

        type(history, R.id.search_edit, "");
        rows(history, 2);
        history.findViewById(R.id.button22).performClick();
        shown = rows(history, 1);
        assertTrue(shown, shown.contains("Employer Payments History") && shown.contains("PRN2611000123")
                && shown.contains("Lakeside Traders Ltd") && shown.contains("UGX 660,000"));
    }

    @Test
    public void emptyHistoryShowsItsEmptyState() throws Exception {
        Activity history = open("NS0005550123", "Contributions", "Payment history");
        TextView empty = history.findViewById(R.id.data_status);
        Phone.waitUntil("the empty state", empty::isShown);
        assertEquals("No payments found", empty.getText().toString());
    }
}

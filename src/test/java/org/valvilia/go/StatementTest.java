/*
 * Opens the e-statement from the drawer for a member with two employers. It checks the order of
 * the row amounts after each choice in the sort popup, then filters by an employer's name. rows
 * lays the list out by hand and reads the amount at each adapter position. sortBy opens the popup,
 * taps an order and checks that the popup closed before reading.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valvilia.go.activities.EStatementActivity;
import org.valvilia.go.activities.MainActivity;

/** The e-statement's sort popup and its search by employer, on a member with two employers. */
public class StatementTest extends AppTest {

    /** The amounts of the statement's rows, top to bottom. */
    private static List<String> rows(EStatementActivity statement) {
        RecyclerView list = statement.findViewById(R.id.recycler_list);
        Phone.idle();
        // Laid out 20000 pixels tall so every adapter position has a bound view holder;
        // findViewHolderForAdapterPosition gives null for a position not laid out, which would
        // throw below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> out = new ArrayList<>();
        // Going by the adapter's count rather than attached children means the list's size also
        // shows how many rows a sort or search kept.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(R.id.lastpaid)).getText().toString());
        }
        return out;
    }

    private static List<String> sortBy(EStatementActivity statement, int order) {
        statement.findViewById(R.id.sorting_btn).performClick();
        // The latest popup window on the shadow application is the sort menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(order).performClick();
        // The popup must close once an order is chosen.
        assertFalse(popup.isShowing());
        return rows(statement);
    }

    @Test
    public void sortsByEachOrderAndSearchesByEmployer() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Contributions");
        Phone.tapRow(drawer, "E-Statement");
        EStatementActivity statement = (EStatementActivity) Phone.next(main);
        // The sort button becomes visible once the statement has loaded, so its visibility is what
        // the test waits on.
        Phone.waitUntil("the statement", () -> statement.findViewById(R.id.sorting_btn).getVisibility() == View.VISIBLE);

        // Newest first is the initial order; reversed, it is the ascending date order checked
        // next.
        List<String> newest = Arrays.asList("360,000", "98,000", "300,000", "45,000", "225,000", "12,000", "135,000");
        assertEquals(newest, rows(statement));
        assertEquals(Arrays.asList("135,000", "12,000", "225,000", "45,000", "300,000", "98,000", "360,000"),
                sortBy(statement, R.id.date_asc_sort));
        assertEquals(newest, sortBy(statement, R.id.date_desc_sort));
        // by employer, without the interest rows
        assertEquals(Arrays.asList("300,000", "360,000", "135,000", "225,000"), sortBy(statement, R.id.company_desc_sort));
        assertEquals(Arrays.asList("135,000", "225,000", "300,000", "360,000"), sortBy(statement, R.id.company_asc_sort));
        assertEquals(Arrays.asList("360,000", "300,000", "225,000", "135,000", "98,000", "45,000", "12,000"),
                sortBy(statement, R.id.amount_desc_sort));
        assertEquals(Arrays.asList("12,000", "45,000", "98,000", "135,000", "225,000", "300,000", "360,000"),
                sortBy(statement, R.id.amount_asc_sort));
        // The interest sort keeps only 12,000, 45,000 and 98,000, the three rows the employer
        // sorts left out.
        assertEquals(Arrays.asList("12,000", "45,000", "98,000"), sortBy(statement, R.id.interest_sort));

        EditText search = statement.findViewById(R.id.search_edit);
        search.setText("lakeside");
        assertEquals(Arrays.asList("300,000", "360,000"), rows(statement));
        search.setText("");
        // Clearing the search brings back all seven rows.
        assertEquals(7, rows(statement).size());
    }
}

/*
 * Opens the projection calculator from the drawer and checks its goal page. With an empty goal,
 * the page refuses by toast and keeps the result hidden. With a goal filled in, the test checks
 * that the monthly contribution shown reaches that goal under annual compounding.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.ProjectionCalculator;
import org.valvilia.go.server.Members;

/** The projection calculator's goal-based page. */
public class ProjectionTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void goalGivesTheMonthlyContributionAndAnEmptyGoalIsRefused() throws Exception {
        Members.Member member = Phone.server().member("NS0001234567");
        MainActivity main = MainScreenTest.logIn(member);
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Contributions");
        Phone.tapRow(drawer, "Projection calculator");
        ProjectionCalculator calculator = (ProjectionCalculator) Phone.next(main);
        // The goal page is created after the activity starts, so the test waits until its field
        // exists.
        Phone.waitUntil("the goal page", () -> calculator.findViewById(R.id.goal_amount) != null);
        // The page is the goal field's parent, and the other fields are looked up within it.
        View page = (View) calculator.findViewById(R.id.goal_amount).getParent();
        ((EditText) page.findViewById(R.id.years_to_contribute)).setText("5");
        ((EditText) page.findViewById(R.id.interest_rate)).setText("10");

        page.findViewById(R.id.calculate_future_value).performClick();
        assertEquals("Please fill in all the fields...", ShadowToast.getTextOfLatestToast());
        assertFalse(calculator.findViewById(R.id.projection_layout).isShown());

        ((EditText) page.findViewById(R.id.goal_amount)).setText("10000000");
        page.findViewById(R.id.calculate_future_value).performClick();
        View screen = calculator.getWindow().getDecorView();
        assertTrue(calculator.findViewById(R.id.projection_layout).isShown());
        // The goal is shown back with thousands separators.
        assertEquals("10,000,000", text(screen, R.id.projection_value));
        // The balance label must name the year five years after the current one, matching the
        // years typed.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 5;
        assertTrue(text(screen, R.id.bal_txt), text(screen, R.id.bal_txt).contains(year + ""));
        // the balance and twelve such payments a year, compounded at 10% for 5 years, reach the goal
        double monthly = Double.parseDouble(text(screen, R.id.contributions_val).replace(",", ""));
        // 1.1^5 is about 1.61051. The balance grows by that factor, and each year's 12 payments
        // grow as an annuity with factor (1.61051 - 1) / 0.1, about 6.1051.
        double growth = Math.pow(1.1, 5);
        // The 100 tolerance absorbs the rounding of the monthly value, which is read back from its
        // formatted text.
        assertEquals(10000000, member.balance() * growth + 12 * monthly * (growth - 1) / 0.1, 100);
    }
}

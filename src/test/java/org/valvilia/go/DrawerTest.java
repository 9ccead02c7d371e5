/*
 * Logs a member in and taps drawer rows by their text, then checks the intent each row started
 * using Robolectric's record of started activities. Some rows, such as Contributions, start
 * nothing that is checked here. They are tapped before the entries listed under them, so the tap
 * order follows that nesting. The call row shows a dialog instead of a screen, and the invite row
 * starts a share chooser.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.valvilia.go.activities.ContactActivity;
import org.valvilia.go.activities.EStatementActivity;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.ProjectionCalculator;
import org.valvilia.go.activities.RegisterMeActivity;
import org.valvilia.go.activities.SavingsCalculator;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.activities.employer.EmployerLogin;

/** The drawer's entries open their screens and dialogs. */
public class DrawerTest extends AppTest {

    private static void opens(MainActivity main, String row, Class<?> screen) {
        Phone.tapRow(main.findViewById(R.id.nav_list), row);
        // getNextStartedActivity consumes a recorded start, so each checked row must start exactly
        // one activity or later checks read the wrong intent. The row text serves as the failure
        // message.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(row, screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Contributions");
        opens(main, "E-Statement", EStatementActivity.class);
        opens(main, "Savings calculator", SavingsCalculator.class);
        opens(main, "Projection calculator", ProjectionCalculator.class);
        Phone.tapRow(drawer, "My Benefits");
        opens(main, "Apply for my Benefits", BenefitsClaimActivity.class);
        opens(main, "Member Registration", RegisterMeActivity.class);
        opens(main, "EMPLOYER", EmployerLogin.class);
        Phone.tapRow(drawer, "Settings");
        // Login is reached under Settings.
        opens(main, "Login", LoginActivity.class);

        Phone.tapRow(drawer, "Talk to us about your account");
        opens(main, "Contact us", ContactActivity.class);
        Phone.tapRow(drawer, "Call us");
        // The call row shows a dialog, and only the number prefix in its message is checked.
        TextView message = MainScreenTest.dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("0800"));
    }

    @Test
    public void inviteSharesTheStoreAddress() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "Recommend Acme Savings");
        Phone.tapRow(drawer, "Invite a friend");
        // The invite is wrapped in a chooser.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent inside the chooser carries the text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text must end with the store listing's id parameter for this package.
        assertTrue(text, text.contains("Go") && text.endsWith("details?id=org.valvilia.go"));
    }
}

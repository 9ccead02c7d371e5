package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.valvilia.go.activities.BenefitsTrackingActivity;
import org.valvilia.go.activities.MainActivity;

/** Benefits: the claim timeline, and a claim made through the wizard. */
public class BenefitsTest extends AppTest {

    /** Opens a drawer entry under "My Benefits" and returns the screen it starts. */
    private static Activity fromDrawer(MainActivity main, String entry) throws Exception {
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        Phone.tapRow(drawer, "My Benefits");
        Phone.tapRow(drawer, entry);
        return Phone.next(main);
    }

    @Test
    public void trackingShowsTheMembersClaimStages() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0009876543"));
        Activity tracking = fromDrawer(main, "Track Benefits Claim Status");
        assertTrue(tracking instanceof BenefitsTrackingActivity);
        RecyclerView list = tracking.findViewById(R.id.recycler_list);
        Phone.waitUntil("the timeline", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String screen = Phone.screen(tracking);
        assertEquals("Exempted Employment Benefit", ((BenefitsTrackingActivity) tracking).getSupportActionBar().getTitle());
        assertTrue(screen, screen.contains("Ref # WF-2026-0042"));
        assertTrue(screen, screen.indexOf("Application Received") < screen.indexOf("Initiated"));
        assertTrue(screen, screen.indexOf("Initiated") < screen.indexOf("Verification"));
        assertTrue(screen, screen.contains("Application in process"));
    }
}

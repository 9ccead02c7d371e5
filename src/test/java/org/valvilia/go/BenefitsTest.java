/*
 * Walks members through the benefits screens against the local server. The tests cover the
 * tracking timeline, an expired session, a full claim through the wizard pages, a saved draft, and
 * a claim confirmed with a code the server issues. Helpers share one pattern: act on a view, then
 * poll with Phone.waitUntil for the dialog, page or upload that follows. Pages are followed
 * through claim.viewPager and reached through page. Photos come in through attachFromGallery,
 * which plays the crop screen and hands its result back to the page that asked. throughEmployment
 * is shared so the confirmation test starts where the employment walk ends.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.BenefitsTrackingActivity;
import org.valvilia.go.activities.LoginActivity;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.customphoto.GalleryCropActivity;
import org.valvilia.go.fragments.benefits.BankDetailsFragment;
import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment;
import org.valvilia.go.fragments.benefits.EmploymentHistoryFragment;

/** Benefits: the claim timeline, and a claim made through the wizard. */
public class BenefitsTest extends AppTest {

    /** Opens a drawer entry under "My Benefits" and returns the screen it starts. */
    private static Activity fromDrawer(MainActivity main, String entry) throws Exception {
        RecyclerView drawer = main.findViewById(R.id.nav_list);
        // The group row is tapped first, so the entry is looked for only after its group has been
        // opened.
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
        // The adapter is polled because it is only set once the list arrives. This member's
        // timeline has exactly four items.
        Phone.waitUntil("the timeline", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // RecyclerView creates rows only during layout, so it is measured and laid out in a
        // 4000-pixel-tall box before the screen text is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String screen = Phone.screen(tracking);
        assertEquals("Exempted Employment Benefit", ((BenefitsTrackingActivity) tracking).getSupportActionBar().getTitle());
        assertTrue(screen, screen.contains("Ref # WF-2026-0042"));
        // Stage order is checked by comparing where each title first appears in the screen text.
        assertTrue(screen, screen.indexOf("Application Received") < screen.indexOf("Initiated"));
        assertTrue(screen, screen.indexOf("Initiated") < screen.indexOf("Verification"));
        assertTrue(screen, screen.contains("Application in process"));
    }

    /**
     * Text of the dialog MainScreenTest.dialog returns, read from its standard message view.
     */
    private static String message() {
        TextView text = MainScreenTest.dialog().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** Dismisses the dialog on top once it shows the given text. */
    private static void dismiss(String expected) {
        // Polling waits for the dialog carrying this text, not just whatever dialog is on top now.
        // Idling after the click lets the work the button starts run before the caller goes on.
        Phone.waitUntil("the message " + expected, () -> message().contains(expected));
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
    }

    /** Opens the claim from the home page, once its settings and banks have loaded. */
    private static BenefitsClaimActivity openClaim(String memberId) throws Exception {
        // Permissions are granted before login so the claim's photo steps are not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainScreenTest.logIn(Phone.server().member(memberId));
        main.findViewById(R.id.benefits_btn).performClick();
        BenefitsClaimActivity claim = (BenefitsClaimActivity) Phone.next(main);
        // Returns only when more than one bank is stored in the app's preferences and the loading
        // overlay is hidden.
        Phone.waitUntil("the banks", () -> new org.valvilia.go.util.AppPreferences(claim).getBankList().size() > 1
                && !claim.findViewById(R.id.loading_layout).isShown());
        return claim;
    }

    /** A document photo picked from the gallery through the crop screen the page opens. */
    static void attachFromGallery(Activity host) throws Exception {
        // Holds the page's request. It is filled inside the wait because reading the next started
        // activity also removes it.
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        Phone.waitUntil("the crop screen", () -> (opened[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        // The crop screen is not launched by Robolectric, so it is built from the captured intent
        // and set up here.
        GalleryCropActivity crop = Robolectric.buildActivity(GalleryCropActivity.class, opened[0].intent).setup().get();
        crop.findViewById(R.id.btnChooseGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // A 40 by 30 PNG is written in memory and registered on the content resolver under a media
        // URI, so the gallery pick returns an image the crop screen can read.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(crop.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The gallery's answer carries only the URI. The crop screen reads the image through the
        // registered stream.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        crop.findViewById(R.id.saveBtn).performClick();
        Phone.waitUntil("the saved photo", crop::isFinishing);
        // The crop screen's own result code and intent are handed back as the answer to the page's
        // original request. Its upload is then awaited through the loading overlay.
        shadowOf(host).receiveResult(opened[0].intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Phone.waitUntil("the upload", () -> !host.findViewById(R.id.loading_layout).isShown());
    }

    static View page(BenefitsClaimActivity claim, Class<?> type) {
        // Returns the root view of the first fragment of the given type. A missing page fails the
        // test with the type's name.
        for (Fragment f : claim.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a year field and accepts the date the picker offers (this year). */
    private static void pickYear(BenefitsClaimActivity claim, View field) {
        field.performClick();
        Phone.idle();
        // The picker is looked up by its fragment tag only after idling, because fragment
        // transactions commit asynchronously.
        DialogFragment picker = (DialogFragment) claim.getSupportFragmentManager().findFragmentByTag("tag_date_picker_frag");
        Phone.waitUntil("the picker", () -> picker.getDialog() != null && picker.getDialog().isShowing());
        // Done is found by its text in the picker dialog's window.
        Phone.clickText(picker.getDialog().getWindow().getDecorView(), "Done");
        Phone.idle();
    }

    /** The member is told the age benefit is not for them, and picks the exempted employment one. */
    private static void chooseExemptedEmployment(BenefitsClaimActivity claim) {
        // The age notice has to be answered before the spinners take a selection.
        dismiss("You're 41 years old below 55");
        ((Spinner) claim.findViewById(R.id.spinner_bentype)).setSelection(2);
        // Idling after each selection lets the spinner's listener update the form before the next
        // field is set. Position 2 is the type the draft test later expects restored.
        Phone.idle();
        ((Spinner) claim.findViewById(R.id.spinner_orgs)).setSelection(4);
        Phone.idle();
        ((EditText) claim.findViewById(R.id.new_employer_edt)).setText("Kampala Water Works");
    }

    private static void attachLetters(BenefitsClaimActivity claim) throws Exception {
        // Each add button opens its own crop round trip, so the two letters are attached one after
        // the other.
        claim.findViewById(R.id.addbtn_letter).performClick();
        attachFromGallery(claim);
        claim.findViewById(R.id.addbtn_apptletter).performClick();
        attachFromGallery(claim);
    }

    @Test
    public void expiredSessionOffersTheLogin() throws Exception {
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        // the member number the app holds is one the claims service no longer knows (the home
        // page's profile refresh rewrites the stored e-mail, but not the number)
        MainActivity.getPrefs().setId("NS0000000001");
        // With the unknown number in preferences, the claim screen's request comes back as an
        // expired session.
        main.findViewById(R.id.benefits_btn).performClick();
        Activity claim = Phone.next(main);
        // the claim's first page shows its own dialog too: the session's is found among those shown
        AlertDialog[] expired = new AlertDialog[1];
        Phone.waitUntil("the expired session", () -> {
            // Every shown dialog is searched, and the last showing one with this exact message is
            // kept. contentEquals compares the CharSequence without converting it.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.findViewById(android.R.id.message);
                if (d.isShowing() && text != null && "Your session has expired, please login again".contentEquals(text.getText())) {
                    expired[0] = (AlertDialog) d;
                }
            }
            return expired[0] != null;
        });
        expired[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting sends the member to the login screen and finishes the claim.
        assertTrue(Phone.next(claim) instanceof LoginActivity);
        assertTrue(claim.isFinishing());
    }

    @Test
    public void memberClaimsAnExemptedEmploymentBenefit() throws Exception {
        throughEmployment();
    }

    static BenefitsClaimActivity throughEmployment() throws Exception {
        BenefitsClaimActivity claim = openClaim("NS0001234567");
        chooseExemptedEmployment(claim);
        // Saving before any letter is attached stops at a prompt for the first letter.
        claim.findViewById(R.id.save_btn).performClick();
        dismiss("Take a picture of Letter of disengagement");
        attachLetters(claim);
        // With both letters attached, saving moves the pager to the bank page at index 1.
        claim.findViewById(R.id.save_btn).performClick();
        Phone.waitUntil("the bank page", () -> claim.viewPager.getCurrentItem() == 1);

        View bank = page(claim, BankDetailsFragment.class);
        // Each save of the bank page stops at the next missing item: first the statement, then the
        // account number, then the page is complete.
        bank.findViewById(R.id.save_btn).performClick();
        dismiss("Take a picture of your bank statement");
        bank.findViewById(R.id.addbtn_statement).performClick();
        attachFromGallery(claim);
        // the bank is picked through the spinner's search box
        bank.findViewById(R.id.spinner_bank).performClick();
        // The search dialog is read as the latest framework AlertDialog, not the AppCompat one the
        // other helpers use.
        android.app.AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        Phone.find(banks.getWindow().getDecorView(), EditText.class).setText("stan");
        ListView found = Phone.find(banks.getWindow().getDecorView(), ListView.class);
        // Typing stan must leave exactly one bank in the filtered list, and item 0 of it is
        // picked.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        bank.findViewById(R.id.save_btn).performClick();
        dismiss("Enter your Bank Account Number");
        ((EditText) bank.findViewById(R.id.acc_edt)).setText("0123456789");
        ((EditText) bank.findViewById(R.id.accname_edt)).setText("Amina Nakato");
        ((EditText) bank.findViewById(R.id.village_edt)).setText("Kololo");
        ((EditText) bank.findViewById(R.id.subcounty_edt)).setText("Nakasero");
        ((EditText) bank.findViewById(R.id.district_edt)).setText("Kampala");
        // With every field filled, saving moves to the employment page at index 2.
        bank.findViewById(R.id.save_btn).performClick();
        Phone.waitUntil("the employment page", () -> claim.viewPager.getCurrentItem() == 2);

        View history = page(claim, EmploymentHistoryFragment.class);
        ((EditText) history.findViewById(R.id.empNameEdt)).setText("Kitara Hardware Ltd");
        pickYear(claim, history.findViewById(R.id.empStartEdt));
        pickYear(claim, history.findViewById(R.id.empEndEdt));
        // The row must appear on screen before the page is saved.
        history.findViewById(R.id.btn_add_emp_row).performClick();
        Phone.waitUntil("the row", () -> Phone.screen(claim).contains("Kitara Hardware Ltd"));
        history.findViewById(R.id.save_btn).performClick();
        // Saving shows a dialog with a text field. Filling it and accepting ends the walk, which
        // the progress bar reaching 100 confirms.
        AlertDialog last = MainScreenTest.dialog();
        Phone.find(last.getWindow().getDecorView(), EditText.class).setText("Lakeside Traders Ltd");
        last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the last page", () -> claim.claimProgress.getProgress() == 100);
        return claim;
    }

    @Test
    public void draftIsShownWhenTheMemberComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainScreenTest.logIn(Phone.server().member("NS0001234567"));
        BenefitsClaimActivity claim = (BenefitsClaimActivity) fromDrawer(main, "Apply for my Benefits");
        chooseExemptedEmployment(claim);
        ((Spinner) claim.findViewById(R.id.spinner_payment)).setSelection(1);
        // Payment position 1 is later read back as Mobile Money. The phone field filled next must
        // also come back from the draft.
        Phone.idle();
        ((EditText) claim.findViewById(R.id.phone_edt)).setText("0712345678");
        attachLetters(claim);
        claim.findViewById(R.id.save_btn).performClick();
        Phone.waitUntil("the bank page", () -> claim.viewPager.getCurrentItem() == 1);
        // Two back presses leave the bank page and then the claim, which the assert confirms is
        // finishing.
        claim.onBackPressed();
        claim.onBackPressed();
        assertTrue(claim.isFinishing());

        // Reopening the claim must restore the draft. The type spinner is polled until position 2
        // returns, then payment and phone are compared.
        BenefitsClaimActivity again = (BenefitsClaimActivity) fromDrawer(main, "Apply for my Benefits");
        dismiss("You're 41 years old below 55");
        Spinner type = again.findViewById(R.id.spinner_bentype);
        Phone.waitUntil("the draft", () -> type.getSelectedItemPosition() == 2);
        assertEquals("Mobile Money", ((Spinner) again.findViewById(R.id.spinner_payment)).getSelectedItem());
        assertEquals("0712345678", ((EditText) again.findViewById(R.id.phone_edt)).getText().toString());
    }

    @Test
    public void claimConfirmedWithTheCodeShowsInTracking() throws Exception {
        // Starts from the end of the shared walk and waits for the biodata page at index 3.
        BenefitsClaimActivity claim = throughEmployment();
        Phone.waitUntil("the biodata page", () -> claim.viewPager.getCurrentItem() == 3);
        // The camera CaptureTest prepares serves the face capture, and the finally block closes it
        // even if the capture fails.
        CaptureTest camera = new CaptureTest();
        camera.cameraSeesAPicture();
        System.setProperty("firebase.ml.vision.faces", "1");
        try {
            Activity face = CaptureTest.startCapture(claim, R.id.addbtn_face);
            CaptureTest.dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            CaptureTest.returnTo(claim, face);
        } finally {
            camera.closeCamera();
        }
        Phone.waitUntil("the upload", () -> !claim.findViewById(R.id.loading_layout).isShown());
        // the identity card and the four fingers are picked from the gallery
        View biodata = page(claim, BenefitsClaimBiodataFragment.class);
        // Each of the national id and four finger buttons opens a chooser. Item 1 leads into the
        // crop flow that attachFromGallery completes.
        for (int button : new int[]{R.id.addbtn_nationalId, R.id.addbtn_leftthumb, R.id.addbtn_rightthumb,
                R.id.addbtn_leftindex, R.id.addbtn_rightindex}) {
            biodata.findViewById(button).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            attachFromGallery(claim);
        }
        // Confirming the save makes the server issue a claim code for the member, which is polled
        // for until it exists.
        biodata.findViewById(R.id.save_btn).performClick();
        MainScreenTest.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the code", () -> Phone.server().claimOtpOf("NS0001234567") != null);
        AlertDialog pin = MainScreenTest.dialog();
        // The code the server issued is typed into the pin dialog.
        Phone.find(pin.getWindow().getDecorView(), EditText.class).setText(Phone.server().claimOtpOf("NS0001234567"));
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the success", () -> message().contains("has been received"));
        // Takes the token after "Your claim ". For example, "Your claim R7 has been received"
        // gives R7. A message without that phrase comes back unchanged.
        String ref = message().replaceAll(".*Your claim (\\S+) .*", "$1");
        dismiss("has been received");
        assertTrue(claim.isFinishing());

        MainActivity main = null;
        // The last MainActivity in Phone.reached is used. If none was reached, main stays null and
        // fromDrawer fails.
        for (Activity a : Phone.reached) if (a instanceof MainActivity) main = (MainActivity) a;
        Activity tracking = fromDrawer(main, "Track Benefits Claim Status");
        RecyclerView list = tracking.findViewById(R.id.recycler_list);
        // Any non-empty timeline ends the wait. The new reference must then appear together with
        // the Application Received stage.
        Phone.waitUntil("the timeline", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String screen = Phone.screen(tracking);
        assertTrue(screen, screen.contains("Ref # " + ref) && screen.contains("Application Received"));
    }
}

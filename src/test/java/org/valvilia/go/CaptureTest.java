/*
 * Drives the benefits claim's capture screens under Robolectric: the selfie, the identity card and
 * the fingerprints. Each test publishes a generated picture and the detection results it wants
 * through system properties. It then opens a capture screen and checks what the screen saves and
 * what the claim page shows afterwards. Screens are reached in one of two ways: through the
 * biodata page, where startCapture records the sent intent in the shared static opened so that
 * returnTo can answer that same request, or by starting them directly with the extras the page
 * would send. Within a test, startCapture must therefore run before returnTo.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.UserProfileActivity;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.activities.benefits.facedetection.FaceActivity;
import org.valvilia.go.activities.benefits.facedetection.FingerPrintScanner;
import org.valvilia.go.activities.benefits.facedetection.ScanDocActivity;
import org.valvilia.go.fragments.benefits.BenefitsClaimBiodataFragment;
import org.valvilia.go.util.AppPreferences;

/** The capture screens of a benefits claim: the selfie, the identity card and the fingerprints. */
public class CaptureTest extends AppTest {

    /** A picture of a face: an oval on a dark ground. */
    private static File picture(int width, int height) throws Exception {
        // TYPE_INT_RGB starts all black, so only the oval gets painted. Its box is inset by a
        // twelfth of the width and a sixteenth of the height, and it spans five sixths by seven
        // eighths. For 48x64 that is a 40x56 oval from 4,4 to 44,60.
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(200, 170, 140));
        g.fillOval(width / 12, height / 16, width * 5 / 6, height * 7 / 8);
        g.dispose();
        // A temporary file lets each call choose its own size, and deleteOnExit removes it when
        // the test JVM ends.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return file;
    }

    @Before
    public void cameraSeesAPicture() throws Exception {
        // This runs before every test, so screens started directly, without the claim page, also
        // find the picture.
        System.setProperty("fotoapparat.image", picture(48, 64).getPath());
        // Granting camera and storage through the shadow application makes the screens' permission
        // checks report granted, so no request dialog gets in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeCamera() {
        // All three properties are cleared after every test, including those only some tests set.
        // This keeps a face count or card text from carrying over to the next test in the same
        // JVM.
        System.clearProperty("fotoapparat.image");
        System.clearProperty("firebase.ml.vision.faces");
        System.clearProperty("firebase.ml.vision.text");
    }

    /** The dialog showing the button. */
    static AlertDialog dialogWith(String button) {
        // The wait requires the latest dialog to be a showing AlertDialog whose positive button
        // reads the given text, so an earlier dialog is not taken for it. contentEquals compares
        // against the button's CharSequence directly.
        Phone.waitUntil("a dialog with " + button, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && button.contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The intent the claim page sent for the capture screen it opened. */
    private static Intent opened;

    /** The claim's last page, the biodata, reached through the wizard. */
    private static BenefitsClaimActivity biodataPage() throws Exception {
        // BenefitsTest walks the wizard through employment. The biodata page is item 3 of the view
        // pager, so the wait covers the switch to it.
        BenefitsClaimActivity claim = BenefitsTest.throughEmployment();
        Phone.waitUntil("the biodata page", () -> claim.viewPager.getCurrentItem() == 3);
        return claim;
    }

    private static View page(BenefitsClaimActivity claim) {
        // The biodata fragment's view is looked up inside the claim through BenefitsTest.
        return BenefitsTest.page(claim, BenefitsClaimBiodataFragment.class);
    }

    /** Taps the page's button (and the auto scan it offers) and opens the capture screen it starts. */
    static Activity startCapture(BenefitsClaimActivity claim, int button) throws Exception {
        page(claim).findViewById(button).performClick();
        // Only the face button goes straight to its screen. The others first show a list dialog,
        // answered here with its first item.
        if (button != R.id.addbtn_face) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A one-element array lets the lambda store what it polls for, since a lambda can only
        // read effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult consumes the recorded start, so it is kept the first
        // time it is non-null instead of being read again after the wait.
        Phone.waitUntil("the capture screen", () -> (started[0] = shadowOf(claim).getNextStartedActivityForResult()) != null);
        // The intent is kept in opened so returnTo answers this exact request. A second
        // startCapture overwrites it.
        opened = started[0].intent;
        // The screen is started with the page's own intent, so it gets exactly the extras the page
        // sent.
        return Phone.start(opened);
    }

    /** Hands the finished capture screen's result back to the page. */
    static void returnTo(BenefitsClaimActivity claim, Activity screen) {
        // The screen finishes by itself after saving, hence the wait on isFinishing. Its result
        // must be RESULT_OK before it is passed on.
        Phone.waitUntil("the capture saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult delivers the code and data to the claim as a reply to the recorded request
        // intent, the way the framework would on return.
        shadowOf(claim).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The page shows the capture and holds it, encoded, for the claim. */
    private static void shown(BenefitsClaimActivity claim, int image, int encoded) {
        TextView text = page(claim).findViewById(encoded);
        // The length check only tells an encoded image apart from an empty or short field; the
        // text itself is not compared.
        Phone.waitUntil("the encoded capture", () -> text.getText().length() > 100);
        // The image view must now hold a decoded bitmap.
        assertTrue(((ImageView) page(claim).findViewById(image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void selfieWithOneFaceIsSavedAndShownOnTheClaim() throws Exception {
        BenefitsClaimActivity claim = biodataPage();
        System.setProperty("firebase.ml.vision.faces", "1");
        Activity face = startCapture(claim, R.id.addbtn_face);
        // The selfie screen asks for confirmation, and accepting it saves the capture and finishes
        // the screen.
        dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(claim, face);

        // The saved path is read back from the benefits data in preferences and checked against
        // the file actually written.
        String path = new AppPreferences(face).getBenefitsData().facePhotoPath;
        assertTrue(path, path.endsWith("/claim/image.jpg") && new File(path).isFile());
        shown(claim, R.id.current_face, R.id.image_hex);
    }

    @Test
    public void selfieWithoutAFaceIsRetried() throws Exception {
        // Zero faces are reported here. No claim is built, so only the screen itself is checked.
        System.setProperty("firebase.ml.vision.faces", "0");
        // as the biodata page starts it
        Activity face = Phone.start(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class).putExtra("type", "face"));
        TextView status = face.findViewById(R.id.text_scan);
        // The retry is recognised by the exact status text the screen shows.
        Phone.waitUntil("the retry", () -> status.getText().toString().equals("Don't Shake!"));

        // A failed detection neither finishes the screen nor stores a path.
        assertFalse(face.isFinishing());
        assertEquals("", new AppPreferences(face).getBenefitsData().facePhotoPath);
    }

    @Test
    public void identityCardWithTwoFacesAndItsNumberIsSavedAndShownOnTheClaim() throws Exception {
        BenefitsClaimActivity claim = biodataPage();
        // Two faces plus card text with an ID line are reported. No dialog is answered, so the
        // scan screen must finish on its own once both checks pass.
        System.setProperty("firebase.ml.vision.faces", "2");
        System.setProperty("firebase.ml.vision.text", "REPUBLIC OF UGANDA\nNATIONAL ID CARD\nCM12345678ABCD");
        Activity scan = startCapture(claim, R.id.addbtn_nationalId);
        returnTo(claim, scan);

        String path = new AppPreferences(scan).getBenefitsData().nationalIdPhotoPath;
        // The card is saved under its own name in the same claim folder as the selfie.
        assertTrue(path, path.endsWith("/claim/national_id.jpg") && new File(path).isFile());
        shown(claim, R.id.national_id, R.id.image_hex2);
    }

    @Test
    public void cardWithoutANationalIdIsScannedAgain() throws Exception {
        System.setProperty("firebase.ml.vision.faces", "2");
        // Two faces are still reported but the text has no ID line, so only the text check can
        // cause the rescan.
        System.setProperty("firebase.ml.vision.text", "REPUBLIC OF UGANDA\nDRIVING PERMIT");
        // as the biodata page starts it
        Activity scan = Phone.start(new Intent(RuntimeEnvironment.getApplication(), ScanDocActivity.class).putExtra("type", "national_id"));
        TextView status = scan.findViewById(R.id.text_scan);
        // The status only has to start with the rescan prompt, whose letter case differs from the
        // selfie's retry text.
        Phone.waitUntil("the rescan", () -> status.getText().toString().startsWith("Don't SHAKE"));

        assertFalse(scan.isFinishing());
        assertEquals("", new AppPreferences(scan).getBenefitsData().nationalIdPhotoPath);
    }

    @Test
    public void fingerprintIsProcessedSavedAndShownOnTheClaim() throws Exception {
        BenefitsClaimActivity claim = biodataPage();
        // The thumb button goes through the list dialog inside startCapture.
        Activity scanner = startCapture(claim, R.id.addbtn_leftthumb);
        TextView status = scanner.findViewById(R.id.text_scan);
        // The wait is for the prompt shown once the print is processed, so the bitmap is read only
        // after that.
        Phone.waitUntil("the processed print", () -> status.getText().toString().equals("Patterns visible enough?"));
        // the adaptive threshold leaves only black and white
        Bitmap print = ((FingerPrintScanner) scanner).getProcessedBitmap();
        // Every pixel is checked. Masking with 255 keeps the lowest channel, which for a gray
        // pixel equals the others, so any value strictly between 0 and 255 fails and is reported
        // as the message.
        for (int x = 0; x < print.getWidth(); x++) {
            for (int y = 0; y < print.getHeight(); y++) {
                int gray = print.getPixel(x, y) & 255;
                assertTrue(gray + "", gray == 0 || gray == 255);
            }
        }
        // Saving asks for the same confirmation as the selfie.
        scanner.findViewById(R.id.btn_save).performClick();
        dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(claim, scanner);

        // The left thumb's path must end in its own file name and the file must exist.
        String path = new AppPreferences(scanner).getBenefitsData().leftThumbPhotoPath;
        assertTrue(path, path.endsWith("/claim/left_thumb.jpg") && new File(path).isFile());
        shown(claim, R.id.left_thumb, R.id.image_hex3);
    }

    @Test
    public void rightIndexAloneIsSavedForTheClaim() throws Exception {
        // as the biodata page starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerPrintScanner.class)
                .putExtra("type", "right_index").putExtra("requestCode", 16)
                .putExtra("imageFilename", "right_index").putExtra("messageVal", "Get Right Index");
        // These extras mirror what the page sends. With no claim page to hand the result to, the
        // result is checked on the screen itself.
        Activity scanner = Phone.start(intent);
        TextView status = scanner.findViewById(R.id.text_scan);
        Phone.waitUntil("the processed print", () -> status.getText().toString().equals("Patterns visible enough?"));
        scanner.findViewById(R.id.btn_save).performClick();
        dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait done inside returnTo elsewhere is done here directly.
        Phone.waitUntil("the print saved", scanner::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertTrue(new AppPreferences(scanner).getBenefitsData().rightIndexPhotoPath.endsWith("/claim/right_index.jpg"));
    }

    @Test
    public void profilePhotoPickedFromTheGalleryIsCroppedAndShown() throws Exception {
        // The photo dialog comes from the profile of a member known to the test server.
        UserProfileActivity profile = ProfileTest.openProfile(Phone.server().member("NS0001234567"));
        ImageView photo = profile.findViewById(R.id.profile_pic);
        // The old drawable is kept by identity, so the later check only needs a new object, not
        // particular pixels.
        Object before = photo.getDrawable();
        photo.performClick();
        ListView options = MainScreenTest.dialog().getListView();
        // performItemClick with a real row view runs the list's click listener for item 1 as a tap
        // would, and that opens the crop screen.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Activity crop = Phone.next(profile);
        crop.findViewById(R.id.btnChooseGallery).performClick();
        // No gallery opens. The pick intent is read off the crop screen and answered with a file
        // URI of a generated 600x800 picture.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(600, 800))));
        crop.findViewById(R.id.saveBtn).performClick();
        // Saving must finish the crop screen at once.
        assertTrue(crop.isFinishing());

        // back on the profile: the photo is the square under the overlay, of the 600x800 picture
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        // A pause and resume cycle stands for returning from the crop screen, and the profile
        // shows the new photo after it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        assertTrue(photo.getDrawable() != before);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Square output from a non-square picture shows the crop was applied, and more than 100
        // pixels wide rules out a tiny result.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertTrue(shown.getWidth() > 100);
    }
}

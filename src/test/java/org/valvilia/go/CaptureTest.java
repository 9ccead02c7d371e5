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
import org.robolectric.shadows.ShadowDialog;
import org.valvilia.go.activities.UserProfileActivity;
import org.valvilia.go.activities.benefits.facedetection.FaceActivity;
import org.valvilia.go.activities.benefits.facedetection.FingerPrintScanner;
import org.valvilia.go.activities.benefits.facedetection.ScanDocActivity;
import org.valvilia.go.util.AppPreferences;

/** The capture screens of a benefits claim: the selfie, the identity card and the fingerprints. */
public class CaptureTest extends AppTest {

    /** A picture of a face: an oval on a dark ground. */
    private static File picture(int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(200, 170, 140));
        g.fillOval(width / 12, height / 16, width * 5 / 6, height * 7 / 8);
        g.dispose();
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return file;
    }

    @Before
    public void cameraSeesAPicture() throws Exception {
        System.setProperty("fotoapparat.image", picture(48, 64).getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeCamera() {
        System.clearProperty("fotoapparat.image");
        System.clearProperty("firebase.ml.vision.faces");
        System.clearProperty("firebase.ml.vision.text");
    }

    /** The dialog showing the button. */
    private static AlertDialog dialogWith(String button) {
        Phone.waitUntil("a dialog with " + button, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && button.contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void selfieWithOneFaceIsSavedForTheClaim() throws Exception {
        System.setProperty("firebase.ml.vision.faces", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class).putExtra("type", "face");
        Activity face = Phone.start(intent);

        dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the selfie saved", face::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertTrue(shadowOf(face).getResultIntent().getBooleanExtra("hasBitmap", false));
        String path = new AppPreferences(face).getBenefitsData().facePhotoPath;
        assertTrue(path, path.endsWith("/claim/image.jpg") && new File(path).isFile());
    }

    @Test
    public void selfieWithoutAFaceIsRetried() throws Exception {
        System.setProperty("firebase.ml.vision.faces", "0");
        Activity face = Phone.start(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class).putExtra("type", "face"));
        TextView status = face.findViewById(R.id.text_scan);
        Phone.waitUntil("the retry", () -> status.getText().toString().equals("Don't Shake!"));

        assertFalse(face.isFinishing());
        assertEquals("", new AppPreferences(face).getBenefitsData().facePhotoPath);
    }

    private static Activity scanCard(String text) throws Exception {
        System.setProperty("firebase.ml.vision.faces", "2");
        System.setProperty("firebase.ml.vision.text", text);
        return Phone.start(new Intent(RuntimeEnvironment.getApplication(), ScanDocActivity.class).putExtra("type", "national_id"));
    }

    @Test
    public void identityCardWithTwoFacesAndItsNumberIsSavedForTheClaim() throws Exception {
        Activity scan = scanCard("REPUBLIC OF UGANDA\nNATIONAL ID CARD\nCM12345678ABCD");
        Phone.waitUntil("the card saved", scan::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(shadowOf(scan).getResultIntent().getBooleanExtra("hasBitmap", false));
        String path = new AppPreferences(scan).getBenefitsData().nationalIdPhotoPath;
        assertTrue(path, path.endsWith("/claim/national_id.jpg") && new File(path).isFile());
    }

    @Test
    public void cardWithoutANationalIdIsScannedAgain() throws Exception {
        Activity scan = scanCard("REPUBLIC OF UGANDA\nDRIVING PERMIT");
        TextView status = scan.findViewById(R.id.text_scan);
        Phone.waitUntil("the rescan", () -> status.getText().toString().startsWith("Don't SHAKE"));

        assertFalse(scan.isFinishing());
        assertEquals("", new AppPreferences(scan).getBenefitsData().nationalIdPhotoPath);
    }

    @Test
    public void fingerprintIsProcessedAndSavedForTheClaim() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerPrintScanner.class)
                .putExtra("type", "left_thumb").putExtra("requestCode", 13)
                .putExtra("imageFilename", "left_thumb").putExtra("messageVal", "Left Thumb");
        Activity scanner = Phone.start(intent);
        TextView status = scanner.findViewById(R.id.text_scan);
        Phone.waitUntil("the processed print", () -> status.getText().toString().equals("Patterns visible enough?"));
        scanner.findViewById(R.id.btn_save).performClick();
        dialogWith("LOOKS GOOD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitUntil("the print saved", scanner::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        String path = new AppPreferences(scanner).getBenefitsData().leftThumbPhotoPath;
        assertTrue(path, path.endsWith("/claim/left_thumb.jpg") && new File(path).isFile());
        // the adaptive threshold leaves only black and white
        Bitmap print = ((FingerPrintScanner) scanner).getProcessedBitmap();
        for (int x = 0; x < print.getWidth(); x++) {
            for (int y = 0; y < print.getHeight(); y++) {
                int gray = print.getPixel(x, y) & 255;
                assertTrue(gray + "", gray == 0 || gray == 255);
            }
        }
    }

    @Test
    public void profilePhotoPickedFromTheGalleryIsCroppedAndShown() throws Exception {
        UserProfileActivity profile = ProfileTest.openProfile(Phone.server().member("NS0001234567"));
        ImageView photo = profile.findViewById(R.id.profile_pic);
        Object before = photo.getDrawable();
        photo.performClick();
        ListView options = MainScreenTest.dialog().getListView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Activity crop = Phone.next(profile);
        crop.findViewById(R.id.btnChooseGallery).performClick();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(600, 800))));
        crop.findViewById(R.id.saveBtn).performClick();
        assertTrue(crop.isFinishing());

        // back on the profile: the photo is the square under the overlay, of the 600x800 picture
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        assertTrue(photo.getDrawable() != before);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        assertTrue(shown.getWidth() > 100);
    }
}

/*
 * Tests of the app's Firebase messaging service. First, a data message posts notification 1, whose
 * content intent opens MainActivity with the text in a dialog. Second, a token received before
 * anyone logs in is kept and reaches the server under the member who logs in afterwards.
 */
package org.valvilia.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.server.Members;

/** A push message shows a notification that opens the main screen with the message. */
public class PushTest extends AppTest {

    @Test
    public void pushMessageOpensTheMainScreenWithIt() throws Exception {
        CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("message", "Your statement is ready").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The message is expected under notification id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals("nssfgo", shown.getChannelId());

        // getSavedIntent gives the intent the PendingIntent wraps, which is then started as a tap
        // on the notification would.
        MainActivity main = (MainActivity) Phone.start(shadowOf(shown.contentIntent).getSavedIntent());
        TextView message = MainScreenTest.dialog().findViewById(android.R.id.message);
        assertEquals("Your statement is ready", message.getText().toString());
        assertNotNull(main);
    }

    @Test
    public void aTokenGivenBeforeLoginIsKeptAndSentWithTheMember() throws Exception {
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onNewToken("token-before-login");
        Members.Member member = Phone.server().member("NS0009876543");
        MainScreenTest.logIn(member);
        // The token reaches the server asynchronously after login, so the test polls the server's
        // record.
        Phone.waitUntil("the token", () -> "token-before-login".equals(Phone.server().gcmTokenOf(member.id())));
    }
}

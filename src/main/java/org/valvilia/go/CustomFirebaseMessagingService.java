/*
 * Handles Firebase Cloud Messaging callbacks. When a new token arrives, it is saved to preferences
 * and, if a user id is stored, posted through Volley to AppUtils.waterMelonConfig with
 * cmd=updateFCMToken, the token under a field name taken from the native list, and userId. When a
 * message arrives and notifications are enabled, a notification is built. A notification payload
 * gets its text from a JSON body, and a data-only payload opens MainActivity with the message in
 * extras. Both paths post on the channel from notificationChannel.
 */
package org.valvilia.go;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Spanned;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.activities.Splash;
import org.valvilia.go.util.AppPreferences;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = CustomFirebaseMessagingService.class.getSimpleName();
  /**
   * Replaced with a fresh queue on every sendTokenToServer call, so no queue is reused between
   * tokens.
   */
  private RequestQueue requestQueue;
  @Override
  public void onNewToken(@NonNull String refreshedToken) {
    super.onNewToken(refreshedToken);

    // Saving the token is retried once with a new AppPreferences if the first attempt throws. A
    // second failure is only logged, and the send step below still runs.
    try {
      new AppPreferences(this).setGcmRegId(refreshedToken);
    } catch (Exception e) {
      try {
        new AppPreferences(this).setGcmRegId(refreshedToken);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    try {
      // The token is sent only once a user id is stored. If reading preferences throws here, the
      // id is read from the preferences that Splash holds instead.
      if(new AppPreferences(this).getId().length() > 0)
      sendTokenToServer(refreshedToken);
    } catch (Exception e) {
      e.printStackTrace();
      if(Splash.getAppPreferences().getId().length() > 0)
        sendTokenToServer(refreshedToken);
    }

  }
  private void sendTokenToServer(final String refreshedToken) {
    requestQueue = Volley.newRequestQueue(getApplicationContext());
    AppPreferences appPreferences = new AppPreferences(getApplicationContext());
    StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
      AppUtils.waterMelonConfig, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          // The reply is parsed as JSON and the field named by entry 34 of the native list is
          // read. A non-JSON reply or a missing field is only logged.
          String responce = jsonObject.getString(APP._instance.adfad()[34]);
          if (responce.contentEquals("ok")) {
            String token_status = APP._instance.adfadfepoou()[1];
          } else {
            String token_status = APP._instance.adfadfepoou()[1];
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError){
        // Any network or server error is shown to the user as a long toast that contains the error
        // text.
        Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "updateFCMToken");
                // The form field name for the token comes from entry 28 of the native comma list.
                params.put(APP._instance.adfad()[28], refreshedToken);
                try {
                    AppPreferences appPreferences = new AppPreferences(CustomFirebaseMessagingService.this);
                    params.put("userId", appPreferences.getId());
                } catch(Exception e) {
                    e.printStackTrace();
                    params.put("userId", Splash.getAppPreferences().getId());
                }
                return params;
            }
        };
    requestQueue.add(stringRequest);
  }
  /** The channel the app's notifications go to (Android 8 and later show none without one). */
  private String notificationChannel() {
    // Channels exist only from API 26. Creating a channel whose id already exists does not add a
    // second one, so this runs on every notification.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
              new android.app.NotificationChannel("nssfgo", "Updates", NotificationManager.IMPORTANCE_DEFAULT));
    }
    return "nssfgo";
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    String from = remoteMessage.getFrom();
    AppPreferences appPreferences = new AppPreferences(CustomFirebaseMessagingService.this);
    // When the user has turned notifications off in preferences, the message is dropped and
    // nothing is shown.
    if(appPreferences.isNotificationOn()) {
      RemoteMessage.Notification notification = remoteMessage.getNotification();
      if(notification != null) {
        // Defaults apply unless the body parses as JSON with a "message" key. For example, title
        // "News" with body {"message":"Hi"} gives title News and text Hi. A plain body "Hi" throws
        // first, leaving title NSSFGO and text "NSSFGO Update!".
        String title = "NSSFGO";
        remoteMessage.getNotification().getTitle();
        String message = remoteMessage.getNotification().getBody();
        String text = "NSSFGO Update!";
        try {
          JSONObject jsonObject = new JSONObject(remoteMessage.getNotification().getBody());
          text = jsonObject.getString("message");
          title = remoteMessage.getNotification().getTitle();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The text is treated as HTML, so markup in the message is rendered as styled text.
        Spanned spanned = AppUtils.toSpannedHtml(text);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once, and CLEAR_TOP reuses an open
        // MainActivity instead of stacking a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, notificationChannel());
        mBuilder.setSmallIcon(R.drawable.ic_stat_status_icon).setContentTitle(title);
        mBuilder.setContentText(spanned);
        mBuilder.setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Id 0 makes each notification-payload message replace the previous one. Data messages use
        // id 1, so the two kinds never replace each other.
        notificationManager.notify(0, mBuilder.build());
      } else {
        // Data-only path: the text comes from the "message" data key and is null when that key is
        // absent.
        String message = remoteMessage.getData().get("message");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, MainActivity.class);
        // MainActivity receives the same text under two keys, plus "available" set to "ok".
        resultIntent.putExtra("message", message);
        resultIntent.putExtra("nssfgomessage", message);
        resultIntent.putExtra("available", "ok");
        // FLAG_UPDATE_CURRENT swaps in the newest extras when a matching PendingIntent with
        // request code 0 already exists.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, notificationChannel());
        mBuilder.setSmallIcon(R.drawable.ic_stat_status_icon).setContentTitle("NSSFGO");
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message);
        mBuilder.setStyle(bigStyle);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setContentText(message).setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(1, mBuilder.build());
      }
    }
  }
}

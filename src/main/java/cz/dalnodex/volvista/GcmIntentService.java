package cz.dalnodex.volvista;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.lorvalin.volvista.R;

public class GcmIntentService extends IntentService {
	public static final int MESSAGE_NOTIFICATION_ID = 567;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {		

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// The getMessageType() intent parameter must be the intent you receive in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely
			 * that GCM will be extended in the future with new message
			 * types, just ignore any message types you're not interested
			 * in, or that you don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// If it's a regular GCM message, show a notification.
				sendNotification(extras);
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	// Post a notification with the received message.
	private void sendNotification(Bundle extra) {
		
		String message = extra.getString("message");
		String type = extra.getString("type");
		
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("type", type).putExtra("text", message), PendingIntent.FLAG_UPDATE_CURRENT);
		
		int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("VOLVISTA").setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
				.setDefaults(defaults).setTicker(message).setAutoCancel(true);
		
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(MESSAGE_NOTIFICATION_ID, mBuilder.build());
	}
}

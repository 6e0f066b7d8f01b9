/*
 * Feeds push messages along the path Android would use. A RECEIVE broadcast reaches the app, the
 * app starts a service, and that service posts a notification whose content intent then starts
 * MainActivity. push returns the notification and open builds MainActivity from its saved intent,
 * so the notification can be inspected before it is opened. endProcess clears the Globals fields a
 * fresh process would lack but leaves stored preferences and cars in place. This checks what
 * MainActivity restores when it is started only from a notification.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A push message, delivered as Android would, becomes a notification that opens
 * MainActivity on the screen of its type.
 */
public class PushTest extends AppTestBase {

	/** Delivers a push broadcast, runs the service it starts and gives the notification posted. */
	private Notification push(String type, String message) {
		Application app = (Application) context;
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("message", message).putExtra("type", type).putExtra("id", "7"));
		idleFor(100);
		// Robolectric records started services without running them, so the service is built and
		// run directly here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent runs on the test thread, so the notification exists as soon as it
		// returns.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the fixed id the service posts under.
		return shadowOf(nm).getNotification(GcmIntentService.MESSAGE_NOTIFICATION_ID);
	}

	/** Opens what the notification's intent opens. */
	private void open(Notification notification) {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		// Writes the app's preferences file directly, because endProcess may have left
		// Globals.prefs null.
		context.getSharedPreferences("cz.dalnodex.volvista", Context.MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		idleFor(1000);
	}

	/** The app's process ends: what SplashActivity and MainActivity set is gone, what they stored stays. */
	private static void endProcess() {
		// Nulling prefs and mUniqueID makes MainActivity load them itself.
		Globals.prefs = null;
		Globals.mUniqueID = null;
		Globals.isDataDownloaded = false;
		Globals.CarUserList.clear();
		Globals.actualActivity = null;
	}

	@Test
	public void aPushTappedAfterTheProcessEndedOpensItsScreenForTheStoredDevice() throws Exception {
		Globals.prefs.edit().putString("UUID", "stored-device").commit();
		storeCar("YV1DZ40C8D2284615", "Jan", Autosalons.DEJVICE);
		endProcess();
		open(push("cars", "Blíží se STK"));
		assertTrue(current() instanceof DetailMyCarFragment);
		assertEquals("Blíží se STK", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The device id is restored from stored preferences, not taken from the push.
		assertEquals("stored-device", Globals.mUniqueID);
		assertNotNull(smsCode("YV1DZ40C8D2284615"));

		endProcess();
		open(push("news", "Nové akce v salonu"));
		assertTrue(current() instanceof MyDealerFragment);
	}

	@Test
	public void newsPushNotifiesAndOpensTheDealerTabWithAFreshDownload() {
		Notification notification = push("news", "Nové akce v salonu");
		assertEquals("Nové akce v salonu", shadowOf(notification).getContentText().toString());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("news", intent.getStringExtra("type"));
		assertEquals("Nové akce v salonu", intent.getStringExtra("text"));

		// Deleting the news file shows that opening the dealer tab downloads it again.
		Globals.fileNews.delete();
		open(notification);
		assertTrue(current() instanceof MyDealerFragment);
		assertEquals(0, MainActivityTest.marked());
		assertTrue(Globals.fileNews.exists());
		assertTrue(((MyDealerFragment) current()).getListAdapter().getCount() > 0);
	}

	@Test
	public void carsPushOpensTheCarDetailWithTheMessageOrRegistration() throws Exception {
		Notification notification = push("cars", "Blíží se STK");
		open(notification);
		// With no car stored, a cars push falls back to the no-car screen and shows no message.
		assertTrue(current() instanceof MyVolvoFragment);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		storeCar("YV1DZ40C8D2284615", "Jan;1234", Autosalons.DEJVICE);
		// The same notification, opened again after a car is stored, reaches the car's detail and
		// shows the message in a dialog.
		open(notification);
		assertTrue(current() instanceof DetailMyCarFragment);
		assertEquals("Blíží se STK", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

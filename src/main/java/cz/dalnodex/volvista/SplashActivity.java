package cz.dalnodex.volvista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.lorvalin.volvista.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Splash screen shown for 5 s, then opens UserInformation or MainActivity depending on the
 * "firstRun" flag. Meanwhile it sets up a persistent device UUID, GCM registration and the daily
 * data download.
 */
public class SplashActivity extends SherlockActivity {

	private final int SPLASH_DISPLAY_LENGHT = 5000;
	private final int ANIMATION_START_DELAY = 1000;
	private final int GRADIENT_START_DELAY = 1000;
	private static final String PROPERTY_REG_ID = "regID";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	TranslateAnimation moveRightToLeft = null;
	Context context;
	ImageView logo = null;
	ImageView gradient = null;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String EXTRA_MESSAGE = "message";

	AtomicInteger msgId = new AtomicInteger();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.splash_screen);

		context = this;

		logo = (ImageView) findViewById(R.id.volvista_logo);
		gradient = (ImageView) findViewById(R.id.gradient);

		Globals.prefs = getSharedPreferences("cz.dalnodex.volvista", // package
				Context.MODE_PRIVATE);

		// The UUID is generated only when none is stored and is then committed, so every later
		// launch reuses the same id until the preferences are cleared.
		Globals.mUniqueID = Globals.prefs.getString("UUID", null);
		if (Globals.mUniqueID == null) {
			Globals.mUniqueID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = Globals.prefs.edit();
			editor.putString("UUID", Globals.mUniqueID);
			editor.commit();
		}

		// Without Play Services, neither registration nor RetreiveDataTask runs on this launch.
		// The splash timer still navigates onward.
		if (checkPlayServices()) {
			Globals.gcm = GoogleCloudMessaging.getInstance(this);
			Globals.GCM_ID = getRegistrationId(this);

			// An empty id means no stored registration, or one from another app version.
			// Registration then starts the download itself, so the news request carries the new
			// id.
			if (Globals.GCM_ID.isEmpty()) {
				registerInBackground();
			} else {
				new RetreiveDataTask().execute("");
			}
		}

		// handler s časom na zobrazenie SplashScreen
		new Handler().postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

			@Override
			public void run() {
				// na základe tejto info sa zobrazí kam sa používateľ dostane
				// ak true znamená že ešte nezadal data - zobrazí info obrazovku
				// ak false - zadal, tak sa zobrazi konkrétna aktivita
				boolean firstRun = Globals.prefs.getBoolean("firstRun", true);

				// Start your app main activity
				Intent mainIntent = null;

				// firstRun defaults to true when the key is absent, so a fresh install goes to
				// UserInformation. The flag is read at navigation time, 5 s after onCreate.
				if (firstRun) {
					mainIntent = new Intent(SplashActivity.this, UserInformation.class);

				} else {
					mainIntent = new Intent(SplashActivity.this, MainActivity.class);
				}
				startActivity(mainIntent);

				// close this activity
				finish();
			}
		}, SPLASH_DISPLAY_LENGHT);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Slides the logo from 500 px to the right into place over 2 s, starting 1 s after
				// onCreate. fillAfter keeps it at the end position.
				moveRightToLeft = new TranslateAnimation(500f, 0f, 0f, 0f);
				moveRightToLeft.setDuration(2000);
				moveRightToLeft.setFillAfter(true);

				logo.setImageResource(R.drawable.img_volvista);
				logo.startAnimation(moveRightToLeft);

			}
		}, ANIMATION_START_DELAY);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				gradient.setImageResource(R.drawable.img_placeholder);
				// Fades the gradient from transparent to opaque over 1 s, starting at the same 1 s
				// mark as the logo slide.
				AlphaAnimation anim = new AlphaAnimation(0f, 1f);
				anim.setDuration(1000);
				anim.setFillAfter(true);

				gradient.startAnimation(anim);
			}
		}, GRADIENT_START_DELAY);

	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable error shows the resolution dialog; any other
		// error finishes the activity. Both cases return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SplashActivity.this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, SplashActivity.this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// The version code is stored next to the id so getRegistrationId can discard the id after
		// an app update.
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = Globals.prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = Globals.prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			return "";
		}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = Globals.prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the
	 * application's shared preferences.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				if (Globals.gcm == null) {
					Globals.gcm = GoogleCloudMessaging.getInstance(context);
				}
				try {
					// On IOException GCM_ID keeps the empty string set in onCreate. That empty id
					// is stored, so the next launch registers again, and the download still runs.
					Globals.GCM_ID = Globals.gcm.register(SENDER_ID);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				// Persist the regID - no need to register again.
				storeRegistrationId(context, Globals.GCM_ID);
				// Started from the background thread only after register returns, so the news URL
				// includes the fresh id.
				new RetreiveDataTask().execute("");

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	class RetreiveDataTask extends AsyncTask<String, Void, String> {
		@Override
		public String doInBackground(String... urls) {
			String s = "";

			try {

				// "time" holds the last fetch in ms. Its default 0 makes the first run always
				// download. Example: last fetch Monday 10:00 means the next fetch happens only
				// after Tuesday 10:00.
				Long milisecPrev = Globals.prefs.getLong("time", 0);
				Calendar calActual = Calendar.getInstance();
				Calendar calPrev = Calendar.getInstance();
				calPrev.setTimeInMillis(milisecPrev);
				calPrev.add(Calendar.DATE, 1);

				// Stays false while files are being written. ShowDataTask in
				// TelephoneContactsFragment polls this flag before reading the cached files.
				Globals.isDataDownloaded = false;

				// data are refreshed at most once a day
				if (calPrev.before(calActual)) {
					if (!Globals.dirData.exists()) {
						Globals.dirData.mkdirs();
					}

					// Each list is tried; the fetch time is saved only when all of them arrived, so a
					// failed download is tried again on the next launch.
					boolean downloaded = downloadData("https://api.dealer-backend.example/restapi/newslist?gcm=" + Globals.GCM_ID
							+ "&devos=android&udid=" + Globals.mUniqueID, Globals.fileNews);
					downloaded &= downloadData("https://api.dealer-backend.example/restapi/dealerslist", Globals.fileDealers);
					downloaded &= downloadData("https://api.dealer-backend.example/restapi/adviceslist", Globals.fileAdvices);
					downloaded &= downloadData("https://api.dealer-backend.example/restapi/catalogslist", Globals.fileCatalogs);
					downloaded &= downloadData("https://api.dealer-backend.example/restapi/contactslist", Globals.fileContacts);
					downloaded &= downloadData("https://api.dealer-backend.example/restapi/indicatorslist", Globals.fileIndicators);

					if (downloaded) {
						SharedPreferences.Editor editor = Globals.prefs.edit();
						editor.putLong("time", calActual.getTimeInMillis());
						editor.commit();
					}
				}

				// Set to true even when no download was due or one failed, so waiting screens read
				// the existing files. If an exception escapes earlier, the flag stays false and the
				// task returns "".
				Globals.isDataDownloaded = true;

				s = "OK";

			} catch (Exception e) {
			}

			return s;
		}

		/**
		 * Downloads the content of the given URL into a file.
		 * 
		 * @param URL
		 *            url
		 * @param file
		 *            target file
		 * @return true when the whole body of a successful response is in the file
		 */
		private boolean downloadData(String URL, File file) {
			// A complete successful response replaces the target file; otherwise the file stays as
			// it was.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);

			// zavolame metody pre nastavenie hlavičky requestu

			String locale = Locale.getDefault().getLanguage();

			// Sends the device's two-letter language code, e.g. "cs" or "en".
			httpGet.addHeader("Accept-Language", locale);

			File part = new File(file.getPath() + ".part");
			InputStream inputStream = null;
			OutputStream stream = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return false;
				}

				HttpEntity httpEntity = httpResponse.getEntity();

				inputStream = httpEntity.getContent();

				stream = new BufferedOutputStream(new FileOutputStream(part));

				byte[] buffer = new byte[1024];

				int length;

				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((length = inputStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}

				if (stream != null) {
					stream.flush();
					stream.close();
				}

				inputStream.close();

				return part.renameTo(file);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) stream.close();
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
				}
				part.delete();
			}
			return false;
		}

	}

}

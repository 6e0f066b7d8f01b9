package cz.dalnodex.volvista;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import cz.dalnodex.volvista.db.CarsDataSource;
import cz.lorvalin.volvista.R;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for every test: the media layer knows the app's sounds, background tasks run
 * in line, and the static state a test relies on starts empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.Network.class)
public abstract class AppTestBase {
	protected Context context;

	/**
	 * The network as the app's HTTP client meets it: the backend, or while a test says so no
	 * connection at all or the server's error page (HTTP 503) for every request.
	 */
	@Implements(DefaultRequestDirector.class)
	public static class Network {
		static boolean noConnection, serverError;
		@RealObject
		private DefaultRequestDirector director;

		@Implementation
		protected HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
				throws HttpException, IOException {
			if (noConnection) {
				throw new IOException("no connection");
			}
			if (serverError) {
				HttpResponse page = new BasicHttpResponse(HttpVersion.HTTP_1_1, 503, "Service Unavailable");
				page.setEntity(new StringEntity("<html><body>Service Unavailable</body></html>"));
				return page;
			}
			return reflector(Director.class, director).execute(target, request, context);
		}
	}

	@ForType(DefaultRequestDirector.class)
	interface Director {
		@Direct
		HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException, IOException;
	}

	@Before
	public void setUpHost() {
		context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Globals.prefs = context.getSharedPreferences("cz.dalnodex.volvista", Context.MODE_PRIVATE);
		Globals.mUniqueID = "test-device";
		Globals.GCM_ID = "";
		Globals.CarUserList.clear();
		Globals.selectedCarIndex = 0;
		Globals.carIndexPager = 0;
		Globals.actualAutosalon = Autosalons.PRUHONICE;
		Globals.isDataDownloaded = true;
		Network.noConnection = false;
		Network.serverError = false;
		Globals.servisFragmentShow = false;
		Globals.DealerList.clear();
		Globals.NewsList.clear();
		Globals.AdvicesList.clear();
		Globals.CatalogsList.clear();
		Globals.IndicatorsList.clear();
		Globals.ContactsList.clear();
	}

	/** Lets the main looper's clock run on, as time passes on a device. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the app once through SplashActivity, whose daily download writes the six lists. */
	protected void downloadLists() {
		Globals.prefs.edit().remove("time").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		idleFor(5000);
	}

	/** Stores a car of the backend's data as a registration and salon choice leave it. */
	protected void storeCar(String vin, String user, Autosalons salon) throws IOException {
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		cars.addCar(backendCar(vin).toString(), user, salon.toString());
		cars.close();
	}

	/** The backend's RootCarInfo of that car. */
	protected static JsonObject backendCar(String vin) throws IOException {
		try (Reader reader = new FileReader("stubs/backend/data/cars.json")) {
			for (JsonElement car : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("cars")) {
				if (car.getAsJsonObject().getAsJsonObject("detail").get("vin").getAsString().equals(vin)) {
					return car.getAsJsonObject();
				}
			}
		}
		throw new IllegalArgumentException(vin);
	}

	/** MainActivity as a later run opens it, its first screen shown. */
	protected MainActivity startMain() {
		Globals.prefs.edit().putBoolean("firstRun", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(1000);
		return main;
	}

	/** Chooses that item of the current screen's options menu. */
	protected void menu(int id) {
		((SherlockFragment) current()).onOptionsItemSelected(new ActionMenuItem(context, 0, id, 0, 0, ""));
		idleFor(1000);
	}

	/** The screen in the fragment container. */
	protected static Fragment current() {
		return Globals.fm.findFragmentById(R.id.fragment_container);
	}

	/** The last SMS code the backend replacement wrote to its log for that car and this device. */
	protected static String smsCode(String vin) throws IOException {
		Matcher m = Pattern.compile("SMS code ([0-9]+) vin=" + vin + " udid=" + Globals.mUniqueID + "\n")
				.matcher(new String(Files.readAllBytes(Paths.get("target/backend/backend.log")), "UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}
}

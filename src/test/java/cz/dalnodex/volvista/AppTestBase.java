package cz.dalnodex.volvista;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The host's part for every test: the media layer knows the app's sounds, background tasks run
 * in line, and the static state a test relies on starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context;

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
}

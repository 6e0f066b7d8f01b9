/*
 * Starts SplashActivity, lets the looper run, and reads which activity it started. The tests check
 * where it leads, what it keeps in preferences and when it downloads the six lists. Each case is
 * set up by reading and writing the preference keys firstRun, UUID, regID, appVersion and time
 * directly. Removing time makes a launch download again, and a different appVersion makes it
 * register for push anew. Downloaded files are parsed back with the same gson and root types, and
 * each must hold a non-empty list.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cz.dalnodex.volvista.json.RootAdvices;
import cz.dalnodex.volvista.json.RootCatalogs;
import cz.dalnodex.volvista.json.RootContacts;
import cz.dalnodex.volvista.json.RootDealers;
import cz.dalnodex.volvista.json.RootIndicators;
import cz.dalnodex.volvista.json.RootNews;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;

/**
 * The launch through SplashActivity.
 */
public class SplashActivityTest extends AppTestBase {

	private Intent launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Lets the main looper run 5000 ms, so the splash has started its next activity before
		// that is read.
		idleFor(5000);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunLeadsToUserInformationLaterRunsToMainActivity() {
		assertEquals(UserInformation.class.getName(), launch().getComponent().getClassName());

		Globals.prefs.edit().putBoolean("firstRun", false).commit();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void deviceIdAndPushRegistrationAreKeptBetweenLaunches() {
		launch();
		String uuid = Globals.prefs.getString("UUID", null);
		// regID defaults to empty, so a missing id fails the isEmpty check instead of throwing.
		String regId = Globals.prefs.getString("regID", "");
		assertNotNull(uuid);
		assertFalse(regId.isEmpty());
		assertEquals(1, Globals.prefs.getInt("appVersion", 0));

		launch();
		assertEquals(uuid, Globals.prefs.getString("UUID", null));
		// The second launch keeps the stored id in Globals.GCM_ID and does not register again.
		assertEquals(regId, Globals.GCM_ID);

		// a registration of another app version is dropped and made anew
		Globals.prefs.edit().putInt("appVersion", 0).commit();
		// register appends a random UUID, so a fresh registration gives a different id.
		launch();
		assertNotEquals(regId, Globals.prefs.getString("regID", ""));
	}

	@Test
	public void firstLaunchDownloadsTheSixListsOncePerDay() throws Exception {
		Globals.prefs.edit().remove("time").commit();
		File[] files = { Globals.fileNews, Globals.fileDealers, Globals.fileAdvices, Globals.fileCatalogs,
				Globals.fileContacts, Globals.fileIndicators };
		Class<?>[] roots = { RootNews.class, RootDealers.class, RootAdvices.class, RootCatalogs.class,
				RootContacts.class, RootIndicators.class };
		for (File f : files) {
			f.delete();
		}
		launch();
		for (int i = 0; i < files.length; i++) {
			try (Reader reader = new FileReader(files[i])) {
				Object root = Globals.gson.fromJson(reader, roots[i]);
				// Each root type needs a public field named list; reflection reads it, so one loop
				// covers all six types.
				assertFalse(((java.util.List<?>) root.getClass().getField("list").get(root)).isEmpty());
			}
		}

		// a second launch the same day downloads nothing
		Globals.fileNews.delete();
		launch();
		// The news file stays deleted, which shows the same-day launch downloaded nothing.
		assertFalse(Globals.fileNews.exists());
	}

	@Test
	public void aFailedDownloadKeepsTheListsItHadAndIsTriedAgainOnTheNextLaunch() throws Exception {
		downloadLists();
		byte[] news = Files.readAllBytes(Globals.fileNews.toPath());
		Globals.prefs.edit().remove("time").commit();
		Network.serverError = true;
		launch();
		assertArrayEquals(news, Files.readAllBytes(Globals.fileNews.toPath()));
		// The download time stays unset after the failure, so the next launch tries again;
		// isDataDownloaded is still set.
		assertEquals(0, Globals.prefs.getLong("time", 0));
		assertTrue(Globals.isDataDownloaded);
	}
}

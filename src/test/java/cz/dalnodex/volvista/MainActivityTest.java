/*
 * Drives MainActivity through Robolectric as a user would, and checks which fragment current()
 * reports and which tab icon is marked. The helpers reach the rotation menu through the shared
 * Globals.mRotationMenu. Its child 1 is the strip of tabs and its child 0 is the page area. open
 * presses a tab and then a page button, letting the main looper run after each press. marked works
 * out the chosen tab from the drawable resource on tab 0's icon alone. Cars and lists are prepared
 * before startMain, because the screen chosen at start depends on them.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import cz.dalnodex.volvista.menu.Menu;
import cz.dalnodex.volvista.menu.TestAdapter;
import cz.lorvalin.volvista.R;

import java.util.Collections;

/**
 * The first run's help overlay, and the rotation menu's tabs, page buttons and Back.
 */
public class MainActivityTest extends AppTestBase {
	/**
	 * Page button ids, indexed by open's button argument: 0 left, 1 center, 2 right.
	 */
	private static final int[] BUTTONS = { R.id.ImageViewLeft, R.id.imageViewCenter, R.id.imageViewRight };

	/**
	 * ViewGroup.getChildAt returns null when i is past the last tab, so a wrong index fails later
	 * with a NullPointerException at performClick.
	 */
	static View tab(int i) {
		return ((ViewGroup) Globals.mRotationMenu.getChildAt(1)).getChildAt(i);
	}

	/** Presses a tab, then a button of its page, as a finger would. */
	static void open(int tab, int button) {
		tab(tab).performClick();
		// Lets queued main-looper work run for 1000 ms, so the tab's page is in place before its
		// button is looked up by id.
		idleFor(1000);
		Globals.mRotationMenu.findViewById(BUTTONS[button]).performClick();
		idleFor(1000);
	}

	/** The tab whose icons are marked as chosen. */
	static int marked() {
		// Only tab 0's icon is inspected; its resource id alone tells which tab is chosen.
		int res = shadowOf(((ImageView) tab(0).findViewById(R.id.menuItemImg)).getDrawable()).getCreatedFromResId();
		// Any drawable other than tab_1_1 and tab_1_2 counts as tab 2, so an unexpected icon reads
		// as 2 rather than failing here.
		return res == R.drawable.tab_1_1 ? 0 : res == R.drawable.tab_1_2 ? 1 : 2;
	}

	/** The first view of that type in the tree, or null. */
	static <T> T find(View v, Class<T> type) {
		// Pre-order depth-first search: the view is checked before its children, so a matching
		// parent wins over a matching descendant.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		// The instanceof check in the loop condition ends the loop at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void firstRunShowsTheHelpOnceAndItsButtonClosesIt() {
		// UserInformation runs first, so MainActivity is built from the exact intent it starts, as
		// on a first launch.
		UserInformation info = Robolectric.buildActivity(UserInformation.class).setup().get();
		info.findViewById(R.id.imageButton1).performClick();
		assertTrue(info.isFinishing());
		Intent next = shadowOf(info).getNextStartedActivity();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idleFor(1000);
		View decor = main.getWindow().getDecorView();
		// The first Button anywhere in the decor is taken to be the help's close button; the null
		// check after the click shows it was the only one.
		find(decor, Button.class).performClick();
		assertNull(find(decor, Button.class));
		assertTrue(current() instanceof MyVolvoFragment);

		// A later start shows no Button, so the help appears only once.
		assertNull(find(startMain().getWindow().getDecorView(), Button.class));
	}

	@Test
	public void tabsOpenTheirScreensTheCarTabByTheNumberOfCars() throws Exception {
		startMain();
		assertTrue(current() instanceof MyVolvoFragment);
		assertEquals(1, marked());
		tab(0).performClick();
		idleFor(1000);
		assertTrue(current() instanceof MyDealerFragment);
		assertEquals(0, marked());
		tab(2).performClick();
		idleFor(1000);
		assertTrue(current() instanceof ContactsFragment);
		assertEquals(2, marked());
		tab(1).performClick();
		idleFor(1000);
		assertTrue(current() instanceof MyVolvoFragment);
		assertEquals(1, marked());

		// With one stored car, tab 1 opens MyCarFragment; with two, it opens MyCarsFragment.
		storeCar("YV1DZ40C8D2284615", "Jan;1234", Autosalons.DEJVICE);
		startMain();
		assertTrue(current() instanceof MyCarFragment);
		open(1, 0);
		assertTrue(current() instanceof DetailMyCarFragment);
		// Pressing tab 1 from the car's detail goes back to the single-car screen.
		tab(1).performClick();
		idleFor(1000);
		assertTrue(current() instanceof MyCarFragment);

		storeCar("YV1FW84T5F1284615", "Eva;5678", Autosalons.PRUHONICE);
		startMain();
		assertTrue(current() instanceof MyCarsFragment);
		// Pressing the tab that is already chosen keeps MyCarsFragment.
		tab(1).performClick();
		idleFor(1000);
		assertTrue(current() instanceof MyCarsFragment);
	}

	@Test
	public void pageButtonsOpenTheirScreensOrderServiceWhenTheMenuIsHidden() {
		downloadLists();
		MainActivity main = startMain();
		Class<?>[][] screens = { { AboutUsFragment.class, CatalogsFragment.class, AdvicesFragment.class },
				{ AboutCarFragment.class, OrderServiceFragment.class, GuidesFragment.class },
				{ null, DetailFragment.class, TelephoneContactsFragment.class } };
		// A null entry skips tab 2's left button, which starts MapActivity instead of a fragment;
		// that button is checked after the loop.
		for (int t = 0; t < 3; t++) {
			for (int b = 0; b < 3; b++) {
				if (screens[t][b] != null) {
					open(t, b);
					assertEquals(screens[t][b], current().getClass());
					// the menu's page area has slid away (Order service is opened at the end of that)
					assertEquals(View.GONE, Globals.mRotationMenu.getChildAt(0).getVisibility());
				}
			}
		}
		assertFalse(Globals.servisFragmentShow);

		open(2, 0);
		// The map is read from the application's shadow, not from the activity's.
		Intent map = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
	}

	@Test
	public void backPopsTheScreenAndMarksItsTabOnTheFirstScreenItLeaves() {
		downloadLists();
		MainActivity main = startMain();
		// Pairs of tab and button; each screen is opened and then popped with Back.
		int[][] pages = { { 0, 0 }, { 1, 2 }, { 2, 2 } };
		Class<?>[] tabScreens = { MyDealerFragment.class, MyVolvoFragment.class, ContactsFragment.class };
		for (int[] page : pages) {
			open(page[0], page[1]);
			main.onBackPressed();
			idleFor(1000);
			assertEquals(tabScreens[page[0]], current().getClass());
			// Back also marks the tab of the screen it returns to.
			assertEquals(page[0], marked());
			assertFalse(main.isFinishing());
		}
		// On a tab's root screen, Back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRecreatedActivityKeepsItsScreensAndADestroyedOneFreesItsTabSound() {
		// Marks the first run as done, because MainActivity is built here without going through
		// UserInformation.
		Globals.prefs.edit().putBoolean("firstRun", false).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(1000);
		tab(0).performClick();
		idleFor(1000);
		// recreate destroys and rebuilds the activity; the dealer screen must come back with one
		// back stack entry.
		controller.recreate();
		idleFor(1000);
		assertTrue(current() instanceof MyDealerFragment);
		assertEquals(1, Globals.fm.getBackStackEntryCount());

		// The adapter's private media field is read before destroy; its END state afterwards shows
		// the player was released.
		MediaPlayer tick = ReflectionHelpers.getField(Globals.adapter, "media");
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
	}

	@Test
	public void aMenuGivenFewerTabsKeepsOnlyThose() {
		startMain();
		// Swaps in an adapter holding only the first tab's item; the strip must drop the other
		// tabs' views.
		Globals.mRotationMenu.setAdapter(new TestAdapter(context, Collections.singletonList((Menu) Globals.adapter.getItem(0))));
		assertEquals(1, ((ViewGroup) Globals.mRotationMenu.getChildAt(1)).getChildCount());
	}
}

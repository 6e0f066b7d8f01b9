/*
 * Tests the Contacts tab: the call buttons, the showroom switch in the options menu, the map
 * activity started from its first page, the address HTML and the telephone contacts list with its
 * search. Cars are stored before startMain, and Globals.actualAutosalon is set before open(2, n)
 * so that page shows that salon. Call and map checks read the intents recorded by the shadows
 * rather than starting other apps.
 */
package cz.dalnodex.volvista;

import static cz.dalnodex.volvista.DealerContentTest.title;
import static cz.dalnodex.volvista.MainActivityTest.find;
import static cz.dalnodex.volvista.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.json.Department;
import cz.dalnodex.volvista.json.Persons;
import cz.lorvalin.volvista.R;

/**
 * The Contacts tab, the map, the address and the telephone contacts.
 */
public class ContactsTest extends AppTestBase {

	private static String call(MainActivity main, int button) {
		// Clicks a button on the current fragment's view and returns the tel URI of the call it
		// started; it fails when the next started activity is not a call.
		current().getView().findViewById(button).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void contactsCallsAndShowroomSwitchSavedForTheSelectedCar() throws Exception {
		// Two cars with different salons; the contacts page shows the second one's salon and its
		// two numbers.
		storeCar("YV1DZ40C8D2284615", "Jan;1234", Autosalons.PRUHONICE);
		storeCar("YV1FW84T5F1284615", "Eva;5678", Autosalons.STODULKY);
		MainActivity main = startMain();
		MainActivityTest.tab(2).performClick();
		idleFor(1000);
		assertEquals("Autosalon Stodůlky", title());
		assertEquals("tel:+420555000111", call(main, R.id.emergencyCall1));
		assertEquals("tel:+420555000222", call(main, R.id.emergencyCall2));

		// Switching to Dejvice rewrites only the second stored row's salon, in the database and in
		// CarUserList, while the first stays PRUHONICE.
		shadowOf(main).clickMenuItem(R.id.autosalonDejvice);
		assertEquals("Autosalon Dejvice", title());
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		assertEquals("PRUHONICE", cars.getAllCars().get(0).getAutosalon());
		assertEquals("DEJVICE", cars.getAllCars().get(1).getAutosalon());
		cars.close();
		assertEquals(Autosalons.DEJVICE, Globals.CarUserList.get(1).autosalon);
	}

	@Test
	public void withoutACarTheShowroomSwitchOnlyChangesTheTitleAndTheCarsLineCallsNothing() {
		MainActivity main = startMain();
		MainActivityTest.tab(2).performClick();
		idleFor(1000);
		// With no car stored the switch still changes the title, but the second call button starts
		// no activity.
		shadowOf(main).clickMenuItem(R.id.autosalonStodulky);
		assertEquals("Autosalon Stodůlky", title());
		current().getView().findViewById(R.id.emergencyCall2).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void mapMarksTheCurrentSalonAndNavigatesThere() {
		MainActivity main = startMain();
		Autosalons[] salons = { Autosalons.PRUHONICE, Autosalons.DEJVICE, Autosalons.STODULKY };
		String[] titles = { "Autosalon Průhonice", "Autosalon Dejvice", "Autosalon Stodůlky" };
		String[] places = { "50.005376,14.568201", "50.11513,14.393353", "50.056829,14.327888" };
		// For each salon the map page's recorded intent builds MapActivity; the single marker's
		// coordinates, printed as "lat,lng", must match, and the camera must be centered on that
		// marker.
		for (int i = 0; i < 3; i++) {
			Globals.actualAutosalon = salons[i];
			open(2, 0);
			Intent start = shadowOf(main.getApplication()).getNextStartedActivity();
			MapActivity map = Robolectric.buildActivity(MapActivity.class, start).setup().get();

			GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			LatLng marker = google.markers.get(0).getPosition();
			assertEquals(places[i], marker.latitude + "," + marker.longitude);
			assertEquals(marker, google.cameraTarget);
			assertEquals(titles[i], ((android.widget.TextView) map.getSupportActionBar().getCustomView()
					.findViewById(R.id.mytext)).getText().toString());

			// Navigation starts a VIEW intent to the maps URL, with daddr set to the same
			// coordinates.
			shadowOf(map).clickMenuItem(R.id.navigation);
			Intent route = shadowOf(map).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, route.getAction());
			assertEquals("http://maps.google.com/maps?daddr=" + places[i], route.getDataString());
		}
	}

	private static String address() {
		WebView web = (WebView) current().getView().findViewById(R.id.webView);
		// The address page's content is the data last loaded into its WebView.
		return shadowOf(web).getLastLoadData().data;
	}

	@Test
	public void addressShowsTheCurrentSalonsHtml2LoadedOrNot() {
		downloadLists();
		MainActivity main = startMain();
		Globals.actualAutosalon = Autosalons.DEJVICE;
		open(2, 1);
		assertEquals("Autosalon Dejvice", title());
		assertTrue(address().contains("Evropská 10"));

		// Back comes before each switch, so open builds the page anew for the next salon.
		main.onBackPressed();
		Globals.actualAutosalon = Autosalons.STODULKY;
		open(2, 1);
		assertEquals("Autosalon Stodůlky", title());
		assertTrue(address().contains("Jeremiášova 5"));
		main.onBackPressed();
		Globals.actualAutosalon = Autosalons.PRUHONICE;
		open(2, 1);
		assertTrue(address().contains("Uhříněveská 1"));
	}

	private static String names(ListAdapter adapter) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Joins row names with a trailing ';'; rows are departments, or persons in search
			// results.
			names.append(row instanceof Persons ? ((Persons) row).name : ((Department) row).name).append(';');
		}
		return names.toString();
	}

	@Test
	public void telephoneContactsListSearchAndOpenADepartment() {
		downloadLists();
		MainActivity main = startMain();
		Globals.actualAutosalon = Autosalons.DEJVICE;
		open(2, 2);
		ListView list = ((TelephoneContactsFragment) current()).getListView();
		ListAdapter departments = list.getAdapter();
		assertEquals("Prodej nových vozů;Servis;Náhradní díly;", names(departments));

		main.findViewById(R.id.action_search).performClick();
		SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
		// "cer" finds "Černý", so the search ignores case and accents; clearing the query restores
		// the same departments adapter object.
		search.setQuery("cer", false);
		assertEquals("Jan Černý;Jan Černý;", names(list.getAdapter()));
		search.setQuery("", false);
		assertEquals(departments, list.getAdapter());

		idleFor(100);
		// Row 1 opens Servis with its two persons.
		shadowOf(list).performItemClick(1);
		idleFor(1000);
		assertTrue(current() instanceof TelephoneContactsDetailFragment);
		assertEquals("Servis", title());
		assertEquals("Jan Černý;Karel Dvořák;", names(((TelephoneContactsDetailFragment) current()).getListAdapter()));

		// a tapped search result opens the department that holds that person
		main.onBackPressed();
		idleFor(1000);
		main.findViewById(R.id.action_search).performClick();
		find(main.getWindow().getDecorView(), SearchView.class).setQuery("dvorak", false);
		shadowOf(((TelephoneContactsFragment) current()).getListView()).performItemClick(0);
		idleFor(1000);
		assertEquals("Servis", title());

		// the contacts are kept once read; another salon takes its own departments from them
		Globals.actualAutosalon = Autosalons.PRUHONICE;
		open(2, 2);
		list = ((TelephoneContactsFragment) current()).getListView();
		// Průhonice has two departments with persons of its own, with no second download.
		assertEquals("Prodej nových vozů;Servis;", names(list.getAdapter()));
		shadowOf(list).performItemClick(1);
		idleFor(1000);
		assertEquals("Pavel Horák;Lenka Veselá;", names(((TelephoneContactsDetailFragment) current()).getListAdapter()));
	}
}

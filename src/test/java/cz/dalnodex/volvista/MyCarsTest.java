/*
 * Runs MainActivity's car screens with one stored car and with three, checking what is shown and
 * what Globals.selectedCarIndex and the pager hold. It also checks what the removal dialog does to
 * the database and to Globals.CarUserList. remove answers the dialog raised by the removeCar menu
 * item. storedVins parses the VIN back from each stored row's JSON, so the database can be
 * compared with the in-memory list. The pager's item number is folded back to a car index with a
 * modulo, because its items run past the number of cars.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.db.DatabaseCar;
import cz.dalnodex.volvista.json.RootCarInfo;
import cz.lorvalin.volvista.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The My Volvo tab with one car (MyCarFragment) and with several (MyCarsFragment).
 */
public class MyCarsTest extends AppTestBase {
	private static final String XC60 = "YV1DZ40C8D2284615", V60 = "YV1FW84T5F1284615", V40 = "YV1MV2451G1K39024";

	private MainActivity main;

	/** Answers the removal question with that button. */
	private void remove(int button) {
		// Takes the latest dialog, so the menu item must already have raised it.
		menu(R.id.removeCar);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(button).performClick();
		idleFor(1000);
	}

	private List<String> storedVins() {
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		List<String> vins = new ArrayList<>();
		// Each row keeps its car as JSON text, and the VIN is parsed back out of it in the order
		// getAllCars gives.
		for (DatabaseCar car : cars.getAllCars()) {
			vins.add(Globals.gson.fromJson(car.getText(), RootCarInfo.class).detail.vin);
		}
		cars.close();
		return vins;
	}

	private static String shownCar() {
		return ((TextView) current().getView().findViewById(R.id.carName)).getText().toString();
	}

	/** The page the cars' pager shows, as the index of its car. */
	private static int shownPage() {
		ViewPager pager = ((MyCarsFragment) current()).pager;
		// Worked case with three cars: item 4 gives 4 % 3 = 1. With an empty list the modulo
		// throws ArithmeticException, and current() must be a MyCarsFragment.
		return pager.getCurrentItem() % Globals.CarUserList.size();
	}

	private void startWithThreeCars() throws Exception {
		// Cars are stored in this order, so the last one stored, index 2, is the one selected at
		// start.
		storeCar(XC60, "Jan", Autosalons.PRUHONICE);
		storeCar(V60, "Marie", Autosalons.DEJVICE);
		storeCar(V40, "Petr", Autosalons.STODULKY);
		main = startMain();
		assertTrue(current() instanceof MyCarsFragment);
	}

	@Test
	public void oneCarIsShownAddOpensRegistrationAndRemovingItLeavesMyVolvo() throws Exception {
		storeCar(XC60, "Jan", Autosalons.PRUHONICE);
		main = startMain();
		assertTrue(current() instanceof MyCarFragment);
		assertEquals("Volvo XC60 D4", shownCar());
		menu(R.id.addCar);
		assertTrue(current() instanceof RegisterVolvoFragment);
		main.onBackPressed();
		idleFor(1000);
		assertTrue(current() instanceof MyCarFragment);

		// Negative keeps the car. Positive removes it from both the database and the list, leaving
		// the no-car screen with one back stack entry.
		remove(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Globals.CarUserList.size());
		remove(DialogInterface.BUTTON_POSITIVE);
		assertTrue(storedVins().isEmpty());
		assertTrue(Globals.CarUserList.isEmpty());
		assertTrue(current() instanceof MyVolvoFragment);
		assertEquals(1, Globals.fm.getBackStackEntryCount());
	}

	@Test
	public void pagingSelectsTheCarAndTheTabComesBackToIt() throws Exception {
		startWithThreeCars();
		assertEquals(2, Globals.selectedCarIndex);
		assertEquals(2, shownPage());
		ViewPager pager = ((MyCarsFragment) current()).pager;
		// Two items forward from car 2 lands on (2 + 2) % 3 = 1, so paging forward wraps round to
		// earlier cars.
		pager.setCurrentItem(pager.getCurrentItem() + 2);
		idleFor(1000);
		assertEquals(1, Globals.selectedCarIndex);

		// back from registration, then the My Volvo tab (the rotation menu's second) again
		menu(R.id.addCar);
		assertTrue(current() instanceof RegisterVolvoFragment);
		main.onBackPressed();
		idleFor(1000);
		// Coming back from registration leaves the pager on car 1, and pressing the tab again
		// keeps it there.
		assertEquals(1, shownPage());
		((ViewGroup) Globals.mRotationMenu.getChildAt(1)).getChildAt(1).performClick();
		idleFor(1000);
		assertTrue(current() instanceof MyCarsFragment);
		assertEquals(1, shownPage());
		assertEquals(1, Globals.selectedCarIndex);
	}

	@Test
	public void removingTheSelectedCarShowsTheOneBeforeAndTheLastCarIsMyCar() throws Exception {
		startWithThreeCars();
		ViewPager pager = ((MyCarsFragment) current()).pager;
		// One item back from car 2 selects car 1, the middle car, which is removed next.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		idleFor(1000);
		remove(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(XC60, V40), storedVins());
		// After the removal, the car before it, index 0, is selected and shown.
		assertEquals(0, Globals.selectedCarIndex);
		assertEquals(0, shownPage());

		// The second removal deletes car 0 and leaves one car, so the screen switches to
		// MyCarFragment.
		remove(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(V40), storedVins());
		assertTrue(current() instanceof MyCarFragment);
		assertEquals("Volvo V40 T3", shownCar());
	}
}

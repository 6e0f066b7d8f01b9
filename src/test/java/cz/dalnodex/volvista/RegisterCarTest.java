/*
 * Goes through registering a car on MainActivity: a name and the last six VIN characters, the
 * server lookup, picking one of several matches by plate, storing the car, and choosing its salon.
 * Each step is checked against both the database, read by storedCars, and Globals.CarUserList,
 * which must agree. click lets the main looper run after every press, so screen changes and
 * requests have finished before the next assertion. Network.noConnection and Network.serverError
 * make requests fail, and the last test turns them on and off between attempts.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.db.DatabaseCar;
import cz.lorvalin.volvista.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Registering a car, choosing its salon, and the about-car text.
 */
public class RegisterCarTest extends AppTestBase {
	private static final String XC60 = "YV1DZ40C8D2284615", V60 = "YV1FW84T5F1284615", V40 = "YV1MV2451G1K39024";

	private MainActivity main;

	private void click(int id) {
		main.findViewById(id).performClick();
		idleFor(1000);
	}

	/**
	 * The fields are checked only when continue is pressed, so a rejected entry shows a toast and
	 * stays on the form.
	 */
	private void register(String name, String vin) {
		((EditText) main.findViewById(R.id.name)).setText(name);
		((EditText) main.findViewById(R.id.VIN)).setText(vin);
		click(R.id.buttonContinue);
	}

	private void addCarFromMenu() {
		menu(R.id.addCar);
		assertTrue(current() instanceof RegisterVolvoFragment);
	}

	/**
	 * Opens a new data source on each call, so it sees what the app has written so far.
	 */
	private List<DatabaseCar> storedCars() {
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		List<DatabaseCar> all = cars.getAllCars();
		cars.close();
		return all;
	}

	@Test
	public void oneMatchIsStoredWithTheEngineSoundAndLeadsToSalonChoice() throws Exception {
		main = startMain();
		assertTrue(current() instanceof MyVolvoFragment);
		click(R.id.imageRegisterMyVolvo);
		Object register = current();
		assertTrue(register instanceof RegisterVolvoFragment);

		// Six characters that match one VIN register that car at once, with no choice dialog.
		register("Petr Malý", "K39024");
		List<DatabaseCar> rows = storedCars();
		assertEquals(1, rows.size());
		assertEquals("Petr Malý", rows.get(0).getUser());
		assertTrue(rows.get(0).getText().contains(V40));
		assertEquals(1, Globals.CarUserList.size());
		assertEquals(V40, Globals.CarUserList.get(0).car.detail.vin);
		// media is private, so reflection reads the player the fragment kept.
		Field media = RegisterVolvoFragment.class.getDeclaredField("media");
		media.setAccessible(true);
		// played to its end, then released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) media.get(register)).getState());
		assertTrue(current() instanceof ChooseAutosalonFragment);
		// The title shows the registered car's model.
		assertEquals("Volvo V40 T3", Globals.nadpis.getText().toString());
	}

	@Test
	public void nameAndVinAreCheckedUnknownVinIsToldAndTheInfoButtonExplains() {
		main = startMain();
		click(R.id.imageRegisterMyVolvo);
		// An empty name, then five characters, then six characters that match no car, each
		// rejected with its own toast.
		register("", "K39024");
		assertEquals("Zadejte Vaše jméno.", ShadowToast.getTextOfLatestToast());
		register("Petr", "K3902");
		assertEquals("VIN kód musí mít přesně 6 znaků.", ShadowToast.getTextOfLatestToast());
		register("Petr", "000000");
		assertEquals("Tento VIN neexistuje.", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof RegisterVolvoFragment);
		assertTrue(Globals.CarUserList.isEmpty());
		assertTrue(storedCars().isEmpty());
		click(R.id.btn_info);
		assertEquals(context.getString(R.string.vin_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoMatchesOfferTheirPlatesAndTheChosenCarIsStored() {
		main = startMain();
		click(R.id.imageRegisterMyVolvo);
		// These six characters end two VINs, so a dialog lists both plates and item 1 picks the
		// second, V60.
		register("Marie", "284615");
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "1AB 2345", "2AC 6789" }, choice.getItems());
		choice.clickOnItem(1);
		idleFor(1000);
		assertEquals(1, storedCars().size());
		assertTrue(storedCars().get(0).getText().contains(V60));
		assertEquals(V60, Globals.CarUserList.get(0).car.detail.vin);
		assertTrue(current() instanceof ChooseAutosalonFragment);
	}

	@Test
	public void theSalonMustBeChosenIsSavedAndTheCarsPagerShowsTheNewCar() throws Exception {
		storeCar(XC60, "Jan", Autosalons.PRUHONICE);
		storeCar(V60, "Marie", Autosalons.PRUHONICE);
		main = startMain();
		assertTrue(current() instanceof MyCarsFragment);
		addCarFromMenu();
		register("Petr", "K39024");
		// Continuing without a salon is refused with a toast, and the screen stays.
		click(R.id.imageButton1);
		assertEquals("Vyberte autosalon.", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof ChooseAutosalonFragment);

		// autosalon3 is stored as DEJVICE, the enum constant's name.
		click(R.id.autosalon3);
		click(R.id.imageButton1);
		assertEquals("DEJVICE", storedCars().get(2).getAutosalon());
		assertEquals(Autosalons.DEJVICE, Globals.CarUserList.get(2).autosalon);
		assertEquals(Autosalons.DEJVICE, Globals.actualAutosalon);
		assertTrue(current() instanceof MyCarsFragment);
		// The new car is the third, so it is selected and the pager shows item % 3 = 2.
		assertEquals(2, Globals.selectedCarIndex);
		assertEquals(2, ((MyCarsFragment) current()).pager.getCurrentItem() % 3);
	}

	@Test
	public void registeringTheOnlyCarAgainReplacesItAndLeadsToMyCar() throws Exception {
		// Registering the same VIN again replaces the only car instead of adding a second row.
		storeCar(V40, "Petr", Autosalons.STODULKY);
		main = startMain();
		assertTrue(current() instanceof MyCarFragment);
		addCarFromMenu();
		register("Petr Malý", "K39024");
		assertEquals(1, Globals.CarUserList.size());
		assertEquals(1, storedCars().size());
		// autosalon1 is stored as PRUHONICE.
		click(R.id.autosalon1);
		click(R.id.imageButton1);
		assertEquals("PRUHONICE", storedCars().get(0).getAutosalon());
		assertTrue(current() instanceof MyCarFragment);
	}

	@Test
	public void aboutCarIsOnTheMyVolvoPageWhenNoCarIsRegistered() {
		main = startMain();
		// With no car, the start page's left button opens about-car with the registration text and
		// title.
		click(R.id.ImageViewLeft);
		assertTrue(current() instanceof AboutCarFragment);
		assertEquals(context.getString(R.string.about_car_register),
				((TextView) main.findViewById(R.id.text)).getText().toString());
		assertEquals(context.getString(R.string.about_car_register_title), Globals.nadpis.getText().toString());
	}

	@Test
	public void aRequestThatFailsIsToldAndStoresNothing() {
		main = startMain();
		click(R.id.imageRegisterMyVolvo);
		// With no connection the lookup fails with a toast, and nothing is stored.
		Network.noConnection = true;
		register("Petr", "K39024");
		assertEquals("Nepodařilo se načíst data ze serveru.", ShadowToast.getTextOfLatestToast());
		Network.noConnection = false;
		Network.serverError = true;
		// Reset, so the next assertion reads a toast from this attempt and not the earlier
		// identical one.
		ShadowToast.reset();
		register("Petr", "K39024");
		assertEquals("Nepodařilo se načíst data ze serveru.", ShadowToast.getTextOfLatestToast());

		// the chosen one of two matches
		Network.serverError = false;
		register("Marie", "284615");
		// The connection is cut after the plate dialog is up, so the request for the chosen match
		// is the one that fails.
		Network.noConnection = true;
		ShadowToast.reset();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleFor(1000);
		assertEquals("Nepodařilo se načíst data ze serveru.", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof RegisterVolvoFragment);
		assertTrue(Globals.CarUserList.isEmpty());
		assertTrue(storedCars().isEmpty());
	}
}

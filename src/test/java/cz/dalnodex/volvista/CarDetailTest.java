/*
 * Drives the car detail screen through Robolectric. Each test stores cars, starts the main
 * activity, opens the detail from the My Volvo page and answers the SMS code dialog. It then
 * checks the shown fields, the stored user string and the service dates held in Globals. The user
 * column holds the driver name and the code joined by a semicolon, so a stored "Eva;123456" opens
 * the detail with no question while a bare "Jan" asks for the code. Update tests go through the
 * change_data and save menu items and read the resulting dates back with date.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.json.Service;
import cz.lorvalin.volvista.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The car detail behind its SMS code, and the update of the car's info.
 */
public class CarDetailTest extends AppTestBase {
	/**
	 * VINs used as keys for storeCar and smsCode; the XC60 one carries the tyres and service dates
	 * checked below.
	 */
	private static final String XC60 = "YV1DZ40C8D2284615", V60 = "YV1FW84T5F1284615";
	/** A device of these tests alone, so that no other test's SMS code replaces theirs. */
	private static final String UDID = "car-detail-device";

	/**
	 * Activity of the running test, set by openDetail or startMain and read by text, pick and the
	 * layout checks.
	 */
	private MainActivity main;

	@Before
	public void ownDevice() {
		Globals.mUniqueID = UDID;
	}

	/** The car detail, opened by the My Volvo page's left button. */
	private void openDetail(String vin, String user) throws Exception {
		// The car is stored before the activity starts, so the My Volvo page has it to show; the
		// idle lets the fragment change finish before the type check.
		storeCar(vin, user, Autosalons.PRUHONICE);
		main = startMain();
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		assertTrue(current() instanceof DetailMyCarFragment);
	}

	/** Answers the SMS code question with that code. */
	private void answerCode(String code, int button) {
		// Taken as the latest alert dialog; the message check makes the test fail if some other
		// dialog came last.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.sms_code_text), shadowOf(ask).getMessage().toString());
		((EditText) shadowOf(ask).getView()).setText(code);
		// Clicking the button runs the app's own handler for it; the idle lets its follow-up work
		// and fragment change finish.
		ask.getButton(button).performClick();
		idleFor(1000);
	}

	/**
	 * Reads the first stored row straight from the database, so tests see what was saved rather
	 * than what is held in memory.
	 */
	private String storedUser() {
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		String user = cars.getAllCars().get(0).getUser();
		cars.close();
		return user;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String shown(String date) throws Exception {
		// Formats a service date as the detail shows it: the "yyyy-MM-dd HH:mm:ss" text is parsed
		// and printed in the default locale's medium date style, so the checks hold in any locale.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
				.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
	}

	private static String date(int id) {
		// Looks up a service by id in the selected car in Globals, returning null when that car
		// has no such service; ids 1 and 2 are checked against the first aid kit and tyre
		// replacement fields.
		for (Service s : Globals.CarUserList.get(Globals.selectedCarIndex).car.services) {
			if (s.id == id) {
				return s.date;
			}
		}
		return null;
	}

	private static String group(ExpandableListAdapter groups, int i) {
		// Renders group i with no recycled view and reads its text1 label.
		return ((TextView) groups.getGroupView(i, true, null, null).findViewById(android.R.id.text1)).getText().toString();
	}

	private static String child(ExpandableListAdapter groups, ExpandableListView list, int i) {
		// Renders the first child of group i and reads its tyres text.
		return ((TextView) groups.getChildView(i, 0, true, null, list).findViewById(R.id.tyres)).getText().toString();
	}

	/** The day part of a service date (empty when none). */
	private static String day(String date) {
		// Worked example: "2025-03-15 10:20:00" gives "2025-03-15"; Math.min keeps a shorter or
		// empty string from throwing.
		return date.substring(0, Math.min(10, date.length()));
	}

	/** Picks that date in the date picker behind that text. */
	private void pick(int id, int year, int month, int day) {
		main.findViewById(id).performClick();
		idleFor(1000);
		// Clicking the date text opens the picker, taken as the latest dialog; the month is
		// zero-based as in DatePicker, so 2 picks March.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(1000);
	}

	@Test
	public void theCodeSentBySmsOpensEveryFieldServiceDateAndTyreGroup() throws Exception {
		openDetail(XC60, "Jan");
		String code = smsCode(XC60);
		answerCode(code, DialogInterface.BUTTON_POSITIVE);

		// The answered code is saved after the name, so the next opening finds it stored.
		assertEquals("Jan;" + code, storedUser());
		assertEquals(XC60, text(R.id.vin));
		assertEquals("2.4 D4, 133 kW", text(R.id.engine));
		assertEquals("automatická, 6 st.", text(R.id.gearbox));
		assertEquals("Volvo XC60 D4", text(R.id.carType));
		assertEquals("1AB 2345", text(R.id.spz));
		assertEquals("Jan", text(R.id.drivers));
		assertEquals("Jan Novák", text(R.id.owner));
		assertEquals("Pavel Horák", text(R.id.technician));
		assertEquals("2024-03-14", text(R.id.lastservice));
		assertEquals("84 500 km", text(R.id.mileage));
		assertEquals(shown("2016-05-24 00:00:00"), text(R.id.warranty));
		assertEquals(shown("2025-05-24 00:00:00"), text(R.id.stk));
		assertEquals(shown(date(1)), text(R.id.firsaidkit));
		assertEquals(shown(date(2)), text(R.id.tirereplacement));

		// Two tyre groups, winter first then summer, each with its tyres in the first child row.
		ExpandableListView tyres = (ExpandableListView) main.findViewById(R.id.listView);
		ExpandableListAdapter groups = tyres.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals(context.getString(R.string.winter_tyres), group(groups, 0));
		assertEquals(context.getString(R.string.summer_tyres), group(groups, 1));
		assertTrue(child(groups, tyres, 0).contains("Nokian WR SUV 4 235/60 R18"));
		assertTrue(child(groups, tyres, 1).contains("Michelin Primacy 4 235/60 R18"));
	}

	@Test
	public void anEmptyCodeGoesBackAndCallReceptionCallsTheDealer() throws Exception {
		openDetail(XC60, "Jan");
		// The shadow image is hidden while the question is open and shown again once the empty
		// code sends the user back; the code stays null in memory, so the question comes again.
		assertEquals(View.GONE, main.findViewById(R.id.imageViewShadow).getVisibility());
		answerCode("", DialogInterface.BUTTON_POSITIVE);
		assertTrue(current() instanceof MyCarFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewShadow).getVisibility());
		assertNull(Globals.CarUserList.get(0).user.smsCode);

		// Opening again asks again; the negative button calls the dealer instead of entering the
		// detail.
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		answerCode("", DialogInterface.BUTTON_NEGATIVE);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+420123456789", call.getDataString());
		assertTrue(current() instanceof MyCarFragment);
	}

	@Test
	public void aCarTheDealerDoesNotKnowGetsNoSmsAndTheUserIsTold() throws Exception {
		JsonObject car = backendCar(XC60);
		// The stored car gets a VIN other than the backend's, so opening it shows the failure
		// toast and keeps that VIN.
		car.getAsJsonObject("detail").addProperty("vin", "YV1DZ40C8D2000000");
		CarsDataSource cars = new CarsDataSource(context);
		cars.open();
		cars.addCar(car.toString(), "Jan", "PRUHONICE");
		cars.close();
		main = startMain();
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		assertEquals("Nepodařilo se odeslat SMS!", ShadowToast.getTextOfLatestToast());
		assertEquals("YV1DZ40C8D2000000", Globals.CarUserList.get(0).car.detail.vin);

		// the answer comes after the user has left by calling the reception
		answerCode("", DialogInterface.BUTTON_POSITIVE);
		// Cleared so the final count only sees toasts from the second attempt.
		ShadowToast.reset();
		List<Runnable> background = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the negative answer leaves the screen
		// first; running the work afterwards must then show no toast.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		answerCode("", DialogInterface.BUTTON_NEGATIVE);
		background.forEach(Runnable::run);
		idleFor(1000);
		assertTrue(current() instanceof MyCarFragment);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aStoredCodeShowsTheStoredCarWithoutTyresOrDates() throws Exception {
		// A code already stored skips the question; this car's detail has no tyre adapter and both
		// date fields show the add-date prompt.
		openDetail(V60, "Eva;123456");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Volvo V60 T5", text(R.id.carType));
		assertEquals(context.getString(R.string.add_date), text(R.id.firsaidkit));
		assertEquals(context.getString(R.string.add_date), text(R.id.tirereplacement));
		assertNull(((ExpandableListView) main.findViewById(R.id.listView)).getExpandableListAdapter());
	}

	@Test
	public void theDriverIsKeptHereAndTheDatesAtTheDealerWhoseAnswerReplacesTheCar() throws Exception {
		openDetail(XC60, "Jan");
		String code = smsCode(XC60);
		answerCode(code, DialogInterface.BUTTON_POSITIVE);
		menu(R.id.change_data);
		assertTrue(current() instanceof UpdateCarInfoFragment);
		assertEquals("Volvo XC60 D4", text(R.id.carType));
		EditText driver = (EditText) main.findViewById(R.id.editTextDriverName);
		assertEquals("Jan", driver.getText().toString());
		driver.setText("Jana");
		// Months are zero-based: 2 is March and 9 is October, matching the checks below.
		pick(R.id.textViewFirstAidKit, 2025, 2, 15);
		pick(R.id.textViewTireReplacement, 2025, 9, 20);
		menu(R.id.save);

		assertEquals("Aktualizace informací proběhla úspěšně.", ShadowToast.getTextOfLatestToast());
		// The dates are read from the car in Globals after the save, while the new driver name is
		// stored locally in front of the kept code.
		assertTrue(date(1).startsWith("2025-03-15 "));
		assertTrue(date(2).startsWith("2025-10-20 "));
		assertEquals("Jana;" + code, storedUser());
		// Saving returns to the detail, which shows the new name and dates.
		assertTrue(current() instanceof DetailMyCarFragment);
		assertEquals("Jana", text(R.id.drivers));
		assertEquals(shown(date(1)), text(R.id.firsaidkit));
		assertEquals(shown(date(2)), text(R.id.tirereplacement));
	}

	@Test
	public void aWrongCodeEndsInTheFailureToast() throws Exception {
		// The stored code "1" makes the save fail: the failure toast shows, the update screen
		// stays and the first aid kit date stays empty.
		openDetail(V60, "Eva;1");
		menu(R.id.change_data);
		pick(R.id.textViewFirstAidKit, 2025, 2, 15);
		menu(R.id.save);
		assertEquals("Nepodařilo se aktualizovat data.", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof UpdateCarInfoFragment);
		assertEquals("", date(1));
	}

	/** Scrolled to the end, the table lies above the tyre list, all its rows in it, and the list above the tabs. */
	private void assertEveryTyreSetShown() {
		idleFor(1000);
		ExpandableListView tyres = (ExpandableListView) main.findViewById(R.id.listView);
		// The info table ends above the tyre list.
		assertTrue(main.findViewById(R.id.infoTable).getBottom() <= tyres.getTop());
		ScrollView page = (ScrollView) main.findViewById(R.id.ScrollView01);
		// Scrolls to the height of the scroll view's only child, that is, to the page's end.
		page.scrollTo(0, page.getChildAt(0).getHeight());
		idleFor(1000);
		// Four rows of the list are laid out and the last ends inside the list's own height.
		assertEquals(4, tyres.getChildCount());
		assertTrue(tyres.getChildAt(3).getBottom() <= tyres.getHeight());
		// Window positions, where index 1 is the y coordinate: the list's top plus its height must
		// not pass the top of the rotation menu's second child.
		int[] list = new int[2], tabs = new int[2];
		tyres.getLocationInWindow(list);
		((ViewGroup) main.findViewById(R.id.rotationMenu)).getChildAt(1).getLocationInWindow(tabs);
		assertTrue(list[1] + tyres.getHeight() <= tabs[1]);
	}

	/**
	 * NATIVE graphics on a 360x640 dp xhdpi screen give measured sizes; the check runs after
	 * opening, after a save and after leaving the update screen with back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void everyTyreSetScrollsIntoViewOnOpeningAndAfterUpdateCarInfo() throws Exception {
		openDetail(XC60, "Jan");
		answerCode(smsCode(XC60), DialogInterface.BUTTON_POSITIVE);
		assertEveryTyreSetShown();
		menu(R.id.change_data);
		menu(R.id.save);
		assertTrue(current() instanceof DetailMyCarFragment);
		assertEveryTyreSetShown();
		menu(R.id.change_data);
		main.onBackPressed();
		assertEveryTyreSetShown();
	}

	/** Saving a car's info after another car's was open sends none of that car's dates. */
	@Test
	public void anotherCarsDatesAreNotSentForThisOne() throws Exception {
		// The first car has a stored code and the second has none; the pager goes back one page to
		// open the first car's detail and update screen, which are left with two backs and no
		// save.
		storeCar(XC60, "Jan;1", Autosalons.PRUHONICE);
		storeCar(V60, "Eva", Autosalons.PRUHONICE);
		main = startMain();
		ViewPager pager = ((MyCarsFragment) current()).pager;
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		menu(R.id.change_data);
		main.onBackPressed();
		main.onBackPressed();
		idleFor(1000);

		pager = ((MyCarsFragment) current()).pager;
		// Forward to the second car, which asks for its code; saving with no date picked must keep
		// its first service's day, compared as yyyy-MM-dd only.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		main.findViewById(R.id.ImageViewLeft).performClick();
		idleFor(1000);
		answerCode(smsCode(V60), DialogInterface.BUTTON_POSITIVE);
		String before = date(1);
		menu(R.id.change_data);
		menu(R.id.save);
		assertEquals(day(before), day(date(1)));
	}
}

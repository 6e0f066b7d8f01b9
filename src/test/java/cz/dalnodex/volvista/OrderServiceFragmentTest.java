/*
 * Opens order service from tab 1's middle button, presses its order button, picks call or e-mail
 * in the list dialog, and reads the intent the activity started. With cars stored, the number and
 * address come from the selected car's salon rather than from Globals.actualAutosalon. Without a
 * car, the current salon is used.
 */
package cz.dalnodex.volvista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cz.lorvalin.volvista.R;

/**
 * Order service, opened from the My Volvo page, by a call or an e-mail.
 */
public class OrderServiceFragmentTest extends AppTestBase {

	/** Presses the order button and picks an item of its choice (0 call, 1 e-mail). */
	private static Intent order(MainActivity main, int item) {
		MainActivityTest.open(1, 1);
		current().getView().findViewById(R.id.emergencyCall2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// getNextStartedActivity removes the intent it returns, so each order call sees only its
		// own start.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void callsAndMailsTheServiceOfTheSelectedCarsSalon() throws Exception {
		storeCar("YV1DZ40C8D2284615", "Jan;1234", Autosalons.DEJVICE);
		storeCar("YV1FW84T5F1284615", "Eva;5678", Autosalons.STODULKY);
		MainActivity main = startMain();
		// Set after start so that it differs from the selected car's salon; the selected car is
		// the last one stored.
		Globals.actualAutosalon = Autosalons.DEJVICE;

		Intent call = order(main, 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+420200000003", call.getDataString());

		// The e-mail intent is wrapped the way Intent.createChooser does it, so the ACTION_SEND
		// intent is read from EXTRA_INTENT.
		Intent mail = order(main, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "servis@branch-three.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Požadovaný termín:\nVIN: YV1FW84T5F1284615\nModel: Volvo V60 T5\nRok: 2015",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutACarTheCurrentSalonIsCalled() {
		MainActivity main = startMain();
		Globals.actualAutosalon = Autosalons.DEJVICE;
		// The number differs from the one reached when a car is stored.
		assertEquals("tel:+420200000001", order(main, 0).getDataString());
	}
}

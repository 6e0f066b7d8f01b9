/*
 * Shows one dealership location on a map and hands route planning to the maps web service.
 * onCreate loads the map, puts the custom title view into the action bar, then marks and zooms to
 * the salon chosen in Globals.actualAutosalon. autosalonChanged writes that salon's name into the
 * title. The navigation menu item builds a directions URI and opens it with ACTION_VIEW. The URI
 * starts from the user's last known position, when the map has one, and ends at the same salon's
 * coordinates. For the marker and the route, any salon value other than DEJVICE or PRUHONICE takes
 * the third coordinate pair.
 */
package cz.dalnodex.volvista;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.lorvalin.volvista.R;

public class MapActivity extends SherlockFragmentActivity {

	/**
	 * Null when the map fragment cannot supply a map; every use of it in this class checks for
	 * that first.
	 */
	GoogleMap map;
	/**
	 * Fixed salon coordinates as latitude and longitude in degrees; they feed both the marker and
	 * the directions destination.
	 */
	private LatLng autosalonPruhonice = new LatLng(50.005376, 14.568201);
	private LatLng autosalonDejvice = new LatLng(50.115130, 14.393353);
	private LatLng autosalonPopuvky = new LatLng(50.056829, 14.327888);

	/**
	 * Title text view inside the custom action bar layout; onCreate sets it before
	 * autosalonChanged reads it.
	 */
	TextView nadpis = null;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Must run before the null check below, since it is the only place map gets assigned.
		setUpMapIfNeeded();

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.abs_layout);
		// nadpis has to be found before either call to autosalonChanged, which writes straight
		// into it.
		nadpis = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.mytext);

		// Without the map service the screen keeps its title and navigation only.
		if (map == null) {
			autosalonChanged();
			return;
		}

		map.getUiSettings().setMyLocationButtonEnabled(true);
		// Turning on the my-location layer is what later lets autosalonNavigation read
		// getMyLocation as a start point.
		map.setMyLocationEnabled(true);

		CameraUpdate cu = null;

		// Only DEJVICE and PRUHONICE are matched by name; any other salon value falls to the last
		// branch and its coordinates.
		if (Globals.actualAutosalon == Autosalons.DEJVICE) {
			map.addMarker(new MarkerOptions().position(autosalonDejvice));
			// Every branch uses zoom level 10; only the target point changes.
			cu = CameraUpdateFactory.newLatLngZoom(autosalonDejvice, 10);
		} else if (Globals.actualAutosalon == Autosalons.PRUHONICE) {
			map.addMarker(new MarkerOptions().position(autosalonPruhonice));
			cu = CameraUpdateFactory.newLatLngZoom(autosalonPruhonice, 10);
		} else {
			map.addMarker(new MarkerOptions().position(autosalonPopuvky));
			cu = CameraUpdateFactory.newLatLngZoom(autosalonPopuvky, 10);
		}
		map.animateCamera(cu);

		autosalonChanged();
	}

	private void autosalonChanged() {
		// Enum values other than the three listed leave the title as the layout set it.
		switch (Globals.actualAutosalon) {
		case PRUHONICE:
			SpannableString str = new SpannableString("Autosalon Průhonice");
			str.setSpan(new TypefaceSpan(this, "VolvoBroCE.ttf"), 0, str.length(), 
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nadpis.setText(str);
			break;

		case STODULKY:
            str = new SpannableString("Autosalon Stodůlky");
            str.setSpan(new TypefaceSpan(this, "VolvoBroCE.ttf"), 0, str.length(), 
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nadpis.setText(str);
			break;

		case DEJVICE:
			str = new SpannableString("Autosalon Dejvice");
			str.setSpan(new TypefaceSpan(this, "VolvoBroCE.ttf"), 0, str.length(), 
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nadpis.setText(str);
			break;
		}
	}

	/**
	 * Obtains the map from the {@link SupportMapFragment} if it has not been
	 * instantiated yet. Any failure is ignored.
	 */
	private void setUpMapIfNeeded() {
		// A missing fragment throws a NullPointerException, and one of another type a
		// ClassCastException. The empty catch leaves map null, so onCreate then skips the map
		// setup.
		try {
			// Do a null check to confirm that we have not already instantiated
			// the map.
			if (map == null) {
				// Try to obtain the map from the SupportMapFragment.
				map = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.map, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Only the navigation item is handled here; every other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.navigation:
			autosalonNavigation();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void autosalonNavigation() {
		String myLocUri = "";
		// Without a map or before a location fix, saddr is left out and the query holds only
		// daddr.
		Location loc = map != null ? map.getMyLocation() : null;
		if (loc != null) {
			myLocUri = "saddr=" + loc.getLatitude() + ","
					+ loc.getLongitude() + "&";
		}

		// LatLng.toString() is "lat/lng: (lat,lng)"; keep only "lat,lng"
		Uri uri = null;
		// Example: autosalonDejvice.toString() is "lat/lng: (50.11513,14.393353)". The substring
		// from 10 to length-1 drops the 10-character prefix and the closing parenthesis, giving
		// daddr=50.11513,14.393353.
		if (Globals.actualAutosalon == Autosalons.DEJVICE) {
			uri = Uri.parse("http://maps.google.com/maps?"
					+ myLocUri
					+ "daddr="
					+ autosalonDejvice.toString().substring(10,
							autosalonDejvice.toString().length() - 1));
		} else if (Globals.actualAutosalon == Autosalons.PRUHONICE) {
			uri = Uri.parse("http://maps.google.com/maps?"
					+ myLocUri
					+ "daddr="
					+ autosalonPruhonice.toString().substring(10,
							autosalonPruhonice.toString().length() - 1));
		} else {
			uri = Uri.parse("http://maps.google.com/maps?"
					+ myLocUri
					+ "daddr="
					+ autosalonPopuvky.toString().substring(10,
							autosalonPopuvky.toString().length() - 1));
		}

		// ACTION_VIEW on an http URI lets the system choose the handling app, such as a maps app
		// or a browser.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}

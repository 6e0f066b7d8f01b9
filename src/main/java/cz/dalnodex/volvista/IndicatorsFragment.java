/*
 * Shows the list of warning-light types. If the shared Globals.IndicatorsList already holds items,
 * it is shown at once. Otherwise, if the indicators file exists, a background task parses it with
 * Gson, and the results replace the list's contents on the UI thread before the adapter is set.
 * Tapping a row opens the detail screen with that row's position.
 */
package cz.dalnodex.volvista;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.IndicatorsAdapter;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.RootIndicators;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class IndicatorsFragment extends SherlockListFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		// Three cases: an empty list with an existing file starts the load, a filled list is shown
		// directly, and an empty list without a file leaves the screen without an adapter.
		if (Globals.IndicatorsList.size() <= 0 && Globals.fileIndicators.exists()) {
			new ShowDataTask().execute("");
		} else if (Globals.IndicatorsList.size() > 0) {
			// muzem si zobrazit stare zpravy
			// vykreslit adapter
			IndicatorsAdapter adapter = new IndicatorsAdapter(getActivity(), Globals.IndicatorsList);
			setListAdapter(adapter);
		}
		
		SpannableString s = new SpannableString(getString(R.string.warning_lights_title));
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		return inflater.inflate(R.layout.fragment_list,container,false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Fragment fr = new IndicatorsDetailFragment();
		Bundle args = new Bundle();
		// Only the tapped row's position and the menu category are passed on; the detail fragment
		// gets no copy of the data.
		args.putInt("position", position);
		args.putString("menuCategory", MenuCategory.MY_VOLVO.toString());
		fr.setArguments(args);
		Globals.changeFragment(fr);
	}
	
	private void displayData(RootIndicators data) {
		// empty or unreadable file
		if (data == null) {
			return;
		}
		
		// Clearing and refilling the same shared list, rather than assigning a new one, keeps
		// every holder of Globals.IndicatorsList pointing at the current items.
		Globals.IndicatorsList.clear();
		Globals.IndicatorsList.addAll(data.list);
		
		IndicatorsAdapter adapter = new IndicatorsAdapter(getActivity(), Globals.IndicatorsList);
		setListAdapter(adapter);
	}
	
	
	//ASYNC TASK
		private class ShowDataTask  extends AsyncTask < String, Void,  RootIndicators > {
		  
			@Override
			public  RootIndicators doInBackground(String... urls) {
				RootIndicators ro = null;
				try {
					// The stream is closed in the finally block whether parsing succeeds or
					// throws.
					InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileIndicators));
					try {
						Reader reader = new InputStreamReader(in);
						// Gson returns null for an empty file. I/O and parse errors are caught
						// below, and they also end with null.
						ro = Globals.gson.fromJson(reader, RootIndicators.class);
					} finally {
						in.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// Stays null after any of the caught failures, which displayData treats the same
				// as an empty file.
				return ro;
			}
		 
			@Override
			public void onPostExecute(RootIndicators result) {
				// onPostExecute runs on the UI thread, so the shared list and the adapter are
				// changed there, never from the background thread.
				displayData(result);
			}
		}
}

/*
 * Shows the telephone contacts of the current autosalon as a list of departments, taken from the
 * shared Globals.ContactsList cache when it is filled, or else read in the background from the
 * downloaded contacts JSON file. A background task waits for the global download flag, parses the
 * file with Gson and then fills the cache and the list. The search box swaps the department
 * adapter for a list of matching persons from all departments. Tapping a row opens the detail
 * fragment with the department index as an argument.
 */
package cz.dalnodex.volvista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.TelephoneContactsAdapter;
import cz.dalnodex.volvista.adapters.TelephoneContactsDetailAdapter;
import cz.dalnodex.volvista.json.Department;
import cz.dalnodex.volvista.json.Persons;
import cz.dalnodex.volvista.json.RootContacts;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TelephoneContactsFragment extends SherlockListFragment {

	/**
	 * Departments of the current salon; null until the data is loaded, which the search listener
	 * checks before filtering.
	 */
	List<Department> list = null;
	/**
	 * The department adapter, kept so it can be put back when the search text is cleared.
	 */
	TelephoneContactsAdapter adapterMain = null;
	SearchView mSearchView = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty cache means the file has not been parsed yet in this process, so the task loads
		// it; otherwise the list is built straight from the cache.
		if (Globals.ContactsList.size() <= 0) {
			new ShowDataTask(getActivity()).execute("");
		}
		else if (Globals.ContactsList.size() > 0) {
			list = salonDepartments();
			
			adapterMain = new TelephoneContactsAdapter(getActivity(), list);
			setListAdapter(adapterMain);
		}		

		setHasOptionsMenu(true);

	}

	// menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.list_contacts, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// filters persons by name, ignoring case and diacritics; there is nothing to filter
				// while the departments are not loaded

				if (newText.length() > 0 && list != null) {
					List<Persons> listOsob = new ArrayList<Persons>();
					// NFD splits an accented letter into its base letter plus a combining mark,
					// and the pattern then strips the marks; for example "čech" becomes "cech", so
					// typing "cech" finds it.
					Normalizer.Form form = Normalizer.Form.NFD;
					String strNorm;
					String newTextNorm;
					Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

					for (Department s : list) {
						for (Persons p : s.list) {
							strNorm = Normalizer.normalize(p.name.toLowerCase(), form);
							strNorm = pattern.matcher(strNorm).replaceAll("");

							newTextNorm = Normalizer.normalize(newText.toLowerCase(), form);
							newTextNorm = pattern.matcher(newTextNorm).replaceAll("");

							// A substring match, so any part of the name matches, not only its
							// start.
							if (strNorm.contains(newTextNorm)) {
								listOsob.add(p);
							}

						}
					}

					// While text is entered the list holds persons rather than departments, which
					// onListItemClick has to allow for.
					TelephoneContactsDetailAdapter adapter = new TelephoneContactsDetailAdapter(getActivity(), listOsob);
					setListAdapter(adapter);
				}
				else {
					setListAdapter(adapterMain);
				}

				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				System.out.println("onQueryTextSubmit----------");
				return true;
			}

		};

		searchView.setOnQueryTextListener(textChangeListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.image:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Fragment fr = new TelephoneContactsDetailFragment();
		Bundle args = new Bundle();
		// The position of the department row, or of the department that holds the tapped person of
		// the filtered person list.
		Object item = l.getItemAtPosition(position);
		// A tapped person is found in the department list that contains it, and its index replaces
		// the row position; if it is in several departments, the last one wins. A tapped
		// department row is in no person list, so its row position stays.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).list.contains(item)) {
				position = i;
			}
		}
		args.putInt("position", position);
		fr.setArguments(args);
		Globals.changeFragment(fr);
	}
	

	/**
	 * The departments of the current autosalon. Index 0 is DEJVICE, 1 is PRUHONICE and 2 is every
	 * other salon, so the contacts data must hold at least three entries in that order.
	 */
	static List<Department> salonDepartments() {
		if (Globals.actualAutosalon == Autosalons.DEJVICE) {
			return Globals.ContactsList.get(0).list;
		}
		else if (Globals.actualAutosalon == Autosalons.PRUHONICE) {
			return Globals.ContactsList.get(1).list;
		}
		else {
			return Globals.ContactsList.get(2).list;
		}
	}

	private void displayData(RootContacts data) {

		// Replacing the cache lets the next onCreate skip the task and build the list directly.
		Globals.ContactsList.clear();
		Globals.ContactsList.addAll(data.list);
		
		list = salonDepartments();
						
		adapterMain = new TelephoneContactsAdapter(getActivity(), list);
		
		setListAdapter(adapterMain);
	}

	private class ShowDataTask extends AsyncTask<String, Void, RootContacts> {

		private ProgressDialog dialog;

		public ShowDataTask(Activity activity) {

			// The dialog is made here, on the calling thread, with the activity passed in.
			dialog = new ProgressDialog(activity);

		}

		@Override
		protected void onPreExecute() {

			dialog.setTitle("VOLVISTA");

			dialog.setMessage(getString(R.string.loading_data));

			dialog.show();

		}

		@Override
		public RootContacts doInBackground(String... urls) {
			RootContacts contacts;
			if (Globals.isDataDownloaded) {
				contacts = readContactsFromFile();
			}
			else {
				// wait for the download, at most 30 seconds
				long startTime = System.currentTimeMillis();
				// Polls every 350 ms until the flag is set or 30000 ms have passed, then reads the
				// file anyway, so an older file may be shown, or null is returned when there is no
				// file.
				do {
					try {
						Thread.sleep(350);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (!Globals.isDataDownloaded && ((System.currentTimeMillis() - startTime) <= 30000));

				contacts = readContactsFromFile();
			}

			return contacts;
		}

		/**
		 * Gives null when the file is missing, cannot be read or holds malformed JSON.
		 */
		private RootContacts readContactsFromFile() {
			RootContacts ro = null;
			try {

				InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileContacts));
				try {
					Reader reader = new InputStreamReader(in);
					ro = Globals.gson.fromJson(reader, RootContacts.class);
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

			return ro;
		}

		@Override
		public void onPostExecute(RootContacts result) {

			// The dialog is dismissed first so it also closes when there is no result to show.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The contacts file may be missing or unreadable, and the user may have left the
			// screen while the task waited.
			if (result != null && getActivity() != null) {
				displayData(result);
			}

		}
	}
}

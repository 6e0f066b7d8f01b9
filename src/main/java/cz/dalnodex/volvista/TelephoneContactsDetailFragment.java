/*
 * Shows the persons of one department. The "position" argument picks the department from
 * TelephoneContactsFragment.salonDepartments(), its name becomes the title in the app font, and
 * its persons list is handed to TelephoneContactsDetailAdapter.
 */
package cz.dalnodex.volvista;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.TelephoneContactsDetailAdapter;
import cz.dalnodex.volvista.json.Department;

/**
 * The persons of one department of the current salon: the "position" argument into that salon's
 * departments, with the department's name as title.
 */
public class TelephoneContactsDetailFragment extends SherlockListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A missing "position" reads as 0. The index must lie within the list that
		// salonDepartments() returns now.
		Department department = TelephoneContactsFragment.salonDepartments().get(getArguments().getInt("position"));

		SpannableString s = new SpannableString(department.name);
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);

		setListAdapter(new TelephoneContactsDetailAdapter(getActivity(), department.list));

		return inflater.inflate(R.layout.fragment_list, container, false);
	}
}

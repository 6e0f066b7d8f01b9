/*
 * Renders each Department in the list as one row showing its name, reusing recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package cz.dalnodex.volvista.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.json.Department;

import java.util.List;

public class TelephoneContactsAdapter extends ArrayAdapter<Department> {
	private final Activity context;
	private final List<Department> list;

	public TelephoneContactsAdapter(Activity context, List<Department> list) {
		super(context, R.layout.list_contacts_row, list);
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		protected TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Department d = list.get(position);
		// Inflate and look up the text view only for a fresh row; reused rows already carry their
		// holder.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.list_contacts_row, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) view.findViewById(R.id.department);
			view.setTag(viewHolder);
			viewHolder.text.setTag(d.name);
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).text.setTag(d.name);
		}
		// Both branches leave a ViewHolder in the tag and the text view's tag set to the name, so
		// this cast holds and the text is refreshed on every call.
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.text.setText(d.name);

		return view;
	}
}

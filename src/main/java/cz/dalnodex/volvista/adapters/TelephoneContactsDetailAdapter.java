/*
 * Fills a list_persons_row for each person. A row is inflated only when the list has none to
 * recycle. Its four TextViews are looked up once and kept in a ViewHolder tag, so a recycled row
 * is only refilled.
 */
package cz.dalnodex.volvista.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.json.Persons;

import java.util.List;

/**
 * List adapter that shows one row per person: name, position, phone and e-mail.
 */
public class TelephoneContactsDetailAdapter extends ArrayAdapter<Persons> {
	/**
	 * The context supplies the layout inflater. The list is the one passed to ArrayAdapter, and
	 * getView reads it by position.
	 */
	private final Activity context;
	private final List<Persons> list;

	public TelephoneContactsDetailAdapter(Activity context, List<Persons> list) {
		super(context, R.layout.list_persons_row, list);
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		protected TextView name;
		protected TextView position;
		protected TextView phone;
		protected TextView email;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.list_persons_row, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.person_name);
			viewHolder.position = (TextView) view.findViewById(R.id.person_position);
			viewHolder.phone = (TextView) view.findViewById(R.id.person_phone);
			viewHolder.email = (TextView) view.findViewById(R.id.person_email);
			view.setTag(viewHolder);
		}
		// Each of the four fields is set again, so a recycled row keeps nothing of its former
		// person. A null field shows as empty text.
		ViewHolder holder = (ViewHolder) view.getTag();
		Persons p = list.get(position);
		holder.name.setText(p.name);
		holder.position.setText(p.position);
		holder.phone.setText(p.phone);
		holder.email.setText(p.email);

		return view;
	}
}

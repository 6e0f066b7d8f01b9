package cz.dalnodex.volvista.adapters;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.classes.Group;
import cz.dalnodex.volvista.json.Detail;
import cz.dalnodex.volvista.json.Summertyre;
import cz.dalnodex.volvista.json.Wintertyre;

/**
 * Tyre groups of the selected car: group 0 winter, group 1 summer tyres. A group's child shows
 * that season's tyres of Globals.CarUserList.get(Globals.selectedCarIndex).
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private final Activity context;
	private final SparseArray<Group> groups;

	public MyExpandableListAdapter(Activity context, SparseArray<Group> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.list_tyres_group_row, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).string);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.list_tyres_row, parent, false);
			// Utility measures rows without a width, so the text wraps where it does on screen: at
			// the list's width, the screen's less the padding of fragment_detail_my_car.
			((TextView) view).setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - Globals.dpValueToPixels(32));
		}
		// Group 0 holds the winter tyres, group 1 the summer tyres (DetailMyCarFragment.createData).
		Detail detail = Globals.CarUserList.get(Globals.selectedCarIndex).car.detail;
		StringBuilder sb = new StringBuilder();
		if (groupPosition == 0) {
			for (Wintertyre t : detail.wintertyres) {
				appendTyres(sb, t.tyres, t.tyresType, t.stored, t.currentDate);
			}
		} else {
			for (Summertyre t : detail.summertyres) {
				appendTyres(sb, t.tyres, t.tyresType, t.stored, t.currentDate);
			}
		}
		((TextView) view.findViewById(R.id.tyres)).setText(sb.toString());
		return view;
	}

	/**
	 * Adds one set of tyres, an empty line apart from the set before it.
	 */
	private static void appendTyres(StringBuilder sb, String tyres, String tyresType, String stored, String currentDate) {
		if (sb.length() > 0) {
			sb.append("\n\n");
		}
		sb.append("Pneumatiky: ").append(tyres)
				.append("\nTyp: ").append(tyresType)
				.append("\nUskladněno: ").append(stored)
				.append("\nDatum: ").append(currentDate);
	}
}

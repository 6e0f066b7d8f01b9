/*
 * Sizes a ListView to show every row at once by measuring each adapter view and setting the total
 * as its layout height.
 */
package cz.dalnodex.volvista.classes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cz.dalnodex.volvista.Globals;

public class Utility {

	public static int setListViewHeightBasedOnChildren(ListView listView) {
		int childHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list is left untouched and 0 is returned.
		if (listAdapter == null) {
			// pre-condition
			return childHeight;
		}
		
		int totalHeight = listView.getPaddingBottom() + listView.getPaddingTop();
		
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			// setting the height of the last child view which can be of different size
			childHeight = listItem.getMeasuredHeight();
			totalHeight +=listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: padding 10+10, three rows of 100 px and divider 2 give 320 + 4 px, plus 35 dp
		// converted to pixels.
		params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))) + Globals.dpValueToPixels(35);
		listView.setLayoutParams(params);
		return childHeight;
	}

}

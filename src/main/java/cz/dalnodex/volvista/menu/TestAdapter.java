/*
 * Adapter over a list of Menu models in which each index yields both a tab, bound through MenuRow,
 * and a content panel, bound through TestRow. Inflated views carry their row object as a tag, so
 * recycled views are rebound rather than rebuilt. Every tab change plays a short sound and swaps
 * all three tab icons to the set for the chosen index.
 */
package cz.dalnodex.volvista.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.lorvalin.volvista.R;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RotationMenuAdapter {

    /**
     * Each TEST_ id equals its DEFAULT_ counterpart, so getView and getMenuItemView take their
     * binding branch for every item.
     */
    private static final long TEST_VIEW_ID = 1;
    private static final long TEST_MENU_ID = 0;
    private static final long DEFAULT_VIEW_ID = 1;
    private static final long DEFAULT_MENU_ID = 0;

    private final LayoutInflater inflater;
    private final List<Menu> viewModels;
    /**
     * menuRows gains an entry on every getMenuItemView call, rebinds included; updateMenuItemIcon
     * reads entries 0 to 2, so at least three must exist.
     */
    private final List<MenuRow> menuRows;
    private final List<TestRow> testRows;
    /**
     * Created once in the constructor from the tick resource; release must be called to free it.
     */
    private MediaPlayer media = null;

    public TestAdapter(Context context, List<Menu> viewModels) {
        media = MediaPlayer.create(context, R.raw.tick);
        inflater = LayoutInflater.from(context);
        this.viewModels = viewModels;
        menuRows = new ArrayList<>();
        testRows = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return viewModels.size();
    }

    @Override
    public Object getItem(int position) {
        return viewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        Object viewModel = getItem(position);
        if (viewModel instanceof Menu) {
            return TEST_VIEW_ID;
        }

        return DEFAULT_VIEW_ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long itemId = getItemId(position);
        if (itemId == TEST_VIEW_ID) {
            Menu viewModel = (Menu) getItem(position);

            // A TestRow is created and tagged only for a newly inflated view; a recycled view
            // reuses its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_row_test, parent, false);
                TestRow row = new TestRow(convertView);
                convertView.setTag(row);
            }

            TestRow row = (TestRow) convertView.getTag();
            row.bind(viewModel);
            testRows.add(row);
        }

        return convertView;
    }

    @Override
    public View getMenuItemView(int position, View convertView, ViewGroup parent) {
        long itemId = getMenuItemId(position);
        if (itemId == TEST_MENU_ID) {
            Menu viewModel = (Menu) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.menu_item_test, parent, false);
                MenuRow row = new MenuRow(convertView);
                row.isBadge = false;
                convertView.setTag(row);
            }

            MenuRow row = (MenuRow) convertView.getTag();
            row.bind(viewModel);
            menuRows.add(row);
        }

        return convertView;
    }

    @Override
    public long getMenuItemId(int position) {
        Object viewModel = getItem(position);
        if (viewModel instanceof Menu) {
            return TEST_MENU_ID;
        }

        return DEFAULT_MENU_ID;
    }

    @Override
    public boolean isMenuItemEnabled(int position) {
        return true;
    }

    /**
     * Frees the tick sound's player when the menu's activity is destroyed.
     */
    public void release() {
        media.release();
    }

    /**
     * Plays the tick, then picks icon set _1, _2 or _3 for index 0, 1 or anything else and applies
     * it to all three tabs, e.g. index 1 shows tab_1_2, tab_2_2 and tab_3_2. Only index 0 first
     * clears the first tab's badge, and only when that tab is flagged.
     */
    @Override
    public void updateMenuItemIcon(int actualPosition) {
        media.start();
        if (actualPosition == 0) {
            if(menuRows.get(0).isBadge) {
                menuRows.get(0).clearBadge();
            }
            menuRows.get(0).setImage(R.drawable.tab_1_1);
            menuRows.get(1).setImage(R.drawable.tab_2_1);
            menuRows.get(2).setImage(R.drawable.tab_3_1);
        } else if(actualPosition == 1){
            menuRows.get(0).setImage(R.drawable.tab_1_2);
            menuRows.get(1).setImage(R.drawable.tab_2_2);
            menuRows.get(2).setImage(R.drawable.tab_3_2);
        } else {
            menuRows.get(0).setImage(R.drawable.tab_1_3);
            menuRows.get(1).setImage(R.drawable.tab_2_3);
            menuRows.get(2).setImage(R.drawable.tab_3_3);
        }
    }
}

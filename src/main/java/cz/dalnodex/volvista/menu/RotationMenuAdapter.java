/*
 * Adds tab-strip calls to BaseAdapter: RotationMenu takes tabs from getMenuItemView and panels
 * from getView, and calls updateMenuItemIcon and isMenuItemEnabled on taps.
 */
package cz.dalnodex.volvista.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class RotationMenuAdapter extends BaseAdapter {

    public abstract long getMenuItemId(int position);

    public abstract View getMenuItemView(int position, View convertView, ViewGroup parent);

    public abstract void updateMenuItemIcon(int actualPosition);

    public abstract boolean isMenuItemEnabled(int position);

}

/*
 * Wraps one tab view of the strip: bind shows a Menu's tab icon, setImage swaps that icon, and
 * clearBadge empties the badge count and image. Every method does nothing while no view is held.
 */
package cz.dalnodex.volvista.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.lorvalin.volvista.R;

public class MenuRow {

    /**
     * Public flag that TestAdapter checks before clearing the first tab's badge; only clearBadge
     * resets it here.
     */
    public boolean isBadge = false;

    private View mConvertView = null;

    public MenuRow(View convertView) {
        mConvertView = convertView;
    }

    public void bind(Menu viewModel) {
        if (mConvertView != null) {
            ImageView img = (ImageView) mConvertView.findViewById(R.id.menuItemImg);
            img.setImageResource(viewModel.getMenuIconID());
        }
    }

    public void setView(View convertView) {
        this.mConvertView = convertView;
    }

    public void setImage(int idImage) {
        if (mConvertView != null) {
            ImageView img = (ImageView) mConvertView.findViewById(R.id.menuItemImg);
            img.setImageResource(idImage);
        }
    }

    public void clearBadge() {
        if (mConvertView != null) {
            TextView tx = (TextView) mConvertView.findViewById(R.id.numberBadge);
            ImageView badge = (ImageView) mConvertView.findViewById(R.id.imageBadge);
            // A resource id of 0 leaves the badge image empty.
            badge.setImageResource(0);
            tx.setText("");
            isBadge = false;
        }
    }
}

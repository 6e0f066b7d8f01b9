/*
 * Binds one content panel of the rotation menu: three image buttons and three labels are filled
 * from a single Menu, with left, centre and right showing items 0, 1 and 2. Each button's click
 * opens a target chosen by the Menu's category and the button's position, then hides the menu and
 * its shadow before handing any fragment to Globals.changeFragment. A touch listener tints the
 * buttons while they are pressed.
 */
package cz.dalnodex.volvista.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.AboutCarFragment;
import cz.dalnodex.volvista.AboutUsFragment;
import cz.dalnodex.volvista.AdvicesFragment;
import cz.dalnodex.volvista.CatalogsFragment;
import cz.dalnodex.volvista.DetailFragment;
import cz.dalnodex.volvista.DetailMyCarFragment;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.GuidesFragment;
import cz.dalnodex.volvista.MapActivity;
import cz.dalnodex.volvista.TelephoneContactsFragment;
import cz.dalnodex.volvista.classes.MenuCategory;

public class TestRow {

    private View mConvertView;

    public TestRow(View convertView) {
        this.mConvertView = convertView;
    }

    /**
     * Called for new and recycled panels alike; the listeners are replaced each time so they point
     * at the current Menu. Does nothing without a view.
     */
    public void bind(Menu viewModel) {
        if (mConvertView != null) {
            ImageButton imgLeft =  (ImageButton) mConvertView.findViewById(R.id.ImageViewLeft);
            imgLeft.setImageResource(viewModel.getMenuItemIconID(0));
            imgLeft.setOnClickListener(new MenuButtonClickListener(viewModel, 0));
            imgLeft.setOnTouchListener(new MenuButtonTouchListener());

            ImageButton imgRight = (ImageButton) mConvertView.findViewById(R.id.imageViewRight);
            imgRight.setImageResource(viewModel.getMenuItemIconID(2));
            imgRight.setOnClickListener(new MenuButtonClickListener(viewModel, 2));
            imgRight.setOnTouchListener(new MenuButtonTouchListener());

            ImageButton imgCenter = (ImageButton) mConvertView.findViewById(R.id.imageViewCenter);
            imgCenter.setImageResource(viewModel.getMenuItemIconID(1));
            imgCenter.setOnClickListener(new MenuButtonClickListener(viewModel, 1));
            imgCenter.setOnTouchListener(new MenuButtonTouchListener());

            TextView textLeft = (TextView) mConvertView.findViewById(R.id.textViewLeft);
            textLeft.setText(viewModel.getMenuItemText(0));

            TextView textRigth = (TextView) mConvertView.findViewById(R.id.textViewRight);
            textRigth.setText(viewModel.getMenuItemText(2));

            TextView textCenter = (TextView) mConvertView.findViewById(R.id.textViewCenter);
            textCenter.setText(viewModel.getMenuItemText(1));
        }
    }

    /**
     * Keeps the Menu and button position seen at bind time; together they choose the target in
     * onClick.
     */
    private class MenuButtonClickListener implements View.OnClickListener {

        private final Menu data;
        private final int position;

        MenuButtonClickListener(Menu data, int position) {
            this.data = data;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Categories are checked as MY_DELAER first, then the second named category, and
            // anything else, CONTACTS included, takes the contacts branch.
            Fragment fr = null;
            /**
             * Here is start to opening diferent Fragments.
             */
            // --------------------------------------------------
            // MY_DELAER SECTION
            // --------------------------------------------------
            if (data.getMenuCategory() == MenuCategory.MY_DELAER) {
                if (position == 0) {
                    fr = new AboutUsFragment();
                } else if (position == 1) {
                    fr = new CatalogsFragment();
                } else {
                    fr = new AdvicesFragment();
                }
            }            // --------------------------------------------------
            // MY_VOLVO SECTION
            // --------------------------------------------------
            else if (data.getMenuCategory() == MenuCategory.MY_VOLVO) {
                if (position == 0) {
                    // A non-empty Globals.CarUserList opens the car detail fragment; an empty one
                    // opens AboutCarFragment.
                    if (Globals.CarUserList.size() > 0) {
                        fr = new DetailMyCarFragment();
                    } else {
                        fr = new AboutCarFragment();
                    }
                } else if (position == 1) {
                    /* OrderServiceFragment is open after hide RotationMenu in hideRotationMenu() */
                    Globals.servisFragmentShow = true;
                } else {
                    fr = new GuidesFragment();
                }
            }
            // --------------------------------------------------
            // CONTACTS SECTION
            // --------------------------------------------------
            else {
                if (position == 0) {
                    // The map is started from the application context, which is not an Activity,
                    // so FLAG_ACTIVITY_NEW_TASK is needed. The early return leaves the menu shown
                    // and changes no fragment.
                    Intent i = new Intent(Globals.actualActivity.getApplicationContext(), MapActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Globals.actualActivity.getApplicationContext().startActivity(i);
                    return;
                } else if(position == 1) {
                    fr = new DetailFragment();
                    Bundle args = new Bundle();
                    // position is always 1 here; the category is passed by its enum name.
                    args.putInt("position",position);
                    args.putString("menuCategory", MenuCategory.CONTACTS.toString());
                    fr.setArguments(args);
                } else {
                    fr = new TelephoneContactsFragment();
                }
            }
            // Hide RotationMenu with AnimationListener in hideRotationMenu()
            Globals.mRotationMenu.hideRotationMenuShadow();
            // Hiding runs before changeFragment; for the order-service button fr is still null, so
            // only the hide animation's end callback opens a fragment.
            Globals.mRotationMenu.hideRotationMenu();

            if(fr != null) {
                Globals.changeFragment(fr);

            }
        }
    }

    private class MenuButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Darkens the button while it is pressed by multiplying it with grey, and clears the
            // filter on release or when the gesture is cancelled.
            ImageView image = (ImageView) v;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                image.setColorFilter(null);
            }
            // Returning false leaves the event unconsumed, so the button still handles it and its
            // click listener fires.
            return false;
        }
    }
}

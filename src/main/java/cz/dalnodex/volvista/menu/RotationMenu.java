/*
 * A vertical layout with a 130 dp content panel above a horizontal tab strip, both filled from a
 * RotationMenuAdapter: getMenuItemView supplies the tabs and getView supplies the panel for the
 * selected index. setAdapter and every data change rebuild both through reloadAdapter. A tab tap
 * runs menuItemClick, which updates the tab icons, rotates the new panel in and the old one out
 * around a pivot below the view, slides the panel and shadow into sight, clears the back stack and
 * opens a fragment. Hiding slides and fades the panel out, and its end callback can open the
 * order-service fragment that TestRow requests through Globals.
 */
package cz.dalnodex.volvista.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.ContactsFragment;
import cz.dalnodex.volvista.Globals;
import cz.dalnodex.volvista.MyCarFragment;
import cz.dalnodex.volvista.MyCarsFragment;
import cz.dalnodex.volvista.MyDealerFragment;
import cz.dalnodex.volvista.MyVolvoFragment;
import cz.dalnodex.volvista.OrderServiceFragment;
import cz.dalnodex.volvista.classes.MenuCategory;

public class RotationMenu extends LinearLayout {
    /**
     * Source of tab and panel views; only a non-null setAdapter call replaces it.
     */
    private RotationMenuAdapter adapter;

    /**
     * flViewContainer holds the panel views and is the part that is shown, hidden and rotated;
     * llMenu holds one child per tab, in adapter order.
     */
    private FrameLayout flViewContainer;
    private LinearLayout llMenu;

    /**
     * Shared pivot for every rotation, recomputed on each size change; both stay 0 until the first
     * layout.
     */
    private int animationPivotX;
    private int animationPivotY;

    /**
     * Rebuilds the strip and the panel whenever the registered adapter calls notifyDataSetChanged.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            reloadAdapter();
        }
    };
    /**
     * currentView is the panel on screen; previousView is the one last rotated out, which is
     * offered to the adapter as convertView on the next switch or reload.
     */
    private View previousView;
    private View currentView;

    /**
     * Set by showRotationMenu and hideRotationMenu; removeViewWithAnimation reads it to choose the
     * rotation pivot.
     */
    private boolean isVisibleRotationMenu = true;

    public RotationMenu(Context context) {
        super(context);
        setupMenu();
    }

    public RotationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMenu();
    }

    @SuppressLint("NewApi")
    public RotationMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMenu();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The pivot sits horizontally centred and twice the view's height down, so panels swing
        // along a wide arc; e.g. w 1080 and h 300 give a pivot of (540, 600).
        animationPivotX = w / 2;
        animationPivotY = h * 2;
    }

    /**
     * Called by each constructor; adding the container before the strip keeps the panel above the
     * tabs.
     */
    private void setupMenu() {
        setOrientation(VERTICAL);

        flViewContainer = new FrameLayout(getContext());
        addView(flViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixel(130)));

        llMenu = new LinearLayout(getContext());
        llMenu.setOrientation(HORIZONTAL);
        addView(llMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 130 dp at density 1.5
     * gives 195.5, so 195 px.
     */
    private int dpToPixel(int dp) {
    	float scale = getDisplayDensityFactor();
    	return (int) (dp * scale + 0.5f);
    }

	/**
	 * Falls back to 1.0, which treats dp as pixels, when the resources or display metrics are
	 * unavailable.
	 */
	private float getDisplayDensityFactor() {
		Resources res = getResources();
		if (res != null) {
			DisplayMetrics metrics = res.getDisplayMetrics();
			if (metrics != null) {
				return metrics.density;
			}
		}
		return 1.0f;
	}

    public RotationMenuAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null adapter is ignored and the old one stays. The observer is taken off the old adapter
     * first so its changes stop triggering reloads, and the new adapter is then loaded at once.
     */
    public void setAdapter(RotationMenuAdapter adapter) {
        if (adapter != null) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            adapter.registerDataSetObserver(dataSetObserver);
            this.adapter = adapter;
            reloadAdapter();
        }
    }

    /**
     * Walks max(old child count, item count) indices: existing children are passed back as
     * convertView, missing ones are created and surplus ones are removed. E.g. 3 tabs shrinking to
     * 2 rebinds indices 0 and 1, then removes index 2. Afterwards the panel container is emptied
     * and the selected panel is re-added without animation.
     */
    private void reloadAdapter() {
        final Context context = getContext();
        if (adapter != null && context != null) {
            final int viewCount = adapter.getCount();
            final int oldViewCount = llMenu.getChildCount();

            for (int i = 0; i < Math.max(oldViewCount, viewCount); i++) {
                if (i < viewCount) {
                    // Items are cast to Menu, so the adapter's getItem must return Menu objects.
                    Menu viewModel = (Menu) adapter.getItem(i);
                    // If is MyDealer or Contacts then LinerLayout.LayoutParams= weight = 1.
                    // Else weight = 1.2
                    LinearLayout.LayoutParams layoutParams;
                    // MY_DEALER OR CONTACTS
                    if (viewModel.getMenuCategory() == MenuCategory.MY_DELAER || viewModel.getMenuCategory() == MenuCategory.CONTACTS) {
                        // A width of 0 lets the weights alone split the strip; e.g. one 1.2 tab
                        // between two 1.0 tabs gets 1.2 / 3.2 = 37.5% of the width.
                        layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                        // MY_VOLVO
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.2f);
                    }
                    View menuItem;
                    if (i < llMenu.getChildCount()) {
                        menuItem = adapter.getMenuItemView(i, llMenu.getChildAt(i), llMenu);
                        // If the adapter returned a fresh, unattached view instead of the recycled
                        // child, the old child is replaced at the same index; otherwise the
                        // returned view is already in the strip and only its weight is updated.
                        if (menuItem.getParent() == null) {
                            llMenu.removeViewAt(i);
                            llMenu.addView(menuItem, i, layoutParams);
                        } else {
                            menuItem.setLayoutParams(layoutParams);
                        }
                    } else {
                        menuItem = adapter.getMenuItemView(i, null, llMenu);
                        llMenu.addView(menuItem, layoutParams);
                    }

                    // Reattached on every reload, so each listener carries the tab's current
                    // index.
                    menuItem.setOnClickListener(new MenuItemClickListener(i));
                } else {
                    // Each removal shifts the later children down, so the first surplus index
                    // always holds the next one.
                    llMenu.removeViewAt(viewCount);
                }
            }

            flViewContainer.removeAllViews();

            // The outgoing panel is kept as previousView and passed as convertView, so the adapter
            // can rebind it instead of inflating a new one.
            previousView = currentView;
            // Keeps the selection valid after the list shrinks; e.g. selectedPosition 2 with one
            // item left becomes 0.
            if (selectedPosition >= viewCount) {
                selectedPosition = viewCount - 1;
            }
            currentView = adapter.getView(selectedPosition, previousView, this);
            addViewWithAnimation(currentView, false);
        }
    }

    /**
     * Does nothing if the panel is already visible. Otherwise the panel slides up from one parent
     * height below (Y goes from 1 to 0, relative to the parent) while it fades in, over 150 ms.
     */
    public void showRotationMenu() {
        if (flViewContainer.getVisibility() != VISIBLE) {
            isVisibleRotationMenu = true;
            flViewContainer.setVisibility(VISIBLE);

            AnimationSet set = new AnimationSet(false);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(150);
            set.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(150);
            set.addAnimation(alphaAnimation);
            flViewContainer.startAnimation(set);
        }
    }

    /**
     * Reverse of showRotationMenu, timed by Globals.rotationMenuHideDuration. The panel is set
     * GONE only in the end callback, so it stays drawn while it slides out.
     */
    public void hideRotationMenu() {
        if (flViewContainer.getVisibility() == VISIBLE) {
            isVisibleRotationMenu = false;

            AnimationSet set = new AnimationSet(false);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1);
            translateAnimation.setDuration(Globals.rotationMenuHideDuration);
            set.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(Globals.rotationMenuHideDuration);
            set.addAnimation(alphaAnimation);

            set.setAnimationListener(new ViewAnimationEndListener(flViewContainer) {

                // After hide RotationMenu start OrderServiceFragment and folowing changeFragment
                @Override
                protected void onAnimationEnd(Animation animation, View view) {
                    view.setVisibility(GONE);
                    // TestRow sets this flag instead of opening a fragment for one of its buttons;
                    // that fragment opens only once the menu is hidden, and the flag is cleared
                    // either way.
                    if (Globals.servisFragmentShow) {
                        Fragment fr = new OrderServiceFragment();
                        Globals.changeFragment(fr);
                    }
                    Globals.servisFragmentShow = false;
                }
            });

            flViewContainer.startAnimation(set);
        }
    }

    /**
     * Index of the panel on screen; it starts at 1, so the second item shows before any switch.
     */
    private int selectedPosition = 1;
    /**
     * Clamps the request to the item range, e.g. position 7 with 3 items becomes 2, and does
     * nothing if that index is already selected. The new panel is fetched with the older
     * previousView as convertView, and only then does previousView take the outgoing panel.
     * moveLeft is true when moving to a lower index.
     */
    public void switchToItem(int position, boolean animate) {
        if (adapter != null) {
            int viewCount = adapter.getCount();
            int valueInRange = valueInRange(position, 0, viewCount -1);
            // Deteminate switch from or to index higher of selectedPosition or lower.
            // View position - switch from higer position to lower position and back otherwise.
            if (valueInRange != selectedPosition) {
                View oldView = currentView;

                currentView =adapter.getView(valueInRange, previousView, this);
                previousView = oldView;

                // Set orientation animation
                boolean moveLeft = valueInRange < selectedPosition;
                // With moveLeft the incoming panel turns from -90° and the outgoing one turns to
                // +90°; otherwise the signs swap, so both panels travel the same way.
                addViewWithAnimation(currentView, animate, moveLeft);

                removeViewWithAnimation(previousView, animate, moveLeft);
                selectedPosition = valueInRange;
            }
        }
    }

    /**
     * Ignored when there is no adapter or the tab is disabled. It acts on Globals.mRotationMenu
     * rather than on this instance, so that global must point at the menu on screen. popBackStack
     * with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack before the new
     * fragment is shown.
     */
    public void menuItemClick(int itemPosition) {
        if (adapter != null && adapter.isMenuItemEnabled(itemPosition)) {
            adapter.updateMenuItemIcon(itemPosition);
            Globals.mRotationMenu.switchToItem(itemPosition, true);
            Globals.mRotationMenu.showRotationMenuShadow();
            Globals.mRotationMenu.showRotationMenu();

            Globals.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Fragment fr = null;
            // Index 0 opens the dealer fragment and any index above 1 opens the contacts fragment.
            // Index 1 depends on Globals.CarUserList: one car gives MyCarFragment, more than one
            // gives MyCarsFragment, and none gives a third fragment.
            if (itemPosition == 0) {
                fr = new MyDealerFragment();
            } else if (itemPosition == 1) {
                if (Globals.CarUserList.size() == 1) {
                    fr = new MyCarFragment();
                }else if (Globals.CarUserList.size() > 1) {
                    fr = new MyCarsFragment();
                } else {
                    fr = new MyVolvoFragment();
                }
            } else {
                fr = new ContactsFragment();
            }
            Globals.changeFragment(fr);

        }
    }

    /**
     * Looks up the shadow image in Globals.actualActivity and, if it is not visible, slides and
     * fades it in the same way as showRotationMenu.
     */
    public void showRotationMenuShadow() {

        ImageView img = (ImageView)Globals.actualActivity.findViewById(R.id.imageViewShadow);
        if (img.getVisibility() != VISIBLE) {
            img.setVisibility(VISIBLE);
            AnimationSet set = new AnimationSet(false);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(150);
            set.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(150);
            set.addAnimation(alphaAnimation);
            img.startAnimation(set);
        }

    }

    /**
     * Clamps value into [min, max]; e.g. (-2, 0, 2) returns 0 and (5, 0, 2) returns 2.
     */
    private int valueInRange(int value, int min, int max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * Only unparented views are added, so a recycled view that is already in the container is not
     * added twice; the animation runs either way if requested.
     */
    private void addViewWithAnimation(View view, boolean animate, boolean moveLeft) {
        if (view != null) {
            if (view.getParent() == null) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                flViewContainer.addView(view, params);
            }

            if (animate) {
                // Set orientation animation
                int direction = moveLeft ? -90 : 90;
                Animation rotateIn = new RotateAnimation(direction, 0, animationPivotX, animationPivotY);
                rotateIn.setDuration(Globals.rotationMenuDuration);
                view.startAnimation(rotateIn);
            }
        }
    }
    private void addViewWithAnimation(View view, boolean animate) {
        addViewWithAnimation(view, animate, true);
    }

    /**
     * Rotates the view from 0° to ±90° and detaches it when the animation ends; without animation
     * the view is removed at once. When the menu is marked hidden, the pivot is placed 650 px
     * further down.
     */
    private void removeViewWithAnimation(View view, boolean animate, boolean toLeft) {
        if (view != null) {
            if (animate) {
                Animation rotateOut;
                int to = toLeft ? 90 : -90;
                if (isVisibleRotationMenu) {
                    rotateOut = new RotateAnimation(0, to, animationPivotX, animationPivotY);
                } else {
                    rotateOut = new RotateAnimation(0, to, animationPivotX, animationPivotY + 650);
                }

                rotateOut.setDuration(Globals.rotationMenuDuration);
                rotateOut.setAnimationListener(new ViewAnimationEndListener(view) {
                    @Override
                    protected void onAnimationEnd(Animation animation, final View view) {
                        // Removal is posted to the handler, so the view is detached after the
                        // animation callback returns rather than inside it. Each post removes
                        // its own view.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                flViewContainer.removeView(view);
                            }
                        });
                    }
                });
                view.startAnimation(rotateOut);
            } else {
                flViewContainer.removeView(view);
            }
        }
    }

    /**
     * Captures the tab index at reload time and routes taps to menuItemClick.
     */
    private class MenuItemClickListener implements OnClickListener {
        private final int position;

        MenuItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            menuItemClick(position);
        }
    }

    /**
     * Adapts Animation.AnimationListener so that subclasses receive the view given at construction
     * in their end callback; the start and repeat callbacks are ignored.
     */
    private abstract class ViewAnimationEndListener implements Animation.AnimationListener {
        private final View view;

        private ViewAnimationEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // No op
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onAnimationEnd(animation, view);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // No op
        }

        protected abstract void onAnimationEnd(Animation animation, View view);
    }
    /**
     * Mirrors hideRotationMenu for the shadow image, but leaves isVisibleRotationMenu and the
     * fragment flag untouched.
     */
    public  void hideRotationMenuShadow() {

        final ImageView img = (ImageView)Globals.actualActivity.findViewById(R.id.imageViewShadow);

        if (img.getVisibility() == VISIBLE) {

            AnimationSet set = new AnimationSet(false);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1);
            translateAnimation.setDuration(Globals.rotationMenuHideDuration);
            set.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(Globals.rotationMenuHideDuration);
            set.addAnimation(alphaAnimation);

            set.setAnimationListener(new ViewAnimationEndListener(img) {

                @Override
                protected void onAnimationEnd(Animation animation, View view) {
                    view.setVisibility(GONE);
                }

            });
            img.startAnimation(set);
        }
    }
}

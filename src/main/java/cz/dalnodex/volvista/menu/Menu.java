/*
 * Holds one menu entry's data: its MenuCategory, the tab icon resource id that MenuRow reads, and
 * three icon ids and three text resource ids that TestRow reads by position 0–2 for its left,
 * centre and right buttons. The setters fill these after construction, and each id is 0 until
 * then.
 */
package cz.dalnodex.volvista.menu;

import cz.dalnodex.volvista.classes.MenuCategory;

public class Menu {

    private int mIconID;
    private MenuCategory mActualCategory;
    // ID for 3 icons in menuitem
    private int menuItemIcon1ID;
    private int menuItemIcon2ID;
    private int menuItemIcon3ID;
    // ID for 3 text in menuitem
    private int menuItem1Text;
    private int menuItem2Text;
    private int menuItem3Text;

    public Menu(MenuCategory menuCategory) {
        mActualCategory = menuCategory;
    }

    public void setMenuIcon(int id) {
        this.mIconID = id;
    }

    public void setMenuItemIconsIds(int id1, int id2, int id3) {
        this.menuItemIcon1ID = id1;
        this.menuItemIcon2ID = id2;
        this.menuItemIcon3ID = id3;
    }

    public void setMenuItemTexts(int text1, int text2, int text3) {
        this.menuItem1Text = text1;
        this.menuItem2Text = text2;
        this.menuItem3Text = text3;
    }

    public int getMenuIconID() {
        return mIconID;
    }

    public MenuCategory getMenuCategory() {
        return mActualCategory;
    }

    /**
     * Any position other than 0 or 1 yields the third id, e.g. position 5 returns menuItemIcon3ID;
     * getMenuItemText picks its value the same way.
     */
    public int getMenuItemIconID(int position) {
        return position == 0 ? menuItemIcon1ID : (position == 1) ? menuItemIcon2ID : menuItemIcon3ID;
    }

    public int getMenuItemText(int position) {
        return position == 0 ? menuItem1Text : (position == 1) ? menuItem2Text : menuItem3Text;
    }
}

/*
 * Fixed set of seven menu sections; ordinal order follows declaration order.
 */
package cz.dalnodex.volvista.classes;

public enum MenuCategory {
	MY_DELAER,MY_VOLVO, CONTACTS, ABOUT_US, GUIDE, CATALOGS, ADVICES;
}

/*
 * Pairs an InfoNews, not Info, with a list of News items.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootNews {

	public InfoNews info;
	public List<News> list;
}

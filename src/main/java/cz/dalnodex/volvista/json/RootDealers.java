/*
 * Pairs an Info and a Dealer list with one General block.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootDealers {

	public General general;
	public Info info;
	public List<Dealer> list;
}

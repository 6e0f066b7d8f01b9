/*
 * Top-level holder pairing an Info with a list of Advice items.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootAdvices {

	public Info info;
	public List<Advice> list;
}

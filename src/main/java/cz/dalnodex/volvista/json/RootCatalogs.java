/*
 * Top-level holder pairing an Info with a list of Car entries.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootCatalogs {

	public Info info;
	public List<Car> list;
}

/*
 * Top-level holder pairing an Info with IndicatorsTypes groups.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootIndicators {

	public Info info;
	public List<IndicatorsTypes> list;
}

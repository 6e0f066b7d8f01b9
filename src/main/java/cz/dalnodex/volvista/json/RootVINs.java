/*
 * Holds only a list of VIN entries, with no Info block.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootVINs
{
	public List<VIN> list;
}

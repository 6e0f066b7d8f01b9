/*
 * Named indicator group with an image and its IndicatorsDetail entries.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class IndicatorsTypes {

	public int id;
	public String name;
	public String image;
	public List<IndicatorsDetail> list;
}

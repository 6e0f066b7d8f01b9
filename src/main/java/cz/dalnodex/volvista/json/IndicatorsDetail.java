/*
 * One detail entry with heading, content, image and an int id.
 */
package cz.dalnodex.volvista.json;

public class IndicatorsDetail {

	public String heading;
	public int id;
	public String content;
	public String image;
}

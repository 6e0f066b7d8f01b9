/*
 * Summer tyre record of four strings; same shape as Wintertyre.
 */
package cz.dalnodex.volvista.json;

public class Summertyre {

	public String currentDate;
	public String tyres;
	public String tyresType;
	public String stored;
}

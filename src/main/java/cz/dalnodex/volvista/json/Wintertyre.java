/*
 * Winter tyre record of four strings; same shape as Summertyre.
 */
package cz.dalnodex.volvista.json;

public class Wintertyre {

	public String currentDate;
	public String tyres;
	public String tyresType;
	public String stored;
}

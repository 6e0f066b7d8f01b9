/*
 * Three strings: type, vin and spz; no logic.
 */
package cz.dalnodex.volvista.json;

public class VIN
{
	public String type;
	public String vin;
	public String spz;
}

/*
 * Pair of strings, authcode and vin; no logic.
 */
package cz.dalnodex.volvista.json;

public class Get
{
	public String authcode;
	public String vin;
}

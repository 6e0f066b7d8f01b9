/*
 * Like Info, but carrying a RequestNews instead of a Request.
 */
package cz.dalnodex.volvista.json;

public class InfoNews {

	public RequestNews request;
	public String datetime;
	public int timestamp;
}

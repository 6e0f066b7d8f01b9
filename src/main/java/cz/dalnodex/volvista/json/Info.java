/*
 * Metadata block: a Request, a datetime string and an int timestamp.
 */
package cz.dalnodex.volvista.json;

public class Info {

	public Request request;
	public String datetime;
	public int timestamp;
}

/*
 * One service entry: date, name, int id, and strings default1 and editable.
 */
package cz.dalnodex.volvista.json;

public class Service {

	public String date;
	public String name;
	public int id;
	public String default1;
	public String editable;
}

/*
 * One catalog item: a link, a name and an int type.
 */
package cz.dalnodex.volvista.json;

public class Catalog {

	public String link;
	public String name;
	public int type;
}

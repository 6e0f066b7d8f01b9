/*
 * Document reference: an int id, a name and a url string.
 */
package cz.dalnodex.volvista.json;

public class Document {

	public int id;
	public String name;
	public String url;
}

/*
 * Holds method and body strings plus untyped get and post lists.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class Request {

	public List<Object> get;
	public List<Object> post;
	public String method;
	public String body;
}

/*
 * Like Request, but get is a single GetNews object.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RequestNews {

	public GetNews get;
	public List<Object> post;
	public String method;
	public String body;
}

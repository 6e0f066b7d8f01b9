/*
 * Data holder for one advice entry: id, heading, content, HTML and image.
 */
package cz.dalnodex.volvista.json;

public class Advice {

	public int id;
	public String html;
	public String heading;
	public String content;
	public String image;
}

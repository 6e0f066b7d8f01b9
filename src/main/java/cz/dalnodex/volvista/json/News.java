/*
 * News item whose fields are all set by its single constructor.
 */
package cz.dalnodex.volvista.json;

public class News {
	public int id;
	public String html;
	public String image;
	public String content;
	public String heading;
	public String exturl;
	public String exturl_short;
	public String published;

	/**
	 * html comes last here though it is the second field, so match argument order carefully.
	 */
	public News(int id, String image, String content, String heading, String exturl, String exturl_short, String published, String html) {
		this.id = id;
		this.html = html;
		this.image = image;
		this.content = content;
		this.heading = heading;
		this.exturl = exturl;
		this.exturl_short = exturl_short;
		this.published = published;
	}
}

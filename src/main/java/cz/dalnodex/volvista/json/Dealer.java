/*
 * Public-field holder for one dealer: contact strings, headings, two HTML parts, latlng, opening
 * and an int id.
 */
package cz.dalnodex.volvista.json;

public class Dealer {

	public String image;
	public String content;
	public String html1;
	public String email;
	public String phone;
	public String address;
	public String information;
	public String heading;
	public int id;
	public String latlng;
	public String opening;
	public String html2;
}

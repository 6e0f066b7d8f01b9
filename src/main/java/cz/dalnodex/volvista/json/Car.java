/*
 * Car type entry with description, image and its Catalog list.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class Car {

	public String description;
	public String image;
	public int id;
	public String type;
	public List<Catalog> list;
}

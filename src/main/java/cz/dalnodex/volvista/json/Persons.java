/*
 * Contact data for one person, held as strings plus an int id.
 */
package cz.dalnodex.volvista.json;

public class Persons {

	public String department;
	public int id;
	public String phone;
	public String image;
	public String franchise;
	public String name;
	public String position;
	public String email;	
}

/*
 * Named entry with an id and its list of Department objects.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class Autosalon {

	public String name;
	public int id;
	public List<Department> list;
}

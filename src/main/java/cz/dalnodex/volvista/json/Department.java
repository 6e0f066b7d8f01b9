/*
 * Department with an id, a name and its Persons list.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class Department {

	public int id;
	public String name;
	public List<Persons> list;
}

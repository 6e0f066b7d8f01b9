/*
 * Top-level holder pairing an Info with a list of Autosalon entries.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootContacts {

	public Info info;
	public List<Autosalon> list;
}

/*
 * Pairs a Document with an int type code; no logic.
 */
package cz.dalnodex.volvista.classes;

import cz.dalnodex.volvista.json.Document;

public class Guide {
	public Document document;
	public int type;
}

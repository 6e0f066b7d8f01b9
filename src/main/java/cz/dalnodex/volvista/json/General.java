/*
 * Three string fields, held by RootDealers as its general block.
 */
package cz.dalnodex.volvista.json;

public class General {

	public String accident_allways;
	public String failure_in_warranty;
	public String failure_out_warranty_out_opening;
}

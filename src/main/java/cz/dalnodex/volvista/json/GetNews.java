/*
 * Three strings devos, gcm, udid; RequestNews holds it as get.
 */
package cz.dalnodex.volvista.json;

public class GetNews {
	public String devos;
	public String gcm;
	public String udid;
}

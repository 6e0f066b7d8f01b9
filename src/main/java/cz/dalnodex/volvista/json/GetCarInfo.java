/*
 * Three strings: devos, gcm and udid; same shape as GetNews.
 */
package cz.dalnodex.volvista.json;

public class GetCarInfo {
	public String devos;
	public String gcm;
	public String udid;
}

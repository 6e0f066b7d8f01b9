/*
 * Vehicle detail record: mostly string fields, two int ids (dealers_id, cartypes_id), and separate
 * lists of Summertyre and Wintertyre entries.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class Detail {

	public String dealer;
	public String color;
	public String year;
	public String technician;
	public String vintage;
	public String last_service;
	public String purchase;
	public String commissioning;
	public int dealers_id;
	public String last_service_mileage;
	public String transmission;
	public String type;
	public String engine;
	public int cartypes_id;
	public String owner;
	public String spz;
	public String vendor;
	public String vin;
	public String color_code;
	public String image;
	/**
	 * Summer and winter tyre sets use separate types with the same four fields.
	 */
	public List<Summertyre> summertyres;
	public List<Wintertyre> wintertyres;
}

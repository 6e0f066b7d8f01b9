/*
 * Plain holder tying an id, a RootCarInfo, a User and an Autosalons value together.
 */
package cz.dalnodex.volvista.classes;

import cz.dalnodex.volvista.Autosalons;
import cz.dalnodex.volvista.json.RootCarInfo;

public class CarUser {
	public int id;
	public RootCarInfo car;
	public User user;
	public Autosalons autosalon;
}

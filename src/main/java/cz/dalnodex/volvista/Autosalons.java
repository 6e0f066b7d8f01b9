/*
 * Lists the three autosalons that a car can be assigned to.
 */
package cz.dalnodex.volvista;

public enum Autosalons {
	PRUHONICE,STODULKY,DEJVICE
}

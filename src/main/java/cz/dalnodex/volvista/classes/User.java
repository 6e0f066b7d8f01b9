/*
 * Mutable user state: unregistered, with null name and code, until set.
 */
package cz.dalnodex.volvista.classes;

public class User 
{
	public boolean registredUser = false;
	public String userName = null;
	public String smsCode = null;

}

/*
 * Empty class with no fields or methods.
 */
package cz.dalnodex.volvista.json;

public class Auth
{
}

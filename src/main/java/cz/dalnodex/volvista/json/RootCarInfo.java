/*
 * Holds a Detail, Service and Document lists, plus untyped auth and info.
 */
package cz.dalnodex.volvista.json;

import java.util.List;

public class RootCarInfo {

	public Detail detail;
	public List<Service> services;
	public Object auth;
	public Object info;
	public List<Document> documents;
}

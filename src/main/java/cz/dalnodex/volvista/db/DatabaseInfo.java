/*
 * Plain holder for one info-table row: an id and two string columns, show and count, each read and
 * written through its own getter and setter.
 */
package cz.dalnodex.volvista.db;

/**
 * One row of the info table.
 */
public class DatabaseInfo {
	private long id;
	private String show;
	private String count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

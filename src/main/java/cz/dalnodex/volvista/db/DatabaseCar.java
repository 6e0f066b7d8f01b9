package cz.dalnodex.volvista.db;

/**
 * One row of the cars table: the car's JSON, its user ("name;smsCode") and its autosalon.
 */
public class DatabaseCar {
	private long id;
	private String text;
	private String user;
	private String autosalon;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAutosalon() {
		return autosalon;
	}

	public void setAutosalon(String autosalon) {
		this.autosalon = autosalon;
	}
}

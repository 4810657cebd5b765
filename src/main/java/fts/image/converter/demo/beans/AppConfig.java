package fts.image.converter.demo.beans;

/**
 * One app config row: a file type's name, its extensions and the id of its icon.
 */
public class AppConfig {
	private String name = "";
	private String value = "";
	private String res_id = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRes_id() {
		return res_id;
	}

	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
}

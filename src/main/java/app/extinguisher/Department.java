/*
 * Serializable department record built from a name plus either a numeric id or an ename string;
 * each constructor leaves the other identifier null, and selected always starts as Boolean.FALSE.
 * Every field can later be replaced through its setter.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 部门信息
 */
public class Department implements Serializable {
	private String ename;
	private Integer id;
	private String name;
	private Boolean selected;

	public Department(final Integer id, final String name) {
		this.id = id;
		this.name = name;
		this.selected = Boolean.FALSE;
	}

	public Department(final String ename, final String name) {
		this.ename = ename;
		this.name = name;
		this.selected = Boolean.FALSE;
	}

	public String getEname() {
		return ename;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setEname(final String ename) {
		this.ename = ename;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setSelected(final Boolean selected) {
		this.selected = selected;
	}
}

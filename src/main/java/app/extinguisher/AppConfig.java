/*
 * Serializable holder for a list of Department objects, a version string, a map flag and two
 * PageResult values, each read and written through a plain getter and setter with no checks.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable {
	/**
	 * The list is stored and returned as the same reference, with no copy.
	 */
	private List<Department> allSubDepartment;
	private String androidMallVersion;
	/**
	 * Boxed Boolean, so it stays null until set and readers must check for null before unboxing.
	 */
	private Boolean androidMapEnable;
	private PageResult extinguisherTypes;
	private PageResult extinguisherboxTypes;

	public List<Department> getAllSubDepartment() {
		return allSubDepartment;
	}

	public String getAndroidMallVersion() {
		return androidMallVersion;
	}

	public Boolean getAndroidMapEnable() {
		return androidMapEnable;
	}

	public PageResult getExtinguisherTypes() {
		return extinguisherTypes;
	}

	public PageResult getExtinguisherboxTypes() {
		return extinguisherboxTypes;
	}

	public void setAllSubDepartment(final List<Department> allSubDepartment) {
		this.allSubDepartment = allSubDepartment;
	}

	public void setAndroidMallVersion(final String androidMallVersion) {
		this.androidMallVersion = androidMallVersion;
	}

	public void setAndroidMapEnable(final Boolean androidMapEnable) {
		this.androidMapEnable = androidMapEnable;
	}

	public void setExtinguisherTypes(final PageResult extinguisherTypes) {
		this.extinguisherTypes = extinguisherTypes;
	}

	public void setExtinguisherboxTypes(final PageResult extinguisherboxTypes) {
		this.extinguisherboxTypes = extinguisherboxTypes;
	}
}

/*
 * Serializable record of one maintenance entry: its date, place and organisation, the extinguisher
 * type name, several named people and a phone, plus weight and pressure readings. Every member is
 * a plain getter or setter with no checks.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.Date;

public class MaintenanceRecord implements Serializable {
	
	private Integer id;
	/**
	 * A mutable java.util.Date held by reference. The object passed to setMaintenanceDate and the
	 * one returned by getMaintenanceDate are the same instance.
	 */
	private Date maintenanceDate;// 维修日期
	private String maintenancePlace;// 维修地点
	private String maintenanceOrganization;// 维修单位
	private String providerName;// 维修员工
	
	/**
	 * The type is kept only as a name string, not as an id or ExtinguisherType object, so nothing
	 * here updates it when a type changes.
	 */
	private String extinguisherTypeName;
	private String sm;// 灭火剂

	/**
	 * Weight and pressure are nullable Doubles with no unit or range enforced here.
	 */
	private Double weight;// 重量
	private Double pressure;// 压力
	
	private String weixiuyuanName;//维修员
	/**
	 * Free text with no format check.
	 */
	private String tel;// 电话
	private String jianyanyuanName; // 检验员 

	public String getExtinguisherTypeName() {
		return extinguisherTypeName;
	}

	public Integer getId() {
		return id;
	}

	public String getJianyanyuanName() {
		return jianyanyuanName;
	}

	public Date getMaintenanceDate() {
		return maintenanceDate;
	}

	public String getMaintenanceOrganization() {
		return maintenanceOrganization;
	}

	public String getMaintenancePlace() {
		return maintenancePlace;
	}

	public Double getPressure() {
		return pressure;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getSm() {
		return sm;
	}

	public String getTel() {
		return tel;
	}

	public Double getWeight() {
		return weight;
	}

	public String getWeixiuyuanName() {
		return weixiuyuanName;
	}

	public void setExtinguisherTypeName(String extinguisherTypeName) {
		this.extinguisherTypeName = extinguisherTypeName;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setJianyanyuanName(String jianyanyuanName) {
		this.jianyanyuanName = jianyanyuanName;
	}

	public void setMaintenanceDate(Date maintenanceDate) {
		this.maintenanceDate = maintenanceDate;
	}

	public void setMaintenanceOrganization(String maintenanceOrganization) {
		this.maintenanceOrganization = maintenanceOrganization;
	}

	public void setMaintenancePlace(String maintenancePlace) {
		this.maintenancePlace = maintenancePlace;
	}

	public void setPressure(Double pressure) {
		this.pressure = pressure;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public void setWeixiuyuanName(String weixiuyuanName) {
		this.weixiuyuanName = weixiuyuanName;
	}


}

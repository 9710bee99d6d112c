/*
 * Serializable data holder for one lease application: customer, department and region, address,
 * time strings, money totals and an attached lease sub-form, each reached through a plain getter
 * and setter pair. No method validates, converts or links values, so whatever a caller sets comes
 * back unchanged. Several facts are stored twice, as an object and as its id. Only the callers
 * keep the two copies in step.
 */
package app.extinguisher;

import java.io.Serializable;

public class LeaseApplication implements Serializable{
	
	private Integer id;
	private String actId;
	private String actName;
	private Integer actSort;
	/**
	 * The only field with a default, so a new instance reports false here. businessJiesuanFlag
	 * starts as null, and unboxing it before it is set throws NullPointerException.
	 */
	private Boolean selected=false;
	private String processInstanceId;
	private String address;
	private String addressAlias;
	private String num;
	/**
	 * The region object and the region id below are independent fields. Setting one does not
	 * update the other, so code that changes the region must set both.
	 */
	private DepartmentRegion departmentRegion;
	private Integer departmentRegionId;	
	private Customer customer;
	/**
	 * Plain Integer with no range check. LeaseExtinguisherSubForm defines FORMTYPE codes 1 to 3
	 * for its own formType, but nothing here ties this value to them.
	 */
	private Integer formType;
	/**
	 * Same object-plus-id pairing as the region: department and departmentId are set separately.
	 */
	private  CompanyInfo department;
	private Integer departmentId;
	/**
	 * Start, end and apply times are kept as strings with no parsing here. Their format is
	 * whatever the code that fills them writes.
	 */
	private String startTime;
	private String endTime;
	private String applyTime;
	private Boolean businessJiesuanFlag;
	
	/**
	 * Both totals are nullable Doubles and are not computed from each other. The paid amount is
	 * not checked against the total, so a total of 500.0 with 600.0 paid is stored as given.
	 */
	private Double priceTotalAllBusiness;
	private Double priceTotalAllBusinessPaid;
	
	/**
	 * The attached sub-form and the previous sub-form id are unrelated fields. Setting the
	 * sub-form neither fills in nor changes the previous id.
	 */
	private LeaseExtinguisherSubForm leaseExtinguisherSubForm;
	private Integer previousLeaseExtinguisherSubFormId;
	
	public String getActId() {
		return actId;
	}
	public String getActName() {
		return actName;
	}
	public Integer getActSort() {
		return actSort;
	}
	public String getAddress() {
		return address;
	}
	public String getAddressAlias() {
		return addressAlias;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public Boolean getBusinessJiesuanFlag() {
		return businessJiesuanFlag;
	}
	public Customer getCustomer() {
		return customer;
	}
	public CompanyInfo getDepartment() {
		return department;
	}
	public Integer getDepartmentId() {
		return departmentId;
	}
	public DepartmentRegion getDepartmentRegion() {
		return departmentRegion;
	}
	public Integer getDepartmentRegionId() {
		return departmentRegionId;
	}
	public String getEndTime() {
		return endTime;
	}
	
	public Integer getId() {
		return id;
	}
	public LeaseExtinguisherSubForm getLeaseExtinguisherSubForm() {
		return leaseExtinguisherSubForm;
	}
	public String getNum() {
		return num;
	}
	public Integer getPreviousLeaseExtinguisherSubFormId() {
		return previousLeaseExtinguisherSubFormId;
	}
	public Double getPriceTotalAllBusiness() {
		return priceTotalAllBusiness;
	}
	public Double getPriceTotalAllBusinessPaid() {
		return priceTotalAllBusinessPaid;
	}
	
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	public Boolean getSelected() {
		return selected;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
	public void setActName(String actName) {
		this.actName = actName;
	}
	public void setActSort(Integer actSort) {
		this.actSort = actSort;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAddressAlias(String addressAlias) {
		this.addressAlias = addressAlias;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setBusinessJiesuanFlag(Boolean businessJiesuanFlag) {
		this.businessJiesuanFlag = businessJiesuanFlag;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public void setDepartment(CompanyInfo department) {
		this.department = department;
	}
	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}
	public void setDepartmentRegion(DepartmentRegion departmentRegion) {
		this.departmentRegion = departmentRegion;
	}
	public void setDepartmentRegionId(Integer departmentRegionId) {
		this.departmentRegionId = departmentRegionId;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLeaseExtinguisherSubForm(
			LeaseExtinguisherSubForm leaseExtinguisherSubForm) {
		this.leaseExtinguisherSubForm = leaseExtinguisherSubForm;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setPreviousLeaseExtinguisherSubFormId(
			Integer previousLeaseExtinguisherSubFormId) {
		this.previousLeaseExtinguisherSubFormId = previousLeaseExtinguisherSubFormId;
	}
	public void setPriceTotalAllBusiness(Double priceTotalAllBusiness) {
		this.priceTotalAllBusiness = priceTotalAllBusiness;
	}
	public void setPriceTotalAllBusinessPaid(Double priceTotalAllBusinessPaid) {
		this.priceTotalAllBusinessPaid = priceTotalAllBusinessPaid;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
	/**
	 * Accepts null, which replaces the false default, and getSelected then returns null.
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public Integer getFormType() {
		return formType;
	}
	public void setFormType(Integer formType) {
		this.formType = formType;
	}
	
	
}

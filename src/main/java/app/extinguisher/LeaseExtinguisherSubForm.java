/*
 * Serializable record of one lease form: dates as strings, extinguisher and box totals, billed and
 * paid amounts, invoice state, customer, department and region, location data, a group of Boolean
 * flags and a set of attached item objects. Every member is a plain getter or setter, and nothing
 * is validated or computed. Totals, counts and the item set can therefore disagree unless callers
 * keep them in step. The only instance state set at construction is the empty item set; every
 * other instance field starts as null.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LeaseExtinguisherSubForm  implements Serializable {

	// Fields
	
	public final static Integer  FORMTYPE_YINGYECHANGSUO = 1;
	/**
	 * With the constant declared just above, these give the form type codes 1, 2 and 3. formType
	 * itself is an unchecked Integer, so other values are accepted too.
	 */
	public final static Integer  FORMTYPE_GEREN = 2;
	public final static Integer  FORMTYPE_WEIXIANCHANGSUO= 3;
	
	private Integer id;
	private String serviceDateProjected;
	private String serviceDateActual;
	private String archiveTime;			// 归档日期
	/**
	 * Box and extinguisher totals are stored counts, not summed from leaseExtinguisherItems.
	 * Adding an item to the set leaves both unchanged.
	 */
	private Integer boxTotalQuantity;	// 灭火器箱总量
	private Integer totalQuantity;		// 灭火器总量
	/**
	 * Both amounts are nullable Doubles with no link between them. A form with 300.0 total and
	 * 120.0 paid shows 180.0 outstanding only if a caller subtracts them, since no method here
	 * does.
	 */
	private Double priceTotalAllBusiness;//总价格
	private Double priceTotalAllBusinessPaid;//已收费用
	private Integer settlementType;
	private Integer leaseYear;			// 单据租赁年限
	/**
	 * canApplyInvoice, invoiceFlag and invoiceId are independent. Setting invoiceFlag neither
	 * requires nor sets an invoiceId.
	 */
	private Boolean canApplyInvoice;
	private Boolean invoiceFlag;
	private Integer invoiceId;
	private Integer formType;
	private String num;
	/**
	 * End, start and apply dates are strings with no parsing. Their format is set by whoever fills
	 * them.
	 */
	private String endDate;
	private String startDate;
	private String applyTime;
	private String customerOrderNum;	// 客户显示单号
	private Customer customer;
	private String memo;
	/**
	 * distance and distanceDesc are set separately; the description is not produced from the
	 * number.
	 */
	private Integer distance;
	private String distanceDesc;
	/**
	 * Coordinates are nullable Doubles with no range check, stored apart from the address strings.
	 */
	private Double longitude;
	private Double latitude;
	private String addressAlias;
	private String customerUserNames;	
	private String remindDateProjected;
	/**
	 * Department and region each appear as an object and as an id. The setters do not sync the
	 * pairs, so a change needs both set.
	 */
	private CompanyInfo department;
	private Integer departmentId;
	private DepartmentRegion departmentRegion;
	private Integer departmentRegionId;
	private String address;
	private String locationType;
	/**
	 * These flags are nullable Booleans with no default, so a fresh form returns null rather than
	 * false. Unboxing one in a condition then throws NullPointerException.
	 */
	private Boolean netApplyFlag;
	private Boolean netPayFlag;//是否网上支付了
	private Boolean ywbgFlag;//因为业务变更而生成的单子
	private Boolean trialFlag;//试用单
	private String memoTime;
	private Boolean bindServiceNumberFlag;
	private Boolean xufeiFlag;//是否续费单
	private Boolean businessJiesuanFlag;
	

	public String getAddress() {
		return address;
	}

	public String getAddressAlias() {
		return addressAlias;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getArchiveTime() {
		return archiveTime;
	}

	public Boolean getBindServiceNumberFlag() {
		return bindServiceNumberFlag;
	}

	public Integer getBoxTotalQuantity() {
		return boxTotalQuantity;
	}

	public Boolean getBusinessJiesuanFlag() {
		return businessJiesuanFlag;
	}

	public Boolean getCanApplyInvoice() {
		return canApplyInvoice;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getCustomerOrderNum() {
		return customerOrderNum;
	}

	public String getCustomerUserNames() {
		return customerUserNames;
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

	public Integer getDistance() {
		return distance;
	}

	public String getDistanceDesc() {
		return distanceDesc;
	}

	public String getEndDate() {
		return endDate;
	}

	public Integer getFormType() {
		return formType;
	}

	public Integer getId() {
		return id;
	}

	public Boolean getInvoiceFlag() {
		return invoiceFlag;
	}

	public Integer getInvoiceId() {
		return invoiceId;
	}

	public Double getLatitude() {
		return latitude;
	}//关联的明细	
	/**
	 * Starts as an empty HashSet, so a new form never returns null here unless
	 * setLeaseExtinguisherItems(null) is called. Elements are typed only as Object, so readers
	 * must cast them, and duplicates are judged by each element's own equals and hashCode.
	 */
	private Set<Object> leaseExtinguisherItems = new HashSet<Object>(0);


	/**
	 * Returns the live set, not a copy: adding or removing through it changes this form's items
	 * directly.
	 */
	public Set<Object> getLeaseExtinguisherItems() {
		return leaseExtinguisherItems;
	}

	public Integer getLeaseYear() {
		return leaseYear;
	}

	public String getLocationType() {
		return locationType;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getMemo() {
		return memo;
	}

	public String getMemoTime() {
		return memoTime;
	}

	public Boolean getNetApplyFlag() {
		return netApplyFlag;
	}

	public Boolean getNetPayFlag() {
		return netPayFlag;
	}

	public String getNum() {
		return num;
	}

	public Double getPriceTotalAllBusiness() {
		return priceTotalAllBusiness;
	}

	public Double getPriceTotalAllBusinessPaid() {
		return priceTotalAllBusinessPaid;
	}

	public String getRemindDateProjected() {
		return remindDateProjected;
	}

	public String getServiceDateActual() {
		return serviceDateActual;
	}

	public String getServiceDateProjected() {
		return serviceDateProjected;
	}

	public Integer getSettlementType() {
		return settlementType;
	}

	public String getStartDate() {
		return startDate;
	}

	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	public Boolean getTrialFlag() {
		return trialFlag;
	}

	public Boolean getXufeiFlag() {
		return xufeiFlag;
	}

	public Boolean getYwbgFlag() {
		return ywbgFlag;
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

	public void setArchiveTime(String archiveTime) {
		this.archiveTime = archiveTime;
	}

	public void setBindServiceNumberFlag(Boolean bindServiceNumberFlag) {
		this.bindServiceNumberFlag = bindServiceNumberFlag;
	}

	public void setBoxTotalQuantity(Integer boxTotalQuantity) {
		this.boxTotalQuantity = boxTotalQuantity;
	}

	public void setBusinessJiesuanFlag(Boolean businessJiesuanFlag) {
		this.businessJiesuanFlag = businessJiesuanFlag;
	}

	public void setCanApplyInvoice(Boolean canApplyInvoice) {
		this.canApplyInvoice = canApplyInvoice;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setCustomerOrderNum(String customerOrderNum) {
		this.customerOrderNum = customerOrderNum;
	}

	public void setCustomerUserNames(String customerUserNames) {
		this.customerUserNames = customerUserNames;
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

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public void setDistanceDesc(String distanceDesc) {
		this.distanceDesc = distanceDesc;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setFormType(Integer formType) {
		this.formType = formType;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInvoiceFlag(Boolean invoiceFlag) {
		this.invoiceFlag = invoiceFlag;
	}

	public void setInvoiceId(Integer invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Replaces the set reference rather than copying into it. Later changes to the passed set show
	 * through this form, and passing null makes getLeaseExtinguisherItems return null.
	 */
	public void setLeaseExtinguisherItems(Set<Object> leaseExtinguisherItems) {
		this.leaseExtinguisherItems = leaseExtinguisherItems;
	}

	public void setLeaseYear(Integer leaseYear) {
		this.leaseYear = leaseYear;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setMemoTime(String memoTime) {
		this.memoTime = memoTime;
	}

	public void setNetApplyFlag(Boolean netApplyFlag) {
		this.netApplyFlag = netApplyFlag;
	}

	public void setNetPayFlag(Boolean netPayFlag) {
		this.netPayFlag = netPayFlag;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPriceTotalAllBusiness(Double priceTotalAllBusiness) {
		this.priceTotalAllBusiness = priceTotalAllBusiness;
	}

	public void setPriceTotalAllBusinessPaid(Double priceTotalAllBusinessPaid) {
		this.priceTotalAllBusinessPaid = priceTotalAllBusinessPaid;
	}

	public void setRemindDateProjected(String remindDateProjected) {
		this.remindDateProjected = remindDateProjected;
	}

	public void setServiceDateActual(String serviceDateActual) {
		this.serviceDateActual = serviceDateActual;
	}

	public void setServiceDateProjected(String serviceDateProjected) {
		this.serviceDateProjected = serviceDateProjected;
	}

	public void setSettlementType(Integer settlementType) {
		this.settlementType = settlementType;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public void setTrialFlag(Boolean trialFlag) {
		this.trialFlag = trialFlag;
	}

	public void setXufeiFlag(Boolean xufeiFlag) {
		this.xufeiFlag = xufeiFlag;
	}

	public void setYwbgFlag(Boolean ywbgFlag) {
		this.ywbgFlag = ywbgFlag;
	}

}

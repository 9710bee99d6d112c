/*
 * Holds one business record: apply user and time, jiesuan user, time and flag, start and end
 * dates, usage days and years, a total price, a memo and flags. It links to a LeaseApplication, a
 * LeaseExtinguisherSubForm and a set of BusinessRecordItem lines. The getters and setters only
 * store and return fields, so nothing here computes totals or checks that dates and counts agree.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class BusinessRecord implements Serializable {
    
    /**
     * Times and dates are kept as strings in whatever format the caller stores.
     */
    private String applyTime;
    private ProviderUser applyUser;
    private String endDate;
    /**
     * Boxed fields start null, so unboxing a getter result such as getUseDays() into an int throws
     * NullPointerException until a value has been set.
     */
    private Integer id;
    private Boolean jiesuanFlag;
    private String jiesuanTime;
    private ProviderUser jiesuanUser;
    private LeaseApplication leaseExtinguisherBaseForm;
    private LeaseExtinguisherSubForm leaseExtinguisherSubForm;
    /**
     * Stored apart from leaseExtinguisherSubForm; setting one does not update the other.
     */
    private String leaseExtinguisherSubFormNum;
    private Boolean manualFlag;
    private String memo;
    private Boolean needDistribution;
    private String num;
    /**
     * Not derived from the items' priceTotal values; the caller must keep the two in agreement.
     */
    private Double priceTotalAll;
    private String startDate;
    private Integer useDays;
    private Double useYear;
    
    /**
     * Starts as an empty set, so getBusinessRecordItems() returns non-null for a new record.
     * BusinessRecordItem does not override equals or hashCode, so two items count as distinct
     * unless they are the same object.
     */
    private Set<BusinessRecordItem> businessRecordItems = new HashSet<>(0);

    public BusinessRecord() {
    }

    public String getApplyTime() {
        return applyTime;
    }

    public ProviderUser getApplyUser() {
        return applyUser;
    }

    /**
     * Returns the live set, so adding to it changes this record.
     */
    public Set<BusinessRecordItem> getBusinessRecordItems() {
        return businessRecordItems;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getJiesuanFlag() {
        return jiesuanFlag;
    }

    public String getJiesuanTime() {
        return jiesuanTime;
    }

    public ProviderUser getJiesuanUser() {
        return jiesuanUser;
    }

    public LeaseApplication getLeaseExtinguisherBaseForm() {
        return leaseExtinguisherBaseForm;
    }

    public LeaseExtinguisherSubForm getLeaseExtinguisherSubForm() {
        return leaseExtinguisherSubForm;
    }

    public String getLeaseExtinguisherSubFormNum() {
        return leaseExtinguisherSubFormNum;
    }

    public Boolean getManualFlag() {
        return manualFlag;
    }

    public String getMemo() {
        return memo;
    }

    public Boolean getNeedDistribution() {
        return needDistribution;
    }

    public String getNum() {
        return num;
    }

    public Double getPriceTotalAll() {
        return priceTotalAll;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getUseDays() {
        return useDays;
    }

    public Double getUseYear() {
        return useYear;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setApplyUser(ProviderUser applyUser) {
        this.applyUser = applyUser;
    }

    /**
     * Stores the caller's set itself, so later changes through either reference are seen by both;
     * passing null makes the getter return null.
     */
    public void setBusinessRecordItems(Set<BusinessRecordItem> businessRecordItems) {
        this.businessRecordItems = businessRecordItems;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJiesuanFlag(Boolean jiesuanFlag) {
        this.jiesuanFlag = jiesuanFlag;
    }

    public void setJiesuanTime(String jiesuanTime) {
        this.jiesuanTime = jiesuanTime;
    }

    public void setJiesuanUser(ProviderUser jiesuanUser) {
        this.jiesuanUser = jiesuanUser;
    }

    public void setLeaseExtinguisherBaseForm(LeaseApplication leaseExtinguisherBaseForm) {
        this.leaseExtinguisherBaseForm = leaseExtinguisherBaseForm;
    }

    public void setLeaseExtinguisherSubForm(LeaseExtinguisherSubForm leaseExtinguisherSubForm) {
        this.leaseExtinguisherSubForm = leaseExtinguisherSubForm;
    }

    public void setLeaseExtinguisherSubFormNum(String leaseExtinguisherSubFormNum) {
        this.leaseExtinguisherSubFormNum = leaseExtinguisherSubFormNum;
    }

    public void setManualFlag(Boolean manualFlag) {
        this.manualFlag = manualFlag;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNeedDistribution(Boolean needDistribution) {
        this.needDistribution = needDistribution;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPriceTotalAll(Double priceTotalAll) {
        this.priceTotalAll = priceTotalAll;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUseDays(Integer useDays) {
        this.useDays = useDays;
    }

    public void setUseYear(Double useYear) {
        this.useYear = useYear;
    }

}

/*
 * Holds one line of a BusinessRecord: an extinguisher type given as an object, an id and a name,
 * plus an ExtinguisherTypeDto, an abnormal type id and name, a quantity, a total price and a date
 * range. The getters and setters only store and return values, so the several type fields are not
 * kept consistent with each other here.
 */
package app.extinguisher;

import java.io.Serializable;

public class BusinessRecordItem implements Serializable {
    
    private Integer abnormalTypeId;
    private String abnormalTypeName;
    /**
     * Back-reference to the owning record. Setting it does not add this item to that record's
     * businessRecordItems, so both sides have to be set separately.
     */
    private BusinessRecord businessRecord;
    private String endDate;
    private ExtinguisherType extinguisherType;
    /**
     * Kept apart from extinguisherType and extinguisherTypeName; changing one leaves the others as
     * they were.
     */
    private Integer extinguisherTypeId;
    private String extinguisherTypeName;
    private ExtinguisherTypeDto extinguisherboxType;
    private Integer id;
    /**
     * Not computed from quantity; it holds whatever the caller sets, and it is null until set.
     */
    private Double priceTotal;
    private Integer quantity;
    private String startDate;

    public BusinessRecordItem() {
    }

    public Integer getAbnormalTypeId() {
        return abnormalTypeId;
    }

    public String getAbnormalTypeName() {
        return abnormalTypeName;
    }

    public BusinessRecord getBusinessRecord() {
        return businessRecord;
    }

    public String getEndDate() {
        return endDate;
    }

    public ExtinguisherType getExtinguisherType() {
        return extinguisherType;
    }

    public Integer getExtinguisherTypeId() {
        return extinguisherTypeId;
    }

    public String getExtinguisherTypeName() {
        return extinguisherTypeName;
    }

    public ExtinguisherTypeDto getExtinguisherboxType() {
        return extinguisherboxType;
    }

    public Integer getId() {
        return id;
    }

    public Double getPriceTotal() {
        return priceTotal;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAbnormalTypeId(Integer abnormalTypeId) {
        this.abnormalTypeId = abnormalTypeId;
    }

    public void setAbnormalTypeName(String abnormalTypeName) {
        this.abnormalTypeName = abnormalTypeName;
    }

    public void setBusinessRecord(BusinessRecord businessRecord) {
        this.businessRecord = businessRecord;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExtinguisherType(ExtinguisherType extinguisherType) {
        this.extinguisherType = extinguisherType;
    }

    public void setExtinguisherTypeId(Integer extinguisherTypeId) {
        this.extinguisherTypeId = extinguisherTypeId;
    }

    public void setExtinguisherTypeName(String extinguisherTypeName) {
        this.extinguisherTypeName = extinguisherTypeName;
    }

    public void setExtinguisherboxType(ExtinguisherTypeDto extinguisherboxType) {
        this.extinguisherboxType = extinguisherboxType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPriceTotal(Double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}

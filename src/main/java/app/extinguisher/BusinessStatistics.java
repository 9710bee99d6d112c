/*
 * Carries aggregate figures: a contract list, several counts, an extinguisher quantity with its
 * item list, and three price totals. The fields are only stored and returned; no sums or checks
 * happen here.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.List;

public class BusinessStatistics implements Serializable {
    
    /**
     * Has no initializer, so it stays null until setContracts is called, unlike the item set in
     * BusinessRecord.
     */
    private List<LeaseExtinguisherSubForm> contracts;
    
    /**
     * Nothing here makes countAll equal the sum of countFwz, countNdjx and countOther; whoever
     * fills the object decides the values.
     */
    private Integer countAll;
    private Integer countFwz;
    private Integer countNdjx;
    private Integer countOther;
    private Integer extinguisherQuantity;
    
    private List<LeaseExtinguisherItem> extinguisherQuantityItems;
    
    /**
     * The paid and not-paid totals are independent fields and are not checked to add up to
     * priceTotalAllBusiness.
     */
    private Double priceTotalAllBusiness;
    private Double priceTotalAllBusinessNotPaid;
    private Double priceTotalAllBusinessPaid;

    public BusinessStatistics() {
    }

    public List<LeaseExtinguisherSubForm> getContracts() {
        return contracts;
    }

    public Integer getCountAll() {
        return countAll;
    }

    public Integer getCountFwz() {
        return countFwz;
    }

    public Integer getCountNdjx() {
        return countNdjx;
    }

    public Integer getCountOther() {
        return countOther;
    }

    public Integer getExtinguisherQuantity() {
        return extinguisherQuantity;
    }

    public List<LeaseExtinguisherItem> getExtinguisherQuantityItems() {
        return extinguisherQuantityItems;
    }

    public Double getPriceTotalAllBusiness() {
        return priceTotalAllBusiness;
    }

    public Double getPriceTotalAllBusinessNotPaid() {
        return priceTotalAllBusinessNotPaid;
    }

    public Double getPriceTotalAllBusinessPaid() {
        return priceTotalAllBusinessPaid;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through getContracts.
     */
    public void setContracts(List<LeaseExtinguisherSubForm> contracts) {
        this.contracts = contracts;
    }

    public void setCountAll(Integer countAll) {
        this.countAll = countAll;
    }

    public void setCountFwz(Integer countFwz) {
        this.countFwz = countFwz;
    }

    public void setCountNdjx(Integer countNdjx) {
        this.countNdjx = countNdjx;
    }

    public void setCountOther(Integer countOther) {
        this.countOther = countOther;
    }

    public void setExtinguisherQuantity(Integer extinguisherQuantity) {
        this.extinguisherQuantity = extinguisherQuantity;
    }

    /**
     * Also keeps the caller's list itself rather than a copy.
     */
    public void setExtinguisherQuantityItems(List<LeaseExtinguisherItem> extinguisherQuantityItems) {
        this.extinguisherQuantityItems = extinguisherQuantityItems;
    }

    public void setPriceTotalAllBusiness(Double priceTotalAllBusiness) {
        this.priceTotalAllBusiness = priceTotalAllBusiness;
    }

    public void setPriceTotalAllBusinessNotPaid(Double priceTotalAllBusinessNotPaid) {
        this.priceTotalAllBusinessNotPaid = priceTotalAllBusinessNotPaid;
    }

    public void setPriceTotalAllBusinessPaid(Double priceTotalAllBusinessPaid) {
        this.priceTotalAllBusinessPaid = priceTotalAllBusinessPaid;
    }
    
}

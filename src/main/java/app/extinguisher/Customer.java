/*
 * Stores customer fields as given through plain accessors: an id and name, a mobile number, a head
 * URL, add and last-modify times as strings, several Boolean flags, and integer codes for customer
 * and settlement type. Nothing is validated or derived.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * Basic customer info such as type and name, along with
 * the department information.
 */
public class Customer implements Serializable {
    
    /**
     * Time fields are strings in whatever format the caller uses.
     */
    private String addTime;
    private Integer applyUserId;
    private Boolean bindServiceNumberFlag;
    /**
     * An integer code whose allowed values are not defined or checked here.
     */
    private Integer customerType;
    /**
     * department and departmentId are independent fields; setting one leaves the other unchanged.
     */
    private CompanyInfo department;
    private Integer departmentId;
    private String headUrl;
    private Integer id;
    /**
     * Boolean flags start null, so code that tests one in a condition must handle null before
     * unboxing.
     */
    private Boolean inserviceFlag;
    private String lastModifyTime;
    private String mphone;
    private String name;
    private Boolean noContractFlag;
    private Boolean recvMsgFlag;
    private Integer settlementType;
    /**
     * Held as a plain string and returned unchanged by getTmpAuthToken.
     */
    private String tmpAuthToken;
    
    
    public Customer() {
    }

    public String getAddTime() {
        return addTime;
    }

    public Integer getApplyUserId() {
        return applyUserId;
    }

    public Boolean getBindServiceNumberFlag() {
        return bindServiceNumberFlag;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    public CompanyInfo getDepartment() {
        return department;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getInserviceFlag() {
        return inserviceFlag;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getMphone() {
        return mphone;
    }

    public String getName() {
        return name;
    }

    public Boolean getNoContractFlag() {
        return noContractFlag;
    }

    public Boolean getRecvMsgFlag() {
        return recvMsgFlag;
    }

    public Integer getSettlementType() {
        return settlementType;
    }

    public String getTmpAuthToken() {
        return tmpAuthToken;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setApplyUserId(Integer applyUserId) {
        this.applyUserId = applyUserId;
    }

    public void setBindServiceNumberFlag(Boolean bindServiceNumberFlag) {
        this.bindServiceNumberFlag = bindServiceNumberFlag;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    public void setDepartment(CompanyInfo department) {
        this.department = department;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInserviceFlag(Boolean inserviceFlag) {
        this.inserviceFlag = inserviceFlag;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setMphone(String mphone) {
        this.mphone = mphone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoContractFlag(Boolean noContractFlag) {
        this.noContractFlag = noContractFlag;
    }

    public void setRecvMsgFlag(Boolean recvMsgFlag) {
        this.recvMsgFlag = recvMsgFlag;
    }

    public void setSettlementType(Integer settlementType) {
        this.settlementType = settlementType;
    }

    public void setTmpAuthToken(String tmpAuthToken) {
        this.tmpAuthToken = tmpAuthToken;
    }
    
}

/*
 * Serializable snapshot of one extinguisher: identifying numbers, physical readings, date strings,
 * staff names, a location, and links to its type, customer, provider user, maintenance record and
 * storehouse. Every field is a plain reference with a getter and setter and no checks, so any may
 * be null and no field is derived from another. Its id is a String, the same type StockTransfer
 * uses for extinguisherId.
 */
package app.extinguisher;

import java.io.Serializable;

public class Extinguisher implements Serializable {

    private String serialNumber; // 灭火器编号
    private String serviceNumber; // 服务编号
    private String contractNum; // 合同编号
    /**
     * Kept as strings, so nothing here parses them or checks units. ExtinguisherType holds its
     * weight as an Integer, and the two are not compared here.
     */
    private String pressure; //压力
    private String cylinderNum; // 筒体编号
    private String weight; // 重量
    /**
     * The date fields below hold text exactly as set; code that compares them or adds to them must
     * parse them first.
     */
    private String manufactureDate; // 生产日期
    private String discardDate; // 报废日期
    private String scanTime; // 扫码时间
    private String jianyanyuanName; // 检验员
    private String weixiuyuanName; // 维修员
    /**
     * Nested objects are held by reference; a getter returns the same instance, so edits made
     * through it change what this extinguisher holds as well.
     */
    private ExtinguisherType extinguisherType; // 灭火器类型
    private Customer customer; // 所属客户
    /**
     * One String for possibly several names; this class does not split or join them.
     */
    private String customerUserNames; // 所属用户名称
    private String serviceDate; // 服务日期
    private ProviderUser providerUser; // 服务商用户
    private MaintenanceRecord maintenanceRecord; // 维修记录
    private String orderNum; // 订单号
    /**
     * Only a display label; no status code is stored alongside it.
     */
    private String statusName;
    /**
     * Boxed, so a missing location reads null, and unboxing it throws NullPointerException.
     */
    private Double longitude;   //地址的经度
    private Double latitude;    //地址的纬度
    private String address;     //地址
    private  StoreHouse storeHouse; //仓库

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public String getContractNum() {
        return contractNum;
    }

    public String getPressure() {
        return pressure;
    }

    public String getCylinderNum() {
        return cylinderNum;
    }

    public String getWeight() {
        return weight;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public String getDiscardDate() {
        return discardDate;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getJianyanyuanName() {
        return jianyanyuanName;
    }

    public String getWeixiuyuanName() {
        return weixiuyuanName;
    }

    public ExtinguisherType getExtinguisherType() {
        return extinguisherType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getCustomerUserNames() {
        return customerUserNames;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public ProviderUser getProviderUser() {
        return providerUser;
    }

    public MaintenanceRecord getMaintenanceRecord() {
        return maintenanceRecord;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getStatusName() {
        return statusName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setCylinderNum(String cylinderNum) {
        this.cylinderNum = cylinderNum;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public void setDiscardDate(String discardDate) {
        this.discardDate = discardDate;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setJianyanyuanName(String jianyanyuanName) {
        this.jianyanyuanName = jianyanyuanName;
    }

    public void setWeixiuyuanName(String weixiuyuanName) {
        this.weixiuyuanName = weixiuyuanName;
    }

    public void setExtinguisherType(ExtinguisherType extinguisherType) {
        this.extinguisherType = extinguisherType;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerUserNames(String customerUserNames) {
        this.customerUserNames = customerUserNames;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setProviderUser(ProviderUser providerUser) {
        this.providerUser = providerUser;
    }

    public void setMaintenanceRecord(MaintenanceRecord maintenanceRecord) {
        this.maintenanceRecord = maintenanceRecord;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }


    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns a String id, unlike the Integer ids of ExtinguisherType and CompanyInfo.
     */
    public   String getId(){
        return id;
    }
    public  void  setId(String id){
        this.id = id;
    }
    /**
     * Declared after its accessors, which Java permits; like the other fields it is null until
     * setId runs.
     */
    private  String id;
    public StoreHouse getStoreHouse() {
        return storeHouse;
    }

    /**
     * Replaces the whole storehouse reference; passing null leaves the extinguisher with no
     * storehouse.
     */
    public void setStoreHouse(StoreHouse storeHouse) {
        this.storeHouse = storeHouse;
    }
}

/*
 * Serializable holder of company details: name fields, contact and bank data, a seal image string,
 * a sort number, a base flag and two coordinate pairs, one plain and one with the _store suffix.
 * Nothing links the two pairs or checks their ranges, so each value stays null until it is set on
 * its own.
 */
package app.extinguisher;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
    private  String comAddress;
    private  String comBankName;
    private  String comBankNumber;
    private  String comName;
    private  String comTel;
    /**
     * Public as well as exposed by accessors, so code may change it directly without going through
     * setEname.
     */
    public    String ename;
    private  Integer id;
    /**
     * Boxed Double: null means not set, and unboxing a null coordinate into a double throws
     * NullPointerException.
     */
    private  Double latitude;
    /**
     * Stored apart from latitude; setting one pair never touches the other.
     */
    private  Double latitude_store;
    private  Double longitude;
    private  Double longitude_store;
    private  String name;
    private  String prefix;
    private  String sealImage;
    /**
     * Also public, so sorting code may see a value that never passed through setSortnum.
     */
    public   Integer sortnum;

    /**
     * Leaves every field null except base, which starts false.
     */
    public CompanyInfo() {
    }

    public String getComAddress() {
        return comAddress;
    }
    public String getComBankName() {
        return comBankName;
    }
    public String getComBankNumber() {
        return comBankNumber;
    }
    public String getComName() {
        return comName;
    }
    public String getComTel() {
        return comTel;
    }
    public String getEname() {
        return ename;
    }
    public Integer getId() {
        return id;
    }
    public Double getLatitude() {
        return latitude;
    }
    public Double getLatitude_store() {
        return latitude_store;
    }
    public Double getLongitude() {
        return longitude;
    }
    public Double getLongitude_store() {
        return longitude_store;
    }
    public String getName() {
        return name;
    }
    public String getPrefix() {
        return prefix;
    }
    public String getSealImage() {
        return sealImage;
    }
    public Integer getSortnum() {
        return sortnum;
    }
    /**
     * Primitive, unlike the other fields, so an unset flag reads false and cannot be told apart
     * from an explicit false.
     */
    private boolean base;
    public boolean isBase() {
        return base;
    }
    public void setBase(boolean base) {
        this.base = base;
    }
    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }
    public void setComBankName(String comBankName) {
        this.comBankName = comBankName;
    }
    public void setComBankNumber(String comBankNumber) {
        this.comBankNumber = comBankNumber;
    }
    public void setComName(String comName) {
        this.comName = comName;
    }
    public void setComTel(String comTel) {
        this.comTel = comTel;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    public void setLatitude_store(Double latitude_store) {
        this.latitude_store = latitude_store;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    public void setLongitude_store(Double longitude_store) {
        this.longitude_store = longitude_store;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public void setSealImage(String sealImage) {
        this.sealImage = sealImage;
    }
    public void setSortnum(Integer sortnum) {
        this.sortnum = sortnum;
    }
}

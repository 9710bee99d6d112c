/*
 * Serializable record of a customer-side user. It holds its own id and name, the owning customer's
 * id and name, phone numbers, a certificate type, number and image, a head image URL, a temporary
 * auth token, and creation and last-change timestamps. Only toString has logic; it builds a
 * readable line from most fields.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.Date;

public class CustomerUser implements Serializable {
   /**
    * Date is mutable and the getter hands back the stored reference, so a caller that modifies the
    * returned Date changes this object too.
    */
   private  Date addTime;
   private  String certificateImage;
   private  String certificateNum;
   /**
    * Integer code with no meaning defined here; null until set.
    */
   private  Integer certificateType;
   private  Integer customerId;
   private  String customerName;

   /**
    * The headUrl field is declared further down; Java allows accessors to come before the field.
    */
   public String getHeadUrl() {
      return headUrl;
   }

   public void setHeadUrl(String headUrl) {
      this.headUrl = headUrl;
   }

   private String headUrl;
   private  Integer id;
   private  Date lastModifyTime;
   private  String mphone;
   private  String name;
   private  String tel;
   /**
    * Not printed by toString, and neither is headUrl.
    */
   private  String tmpAuthToken;

   public Date getAddTime() {
      return addTime;
   }

   public String getCertificateImage() {
      return certificateImage;
   }

   public String getCertificateNum() {
      return certificateNum;
   }

   public Integer getCertificateType() {
      return certificateType;
   }

   public Integer getCustomerId() {
      return customerId;
   }

   public String getCustomerName() {
      return customerName;
   }

   public Integer getId() {
      return id;
   }

   public Date getLastModifyTime() {
      return lastModifyTime;
   }

   public String getMphone() {
      return mphone;
   }

   public String getName() {
      return name;
   }

   public String getTel() {
      return tel;
   }

   public String getTmpAuthToken() {
      return tmpAuthToken;
   }

   public void setAddTime(Date addTime) {
      this.addTime = addTime;
   }

   public void setCertificateImage(String certificateImage) {
      this.certificateImage = certificateImage;
   }

   public void setCertificateNum(String certificateNum) {
      this.certificateNum = certificateNum;
   }

   public void setCertificateType(Integer certificateType) {
      this.certificateType = certificateType;
   }

   public void setCustomerId(Integer customerId) {
      this.customerId = customerId;
   }

   public void setCustomerName(String customerName) {
      this.customerName = customerName;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setLastModifyTime(Date lastModifyTime) {
      this.lastModifyTime = lastModifyTime;
   }

   public void setMphone(String mphone) {
      this.mphone = mphone;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setTel(String tel) {
      this.tel = tel;
   }

   public void setTmpAuthToken(String tmpAuthToken) {
      this.tmpAuthToken = tmpAuthToken;
   }

   @Override
   public String toString() {
      // Built by plain concatenation, so null fields print as the word null and string fields sit
      // inside single quotes. For example, id 3 with a null name starts CustomerUser{id=3,
      // name='null', and dates appear through Date.toString.
      return "CustomerUser{" +
              "id=" + id +
              ", name='" + name + '\'' +
              ", customerName='" + customerName + '\'' +
              ", customerId=" + customerId +
              ", mphone='" + mphone + '\'' +
              ", tel='" + tel + '\'' +
              ", certificateType=" + certificateType +
              ", certificateNum='" + certificateNum + '\'' +
              ", certificateImage='" + certificateImage + '\'' +
              ", addTime=" + addTime +
              ", lastModifyTime=" + lastModifyTime +
              '}';
   }
}

/*
 * Serializable record of one stock movement of an extinguisher between two storehouses. It has its
 * own Integer id and points at the extinguisher by String id and by serial, service and cylinder
 * numbers. It also stores the acting user's name, a date string and an integer type, with no
 * checks or derived values.
 */
package app.extinguisher;

import java.io.Serializable;

public class StockTransfer implements Serializable {
   private String actionUserName;
   /**
    * Named cylinderNumber, whereas Extinguisher uses cylinderNum, so a copy by property name
    * between the two leaves it unset.
    */
   private String cylinderNumber;
   private String extinguisherId;
   private String extinguisherTypeName;
   private Integer id;
   /**
    * Plain text; nothing here parses it.
    */
   private String inOutDate;
   private String serialNumber;
   private String serviceNumber;
   /**
    * Storehouses are referenced by number strings; nothing here requires the source and target to
    * differ or to be non-null.
    */
   private String sourceStoreHouseNum;
   private String targetStoreHouseNum;
   /**
    * Integer code whose values are not defined in this class; null until set.
    */
   private Integer type;

   public String getActionUserName() {
      return actionUserName;
   }

   public String getCylinderNumber() {
      return cylinderNumber;
   }

   public String getExtinguisherId() {
      return extinguisherId;
   }

   public String getExtinguisherTypeName() {
      return extinguisherTypeName;
   }

   public Integer getId() {
      return id;
   }

   public String getInOutDate() {
      return inOutDate;
   }

   public String getSerialNumber() {
      return serialNumber;
   }

   public String getServiceNumber() {
      return serviceNumber;
   }

   public String getSourceStoreHouseNum() {
      return sourceStoreHouseNum;
   }

   public String getTargetStoreHouseNum() {
      return targetStoreHouseNum;
   }

   public Integer getType() {
      return type;
   }

   public void setActionUserName(String actionUserName) {
      this.actionUserName = actionUserName;
   }

   public void setCylinderNumber(String cylinderNumber) {
      this.cylinderNumber = cylinderNumber;
   }

   public void setExtinguisherId(String extinguisherId) {
      this.extinguisherId = extinguisherId;
   }

   public void setExtinguisherTypeName(String extinguisherTypeName) {
      this.extinguisherTypeName = extinguisherTypeName;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setInOutDate(String inOutDate) {
      this.inOutDate = inOutDate;
   }

   public void setSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber;
   }

   public void setServiceNumber(String serviceNumber) {
      this.serviceNumber = serviceNumber;
   }

   public void setSourceStoreHouseNum(String sourceStoreHouseNum) {
      this.sourceStoreHouseNum = sourceStoreHouseNum;
   }

   public void setTargetStoreHouseNum(String targetStoreHouseNum) {
      this.targetStoreHouseNum = targetStoreHouseNum;
   }

   public void setType(Integer type) {
      this.type = type;
   }
}

/*
 * Serializable data holder for an abnormal finding recorded against an extinguisher type, with a
 * quantity and a free-text memo. The type appears twice, once as a nested ExtinguisherType object
 * and once as a flat id and name. The setters keep these apart, so a caller that fills one must
 * fill the other itself.
 */
package app.extinguisher;

import java.io.Serializable;

public class AbnormalRecord implements Serializable {
   private Integer abnormalTypeId;
   private String abnormalTypeName;
   /**
    * Setting this object does not change extinguisherTypeId or extinguisherTypeName, and setting
    * those does not change this object.
    */
   private ExtinguisherType extinguisherType;
   private Integer extinguisherTypeId;
   private String extinguisherTypeName;
   private Long id;
   private String memo;
   /**
    * Boxed, so it reads null until set; unboxing it into an int then throws NullPointerException.
    */
   private Integer quantity;

   public Integer getAbnormalTypeId() {
      return abnormalTypeId;
   }

   public String getAbnormalTypeName() {
      return abnormalTypeName;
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

   public Long getId() {
      return id;
   }

   public String getMemo() {
      return memo;
   }

   public Integer getQuantity() {
      return quantity;
   }

   public void setAbnormalTypeId(Integer abnormalTypeId) {
      this.abnormalTypeId = abnormalTypeId;
   }

   public void setAbnormalTypeName(String abnormalTypeName) {
      this.abnormalTypeName = abnormalTypeName;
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

   public void setId(Long id) {
      this.id = id;
   }

   public void setMemo(String memo) {
      this.memo = memo;
   }

   public void setQuantity(Integer quantity) {
      this.quantity = quantity;
   }
}

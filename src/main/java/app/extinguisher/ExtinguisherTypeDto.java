/*
 * Serializable twin of ExtinguisherType with the same twenty fields, names and types. No
 * conversion between the two is defined here, so callers copy the fields across; because the names
 * match one for one, a copy by property name moves all of them. Equality again uses only id.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.Objects;

public class ExtinguisherTypeDto implements Serializable {
   private String   code;
   private String   description;
   /**
    * Its accessors are getDiscountDesc and setDiscountDesc, the same as in ExtinguisherType.
    */
   private String   DiscountDesc;
   private Integer id;
   private String imageUrl;
   private String name;
   /**
    * null, true and false are all possible values.
    */
   private Boolean online;
   /**
    * Each price is a nullable Double; arithmetic on an unset one throws NullPointerException on
    * unboxing.
    */
   private Double priceDiscount;
   private Double priceNormal;
   private Double priceNormalDepartment;
   private Double priceRepair;
   private Double priceRepairDepartment;
   private Double priceSvip;
   private Double priceSvipDepartment;
   private Double priceVip;
   private Double priceVipDepartment;
   /**
    * scrapYears and weight are boxed Integer values with no unit or range check here.
    */
   private Integer scrapYears;
   private Integer sortnum;
   private String thumbImageUrl;
   private Integer weight;

   /**
    * Because of the getClass test, a DTO and an ExtinguisherType with the same id are unequal, so
    * a set holding both keeps them as separate entries.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ExtinguisherTypeDto that = (ExtinguisherTypeDto) o;
      // Two DTOs whose ids are both null compare equal.
      return Objects.equals(id, that.id);
   }

   public String getCode() {
      return code;
   }

   public String getDescription() {
      return description;
   }

   public String getDiscountDesc() {
      return DiscountDesc;
   }

   public Integer getId() {
      return id;
   }

   public String getImageUrl() {
      return imageUrl;
   }

   public String getName() {
      return name;
   }

   public Boolean getOnline() {
      return online;
   }

   public Double getPriceDiscount() {
      return priceDiscount;
   }

   public Double getPriceNormal() {
      return priceNormal;
   }

   public Double getPriceNormalDepartment() {
      return priceNormalDepartment;
   }

   public Double getPriceRepair() {
      return priceRepair;
   }

   public Double getPriceRepairDepartment() {
      return priceRepairDepartment;
   }

   public Double getPriceSvip() {
      return priceSvip;
   }

   public Double getPriceSvipDepartment() {
      return priceSvipDepartment;
   }

   public Double getPriceVip() {
      return priceVip;
   }

   public Double getPriceVipDepartment() {
      return priceVipDepartment;
   }

   public Integer getScrapYears() {
      return scrapYears;
   }

   public Integer getSortnum() {
      return sortnum;
   }

   public String getThumbImageUrl() {
      return thumbImageUrl;
   }

   public Integer getWeight() {
      return weight;
   }

   /**
    * Hash of id alone, matching equals: for id 12 it is 31 + 12 = 43, and for null it is 31.
    * Changing id after the object is put into a hash collection strands the entry.
    */
   @Override
   public int hashCode() {
      return Objects.hash(id);
   }

   public void setCode(String code) {
      this.code = code;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setDiscountDesc(String discountDesc) {
      DiscountDesc = discountDesc;
   }

   /**
    * Changing id changes both equality and hash, so set it before the object enters any set or
    * map.
    */
   public void setId(Integer id) {
      this.id = id;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setOnline(Boolean online) {
      this.online = online;
   }

   public void setPriceDiscount(Double priceDiscount) {
      this.priceDiscount = priceDiscount;
   }

   public void setPriceNormal(Double priceNormal) {
      this.priceNormal = priceNormal;
   }

   public void setPriceNormalDepartment(Double priceNormalDepartment) {
      this.priceNormalDepartment = priceNormalDepartment;
   }

   public void setPriceRepair(Double priceRepair) {
      this.priceRepair = priceRepair;
   }

   public void setPriceRepairDepartment(Double priceRepairDepartment) {
      this.priceRepairDepartment = priceRepairDepartment;
   }

   public void setPriceSvip(Double priceSvip) {
      this.priceSvip = priceSvip;
   }

   public void setPriceSvipDepartment(Double priceSvipDepartment) {
      this.priceSvipDepartment = priceSvipDepartment;
   }

   public void setPriceVip(Double priceVip) {
      this.priceVip = priceVip;
   }

   public void setPriceVipDepartment(Double priceVipDepartment) {
      this.priceVipDepartment = priceVipDepartment;
   }

   public void setScrapYears(Integer scrapYears) {
      this.scrapYears = scrapYears;
   }

   public void setSortnum(Integer sortnum) {
      this.sortnum = sortnum;
   }

   public void setThumbImageUrl(String thumbImageUrl) {
      this.thumbImageUrl = thumbImageUrl;
   }

   public void setWeight(Integer weight) {
      this.weight = weight;
   }
}

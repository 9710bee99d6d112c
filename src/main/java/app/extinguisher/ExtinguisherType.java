/*
 * Serializable description of an extinguisher type. It holds a code, texts, images, an online
 * flag, scrap years, weight, a sort number and nine price fields across normal, VIP, SVIP, repair
 * and discount tiers, four of them with a Department variant. Identity rests on id alone: equals
 * and hashCode ignore every other field, so two types with the same id count as one in sets and
 * map keys.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.Objects;

public class ExtinguisherType implements Serializable {
   private String   code;
   private String   description;
   private String   DiscountDesc;
   private Integer id;
   private String imageUrl;
   private String name;
   /**
    * Boxed Boolean, so it may be true, false or null; unboxing null in a condition throws
    * NullPointerException.
    */
   private Boolean online;
   /**
    * Prices are binary Double values, so sums of them may carry rounding error, and each is null
    * until set. Nothing here relates one tier to another.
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
   private Integer scrapYears;
   private Integer sortnum;
   private String thumbImageUrl;
   private Integer weight;

   /**
    * Uses getClass rather than instanceof, so a subclass, or an ExtinguisherTypeDto with the same
    * id, is never equal to this object.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ExtinguisherType that = (ExtinguisherType) o;
      // Objects.equals treats two null ids as equal, so two types that have no id yet compare
      // equal.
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
    * Agrees with equals by hashing id only: Objects.hash(5) gives 31 + 5 = 36, and a null id gives
    * 31. Changing id while the object sits in a HashSet or serves as a HashMap key leaves it
    * stored under the old hash.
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
      // The field name differs from the parameter only in case, so no this qualifier is needed.
      DiscountDesc = discountDesc;
   }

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

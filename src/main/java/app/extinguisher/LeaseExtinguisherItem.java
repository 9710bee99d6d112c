/*
 * Serializable line item with a type code, an original and a remaining quantity, unit and total
 * price, memo and apply date. It links to an extinguisher type by name, by id and by object, and
 * to a box type by id and DTO. All members are plain accessors, and no value is derived from
 * another.
 */
package app.extinguisher;

import java.io.Serializable;
import java.util.Date;

public class LeaseExtinguisherItem  implements Serializable {
	
	/**
	 * Dialog type codes 1 and 2 as boxed Integer constants. Compare them with equals, so the check
	 * does not depend on Integer caching as == would.
	 */
	public final static Integer LEI_DIALOG_TYPE = 1; 
	public final static Integer LEB_DIALOG_TYPE = 2; 
	
	private Integer id;
	  
	private Integer itemType;// 类型
	/**
	 * quantity and quantityNow are set separately, and nothing here keeps quantityNow at or below
	 * quantity.
	 */
	private Integer quantity;//原始数量
	private Integer quantityNow;//剩余数量
	private Double price;
	/**
	 * priceTotal is stored, not computed. Setting price 20.0 and quantity 3 leaves priceTotal
	 * unchanged until a caller sets it, for example to 60.0.
	 */
	private Double priceTotal;
	private String memo;//描述
	/**
	 * A mutable java.util.Date held by reference. getApplyTime hands back the same object, so
	 * changing that object changes this item.
	 */
	private Date applyTime;
	 
	private Integer extinguisherboxTypeId;
	/**
	 * The box type is held as ExtinguisherTypeDto, while extinguisherType below uses
	 * ExtinguisherType. Each has its own id field, set independently.
	 */
	private ExtinguisherTypeDto extinguisherboxType;
	private 	String  extinguisherTypeName;//灭火器名称或配件名称
	private 	Integer extinguisherTypeId;
	private 	ExtinguisherType extinguisherType;//关联的灭火器或配件

	public Date getApplyTime() {
		return applyTime;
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

	public Integer getExtinguisherboxTypeId() {
		return extinguisherboxTypeId;
	}

	public Integer getId() {
		return id;
	}

	public Integer getItemType() {
		return itemType;
	}

	public String getMemo() {
		return memo;
	}

	public Double getPrice() {
		return price;
	}

	public Double getPriceTotal() {
		return priceTotal;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Integer getQuantityNow() {
		return quantityNow;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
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

	public void setExtinguisherboxTypeId(Integer extinguisherboxTypeId) {
		this.extinguisherboxTypeId = extinguisherboxTypeId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setPriceTotal(Double priceTotal) {
		this.priceTotal = priceTotal;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setQuantityNow(Integer quantityNow) {
		this.quantityNow = quantityNow;
	}



}

/*
 * Serializable record of one product's attributes, filled and read only through plain getters and
 * setters with no validation or derived values. Every field is a reference type with no
 * initializer, so anything never set reads back as null.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 商品
 */
public class Product implements Serializable {
	private String code;
	private String description;
	private String discountDesc;
	private String imageUrl;
	/**
	 * online is null until set, which callers must handle apart from true and false.
	 */
	private Boolean online;
	/**
	 * The nine price fields are Doubles, so an unset price is null and unboxing it in arithmetic
	 * throws NullPointerException; callers needing a number must check first.
	 */
	private Double priceDiscount;
	private Double priceNormal;
	/**
	 * Each base price other than priceDiscount has a matching Department field held separately;
	 * nothing here derives one from the other.
	 */
	private Double priceNormalDepartment;
	private Double priceRepair;
	private Double priceRepairDepartment;
	private Double priceSvip;
	private Double priceSvipDepartment;
	private Double priceVip;
	private Double priceVipDepartment;
	/**
	 * Integer fields such as scrapYears, sortnum, typeid and weight have no range check, so zero,
	 * negative or null values pass through unchanged.
	 */
	private Integer scrapYears;
	private Integer sortnum;
	private String thumbImageUrl;
	/**
	 * typeid and typename are stored independently, and nothing keeps them consistent with each
	 * other.
	 */
	private Integer typeid;
	private String typename;
	private String typex;
	private Integer weight;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public String getImageUrl() {
		return imageUrl;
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

	public Integer getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getTypex() {
		return typex;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setDiscountDesc(final String discountDesc) {
		this.discountDesc = discountDesc;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setOnline(final Boolean online) {
		this.online = online;
	}

	/**
	 * Accepts any value, including null or a negative number, with no check against the other
	 * price fields.
	 */
	public void setPriceDiscount(final Double priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	public void setPriceNormal(final Double priceNormal) {
		this.priceNormal = priceNormal;
	}

	public void setPriceNormalDepartment(final Double priceNormalDepartment) {
		this.priceNormalDepartment = priceNormalDepartment;
	}

	public void setPriceRepair(final Double priceRepair) {
		this.priceRepair = priceRepair;
	}

	public void setPriceRepairDepartment(final Double priceRepairDepartment) {
		this.priceRepairDepartment = priceRepairDepartment;
	}

	public void setPriceSvip(final Double priceSvip) {
		this.priceSvip = priceSvip;
	}

	public void setPriceSvipDepartment(final Double priceSvipDepartment) {
		this.priceSvipDepartment = priceSvipDepartment;
	}

	public void setPriceVip(final Double priceVip) {
		this.priceVip = priceVip;
	}

	public void setPriceVipDepartment(final Double priceVipDepartment) {
		this.priceVipDepartment = priceVipDepartment;
	}

	public void setScrapYears(final Integer scrapYears) {
		this.scrapYears = scrapYears;
	}

	public void setSortnum(final Integer sortnum) {
		this.sortnum = sortnum;
	}

	public void setThumbImageUrl(final String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public void setTypeid(final Integer typeid) {
		this.typeid = typeid;
	}

	public void setTypename(final String typename) {
		this.typename = typename;
	}

	public void setTypex(final String typex) {
		this.typex = typex;
	}

	/**
	 * Like every setter here it only assigns, so setting fields in any order yields the same
	 * object state.
	 */
	public void setWeight(final Integer weight) {
		this.weight = weight;
	}
}

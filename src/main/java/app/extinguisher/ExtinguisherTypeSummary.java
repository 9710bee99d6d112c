/*
 * Holds one extinguisher type's line in a summary: type id, typename and typex, a checked flag,
 * unit price, quantity and total, all stored as given with no calculation.
 */
package app.extinguisher;

import java.io.Serializable;

public class ExtinguisherTypeSummary implements Serializable {
    
    /**
     * Boxed Boolean, so it is null, not false, until set.
     */
    private Boolean checked;
    private Double price;
    /**
     * Not computed from price times quantity: for price 12.5 and quantity 4, priceTotal has to be
     * set to 50.0 by the caller.
     */
    private Double priceTotal;
    private Integer quantity;
    private Integer typeid;
    private String typename;
    private String typex;

    public ExtinguisherTypeSummary() {
    }

    public Boolean getChecked() {
        return checked;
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

    public Integer getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public String getTypex() {
        return typex;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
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

    public void setTypeid(Integer typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setTypex(String typex) {
        this.typex = typex;
    }
    
}

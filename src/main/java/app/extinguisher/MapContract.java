/*
 * Serializable, read-only record of a contract placed on a map: coordinates, address, extinguisher
 * total and customer user names. With no setters or constructor arguments, the boxed fields stay
 * null unless something fills them reflectively, such as a JSON mapper.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 地图上显示的合同：位置、地址、灭火器总数和客户用户姓名
 */
public class MapContract implements Serializable {
    private Integer id;
    private Double latitude;
    private Double longitude;
    private String address;
    private Integer totalQuantity;
    private String customerUserNames;

    public Integer getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    public String getCustomerUserNames() {
        return customerUserNames;
    }
}

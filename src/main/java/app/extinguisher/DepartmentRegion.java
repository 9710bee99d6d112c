/*
 * Serializable holder for a department region's name, with a plain getter and setter.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 部门区域
 */
public class DepartmentRegion implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

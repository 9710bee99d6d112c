/*
 * Serializable holder for a service provider user's name, with a plain getter and setter.
 */
package app.extinguisher;

import java.io.Serializable;

/**
 * 服务商用户
 */
public class ProviderUser implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

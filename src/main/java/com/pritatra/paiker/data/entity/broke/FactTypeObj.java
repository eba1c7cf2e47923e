/*
 * Serializable pair of a key string and a type name for one violation type, with plain getters and
 * setters and no checks.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 车辆违章类型
 */
public class FactTypeObj implements Serializable {

    private String acskey;

    private String typename;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}

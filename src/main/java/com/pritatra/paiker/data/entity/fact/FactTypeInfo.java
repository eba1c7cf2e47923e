/*
 * One report type held as two strings, ACSKEY and TYPENAME, with plain getters and setters.
 */
package com.pritatra.paiker.data.entity.fact;

/**
 * 爆料类型
 */
public class FactTypeInfo {

    private String ACSKEY;
    private String TYPENAME;

    public String getACSKEY() {
        return ACSKEY;
    }

    public void setACSKEY(String ACSKEY) {
        this.ACSKEY = ACSKEY;
    }

    public String getTYPENAME() {
        return TYPENAME;
    }

    public void setTYPENAME(String TYPENAME) {
        this.TYPENAME = TYPENAME;
    }
}

/*
 * Plain record of a device with its number, original number and a remark, each a String with a
 * getter and setter and no checks.
 */
package com.pritatra.paiker.data.entity;

public class UserRecordListEntity {
    /**
     * 设备编号
     */
    private String device_id;
    /**
     * 设备原始编号
     */
    private String device_origin;
    /**
     * 设备备注
     */
    private String remark;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_origin() {
        return device_origin;
    }

    public void setDevice_origin(String device_origin) {
        this.device_origin = device_origin;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

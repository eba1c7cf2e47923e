/*
 * ORMLite entity for one row of the AreaInfo table. Each row links to the row above it through
 * parent_id, and plain getters and setters carry the columns.
 */
package com.pritatra.paiker.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省市区信息
 */
@DatabaseTable(tableName = "AreaInfo")
public class AreaInfo {

    /**
     * With generatedId, the database assigns the key on insert, so id stays 0 until the row is
     * created. The field is public, so it can be set without the setter.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;//本地数据id

    @DatabaseField
    private String code;//区域编码
    @DatabaseField
    private String name;
    @DatabaseField
    private String type;//区域级别
    @DatabaseField
    private String parent_id;//上级区域编码

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}

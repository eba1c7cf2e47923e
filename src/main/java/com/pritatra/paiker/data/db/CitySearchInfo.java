/*
 * Holds one searchable city as an ORMLite row in table CitySearchInfo, keeping its name next to
 * its pinyin spelling under a database-assigned id.
 */
package com.pritatra.paiker.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市信息, 来自 assets/city.json
 */
@DatabaseTable(tableName = "CitySearchInfo")
public class CitySearchInfo {

    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;//本地数据id

    @DatabaseField
    private String name;//城市名称
    /**
     * With no columnName given, ORMLite names the column after the field, so renaming this field
     * changes the table's column.
     */
    @DatabaseField
    private String pinyin;//城市名称拼音, 首字母用于分组

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}

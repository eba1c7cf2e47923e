/*
 * Stores one city pick as an ORMLite row in table CityHistoryInfo, pairing the city name with the
 * time it was picked, while the database assigns the id.
 */
package com.pritatra.paiker.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市选择历史
 */
@DatabaseTable(tableName = "CityHistoryInfo")
public class CityHistoryInfo {

    /**
     * generatedId makes the database number each row on insert, so leave id unset when creating a
     * record and read it back after the insert.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;//本地数据id

    @DatabaseField
    private String name;//城市名称
    @DatabaseField
    private long timeStamp;//选择时间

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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

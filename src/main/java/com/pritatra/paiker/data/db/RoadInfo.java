/*
 * Persists one road name as an ORMLite row in table RoadInfo, with an id assigned by the database.
 */
package com.pritatra.paiker.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 道路信息, 来自 assets/road.json
 */
@DatabaseTable(tableName = "RoadInfo")
public class RoadInfo {

    @DatabaseField(columnName = "_id", generatedId = true)
    public int id;//本地数据id

    /**
     * Stored in a column named road, since no columnName is given.
     */
    @DatabaseField
    private String road;//道路名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}

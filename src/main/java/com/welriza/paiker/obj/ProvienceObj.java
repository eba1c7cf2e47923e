/*
 * One province with its id, name and city list; getCitylist returns the stored list itself, so
 * changes to that list alter this object.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份及其城市
 */
public class ProvienceObj implements Serializable {

	protected String areaid; // 地区Id
	protected String areaname; // 地区名称
	protected ArrayList<CityObj> citylist; // 城市

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public ArrayList<CityObj> getCitylist() {
		return citylist;
	}
}

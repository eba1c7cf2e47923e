package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 城市
 */
public class CityObj implements Serializable {

	protected String areaid; // 地区Id
	protected String areaname; // 地区名称

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}
}

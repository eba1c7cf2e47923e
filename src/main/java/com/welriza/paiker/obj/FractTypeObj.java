/*
 * Describes one category as a serializable bean with a numeric id, four text fields and two
 * boolean flags, each reached through its own getter and setter.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

public class FractTypeObj implements Serializable {

	/**
	 * A primitive int, so an unset category reads as 0 rather than null, unlike the String fields.
	 */
	protected int id;// 类别Id
	protected String typename;// 类别名称
	protected String bpicurl;// 类别图片
	protected String remark;
	protected String labelname;
	protected boolean isType;// 标识ViewPager
	protected boolean isClick;// 标识类型点击

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getBpicurl() {
		return bpicurl;
	}

	public void setBpicurl(String bpicurl) {
		this.bpicurl = bpicurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLabelname() {
		return labelname;
	}

	public void setLabelname(String labelname) {
		this.labelname = labelname;
	}

	public boolean isType() {
		return isType;
	}

	/**
	 * Named setType rather than setIsType, so JavaBeans introspection maps this flag to a property
	 * called type, with isType as its reader.
	 */
	public void setType(boolean isType) {
		this.isType = isType;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
}

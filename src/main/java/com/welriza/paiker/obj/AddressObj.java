package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressObj implements Serializable {

	protected String addressid; // 地址Id
	protected String shname; // 收货人
	protected String shmobile; // 手机
	protected String shaddress; // 收货地址

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getShname() {
		return shname;
	}

	public void setShname(String shname) {
		this.shname = shname;
	}

	public String getShmobile() {
		return shmobile;
	}

	public void setShmobile(String shmobile) {
		this.shmobile = shmobile;
	}

	public String getShaddress() {
		return shaddress;
	}

	public void setShaddress(String shaddress) {
		this.shaddress = shaddress;
	}
}

package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendObj implements Serializable {

	protected String name; // 名称
	protected String head; // 头像
	protected String letter; // 首字母

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getLetter() {
		return letter;
	}
}

/*
 * Serializable holder pairing a linked list of BannerCommtInfo entries with a total comment count
 * kept as a string; BannerCommentResponse carries it as its data.
 */
package com.pritatra.paiker.data.entity.fact;

import java.io.Serializable;
import java.util.LinkedList;

public class BannerCommentWrapperInfo implements Serializable{

	/**
	 * Fixed so that serialized forms stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 8399918026010108555L;
	private LinkedList<BannerCommtInfo> comment_list;
	private String comment_all_num;
	
	

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LinkedList<BannerCommtInfo> getComment_list() {
		return comment_list;
	}

	public void setComment_list(LinkedList<BannerCommtInfo> comment_list) {
		this.comment_list = comment_list;
	}

	public String getComment_all_num() {
		return comment_all_num;
	}

	public void setComment_all_num(String comment_all_num) {
		this.comment_all_num = comment_all_num;
	}
	
	

}

/*
 * Serializable holder pairing a linked list of ActCommentInfo entries with a total comment count.
 */
package com.pritatra.paiker.data.entity;

import java.io.Serializable;
import java.util.LinkedList;

public class ActCommentWrapperInfo implements Serializable{

	private static final long serialVersionUID = 8399918026010108555L;



	private LinkedList<ActCommentInfo> comment_list;
	
	/**
	 * The total is kept as a String, and nothing here ties it to the list size, so callers must
	 * parse it themselves.
	 */
	private String comment_all_num;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LinkedList<ActCommentInfo> getComment_list() {
		return comment_list;
	}

	public void setComment_list(LinkedList<ActCommentInfo> comment_list) {
		this.comment_list = comment_list;
	}

	public String getComment_all_num() {
		return comment_all_num;
	}

	public void setComment_all_num(String comment_all_num) {
		this.comment_all_num = comment_all_num;
	}

	
	
	
	
}

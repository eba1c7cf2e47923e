package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * A comment page: the total count plus the entries. Unlike the banner variant, it is not
 * Serializable and uses a plain List.
 */
public class CommentWrapperInfo
{
	/**
	 * Kept as a String, and nothing here ties it to the size of comment_list.
	 */
	private String comment_all_num;
	private List<CommentInfo> comment_list;
	/**
	 * @return the comment_all_num
	 */
	public String getComment_all_num()
	{
		return comment_all_num;
	}
	/**
	 * @param comment_all_num the comment_all_num to set
	 */
	public void setComment_all_num(String comment_all_num)
	{
		this.comment_all_num = comment_all_num;
	}
	/**
	 * @return the comment_list
	 */
	public List<CommentInfo> getComment_list()
	{
		return comment_list;
	}
	/**
	 * @param comment_list the comment_list to set
	 */
	public void setComment_list(List<CommentInfo> comment_list)
	{
		this.comment_list = comment_list;
	}
	

}

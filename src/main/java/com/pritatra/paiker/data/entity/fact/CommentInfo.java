package com.pritatra.paiker.data.entity.fact;

/**
 * One comment entry. Field names mix upper-case and lower-case keys and are kept as they stand.
 * Every value is a String except is_prise, which is 0 when never set.
 */
public class CommentInfo
{
	private String	ACSKEY;
	/**<p>USERID：评论者ID</p>*/
	private String	USERID;
	/**<p>CONTENT:现場评论内容</p>*/
	private String	CONTENT;
	/**<p>ADDDATE:评论时间</p>*/
	private String	ADDDATE;
	/** PRAISENUM:点赞人数num */
	private String	PRAISENUM;



	/**
	 * NICKNAME and to_nickname are independent fields, and nothing here links them.
	 */
	private String	NICKNAME;

	/**
	 * <p>
	 * HEADSITE:头像保存地址
	 * </p>
	 */
	private String	HEADSITE;

	/**
	 * <p>
	 * HEADNAME:头像保存名称
	 * </p>
	 */
	private String	HEADNAME;

	/**
	 * <p>
	 * is_prise:是否点赞(1为已点赞,0为未点赞)
	 * </p>
	 */
	private int		is_prise;
	
	/**
	 * <p>
	 * comment_time:评论生成格式化时间
	 * </p>
	 */
	private String		comment_time;
	/**
	 * <p>
	 * prisenum
	 * </p>
	 */
	private String		prisenum;
	/**
	 * <p>
	 * to_uid
	 * </p>
	 */
	private String		to_uid;
	/**
	 * <p>
	 * uid
	 * </p>
	 */
	private String		uid;
	/**
	 * <p>
	 * to_nickname:接受人的昵称
	 * </p>
	 */
	private String		to_nickname;
	
	/**
	 * headimage is stored apart from HEADSITE and HEADNAME, and no method builds one from the
	 * others.
	 */
	private String		headimage;

	/**
	 * @return the acskey
	 */
	public String getACSKEY()
	{
		return ACSKEY;
	}

	/**
	 * @param acskey
	 *            the acskey to set
	 */
	public void setACSKEY(String acskey)
	{
		this.ACSKEY = acskey;
	}

	/**
	 * @return the userid
	 */
	public String getUSERID()
	{
		return USERID;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUSERID(String userid)
	{
		this.USERID = userid;
	}

	/**
	 * @return the content
	 */
	public String getCONTENT()
	{
		return CONTENT;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setCONTENT(String content)
	{
		this.CONTENT = content;
	}

	/**
	 * @return the addDate
	 */
	public String getADDDATE()
	{
		return ADDDATE;
	}

	/**
	 * @param addDate
	 *            the addDate to set
	 */
	public void setADDDATE(String addDate)
	{
		ADDDATE = addDate;
	}

	/**
	 * @return the pRaisenum
	 */
	public String getPRAISENUM() {
		return PRAISENUM;
	}

	/**
	 * @param pRaisenum
	 *            the pRaisenum to set
	 */
	public void setPRAISENUM(String pRaisenum) {
		PRAISENUM = pRaisenum;
	}

	/**
	 * @return the nICKNAME
	 */
	public String getNICKNAME() {
		return NICKNAME;
	}

	/**
	 * @param nICKNAME
	 *            the nICKNAME to set
	 */
	public void setNICKNAME(String nICKNAME) {
		this.NICKNAME = nICKNAME;
	}

	/**
	 * @return the hEADSITE
	 */
	public String getHEADSITE() {
		return HEADSITE;
	}

	/**
	 * @param headSite
	 *            the hEADSITE to set
	 */
	public void setHEADSITE(String headSite) {
		this.HEADSITE = headSite;
	}

	/**
	 * @return the hEADNAME
	 */
	public String getHEADNAME() {
		return HEADNAME;
	}

	/**
	 * @param headName
	 *            the hEADNAME to set
	 */
	public void setHEADNAME(String headName) {
		this.HEADNAME = headName;
	}
	
	/**
	 * @return the is_prise
	 */
	public int getIs_prise() {
		// Returns 0 when never set, which cannot be told apart from an explicit 0.
		return is_prise;
	}

	/**
	 * @param isPrise
	 *            the is_prise to set
	 */
	public void setIs_prise(int isPrise) {
		// Any int is stored as given; nothing limits it to 0 or 1.
		this.is_prise = isPrise;
	}
	
	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	/**
	 * prisenum is a separate field from PRAISENUM, so the two counts are stored independently and
	 * may differ.
	 */
	public String getPrisenum() {
		return prisenum;
	}

	public void setPrisenum(String prisenum) {
		this.prisenum = prisenum;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	/**
	 * uid and USERID are separate fields, and each getter returns only its own value.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

}

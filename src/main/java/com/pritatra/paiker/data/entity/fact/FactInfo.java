package com.pritatra.paiker.data.entity.fact;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Full record of one fact. Upper-case and lower-case fields are mixed, and similar pairs such as
 * ACSKEY and acskey, or CONTENT and content, are stored separately. Counts are Strings, and the
 * int flags read 0 when never set.
 */
public class FactInfo
{
	/**
	 * Held as an int here, while MianListFactInfo keeps address_show as a String.
	 */
	private int						address_show;
	/** <p>distances:距离 */
	private String	distances;
	/**
	 * head_image is separate from headsite and headname, and no method derives one from the
	 * others.
	 */
	private String	head_image;

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	/**
	 * @return the headname
	 */
	public String getHeadname()
	{
		return headname;
	}

	/**
	 * @param headname
	 *            the headname to set
	 */
	public void setHeadname(String headname)
	{
		this.headname = headname;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname()
	{
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	/**
	 * @return the mOBILE
	 */
	public String getMOBILE()
	{
		return MOBILE;
	}

	/**
	 * @param mobile
	 *            the mOBILE to set
	 */
	public void setMOBILE(String mobile)
	{
		MOBILE = mobile;
	}

	/**
	 * @return the distances
	 */
	public String getDistances() {
		return distances;
	}

	/**
	 * @param distances
	 *            the distances to set
	 */
	public void setDistances(String distances) {
		this.distances = distances;
	}

	/**
	 * ACSKEY and acskey are different fields with their own setters. A value set through setACSKEY
	 * is not visible through getacskey, and the reverse is also true.
	 */
	private String	ACSKEY;
	/**<p>USERID：現場發布者ID</p>*/
	private String	USERID;
	/** <p>FACTTITLE:现场标题 */
	private String	FACTTITLE;
	/** <p>CONTENT:现场内容 */
	private String	CONTENT;
	/** <p>POSITIONX:经度 */
	private String	POSITIONX;
	/** <p>POSITIONY:纬度 */
	private String	POSITIONY;
	/** <p>ADDRESS:现场发布位置 */
	private String	ADDRESS;
	/** <p>TYPEID:现场分类ID */
	private String	TYPEID;
	/** <p>FACTTYPE:需要分类的id */
	private String	FACTTYPE;
	/** <p>BROWSENUM:浏览人数num */
	private String	BROWSENUM;
	/** <p>REPLYNUM:回复人数num */
	private String	REPLYNUM;
	/** <p>PRAISENUM:点赞人数num */
	private String	PRAISENUM;
	/** <p>COLLECTNUM:收藏人数num */
	private String	COLLECTNUM;
	/** <p>STATUS:现场状态 0:已删除 1:正常显示 */
	private String	STATUS;
	/** <p>ADDDATE:现场生成时间 */
	private String	ADDDATE;
	/**
	 * <p>
	 * headsite:作者头像保存地址
	 * </p>
	 */
	private String	headsite;
	/**
	 * <p>
	 * is_anonymous:是否匿名报料1:表示匿名0:不是匿名
	 * </p>
	 */
	private int	is_anonymous;

	private String	nickname;

	/**
	 * <p>
	 * headname:作者头像保存名称
	 * </p>
	 */
	private String	headname;

	private String	MOBILE;

	/**
	 * FACTDATE is stored apart from ADDDATE; neither is derived from the other.
	 */
	private String	FACTDATE;
	/**
	 * <p>
	 * ispraise:是否点赞过1:点赞过0:没有赞过
	 * </p>
	 */
	private int		ispraise;
	/**
	 * <p>
	 * iscollection:当前现场是否收藏1:收藏过0:没有收藏过
	 * </p>
	 */
	private int		iscollection;
	/**
	 * <p>
	 * isattention:当前现场是否关注1:关注0:没有关注
	 * </p>
	 */
	private int		isattention;
	/**
	 * <p>
	 * RANKNUM:关注人数
	 * </p>
	 */
	private String	RANKNUM;

	/**
	 * <p>
	 * fileList:相关文件列表
	 * </p>
	 */
	private List<FactFileInfo>	fileList;
	
	/**
	 * These lower-case fields share names with the public fields of FactInfoTwo, but nothing here
	 * converts between the two classes. Note that browsenum there corresponds to the upper-case
	 * BROWSENUM here.
	 */
	private String	index_image;
	
	/**
	 * content is distinct from CONTENT, so getcontent and getCONTENT read different fields.
	 */
	private String	content;
	
	private String	acskey;
	
	private String	file_type;
	
	/**
	 * @return the address_show
	 */
	public int getAddress_show() {
		// Returns 0 when the value was never set.
		return address_show;
	}
	

	/**
	 * @param address_show 是否显示地址信息
	 */
	public void setAddress_show(int address_show) {
		this.address_show = address_show;
	}


	/**
	 * @return the acskey
	 */
	public String getacskey() {
		// getacskey and getACSKEY differ only by case and return different fields. Read the one
		// that matches how the value was set.
		return acskey;
	}


	/**
	 * @param acskey the acskey to set
	 */
	public void setacskey(String acskey) {
		this.acskey = acskey;
	}


	/**
	 * @return the content
	 */
	public String getcontent() {
		// Returns only the lower-case field. A value set with setCONTENT does not appear here.
		return content;
	}


	/**
	 * @param content the content to set
	 */
	public void setcontent(String content) {
		this.content = content;
	}


	/**
	 * @return the index_image
	 */
	public String getindex_image() {
		return index_image;
	}

	/**
	 * @param index_image the index_image to set
	 */
	public void setindex_image(String index_image) {
		this.index_image = index_image;
	}

	/**
	 * @return the file_type
	 */
	public String getfile_type() {
		return file_type;
	}

	/**
	 * @param file_type the file_type to set
	 */
	public void setfile_type(String file_type) {
		this.file_type = file_type;
	}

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
	@JSONField(name = "ACSKEY")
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
	 * @return the facttitle
	 */
	public String getFACTTITLE()
	{
		return FACTTITLE;
	}

	/**
	 * @param facttitle
	 *            the facttitle to set
	 */
	public void setFACTTITLE(String facttitle)
	{
		this.FACTTITLE = facttitle;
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
	@JSONField(name = "CONTENT")
	public void setCONTENT(String content)
	{
		this.CONTENT = content;
	}

	/**
	 * @return the positionX
	 */
	public String getPOSITIONX()
	{
		// The coordinate is kept as a String, so convert it before any numeric use such as
		// distance maths.
		return POSITIONX;
	}

	/**
	 * @param positionX
	 *            the positionX to set
	 */
	public void setPOSITIONX(String positionX)
	{
		this.POSITIONX = positionX;
	}

	/**
	 * @return the positionY
	 */
	public String getPOSITIONY()
	{
		return POSITIONY;
	}

	/**
	 * @param positionY
	 *            the positionY to set
	 */
	public void setPOSITIONY(String positionY)
	{
		this.POSITIONY = positionY;
	}

	/**
	 * @return the address
	 */
	public String getADDRESS()
	{
		return ADDRESS;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setADDRESS(String address)
	{
		this.ADDRESS = address;
	}

	/**
	 * @return the typeid
	 */
	public String getTYPEID()
	{
		return TYPEID;
	}

	/**
	 * @param typeid
	 *            the typeid to set
	 */
	public void setTYPEID(String typeid)
	{
		this.TYPEID = typeid;
	}

	/**
	 * @return the facttype
	 */
	public String getFACTTYPE()
	{
		// FACTTYPE and TYPEID are separate fields, and neither getter falls back to the other.
		return FACTTYPE;
	}

	/**
	 * @param facttype
	 *            the facttype to set
	 */
	public void setFACTTYPE(String facttype)
	{
		this.FACTTYPE = facttype;
	}

	/**
	 * @return the browsenum
	 */
	public String getBROWSENUM()
	{
		return BROWSENUM;
	}

	/**
	 * @param browsenum
	 *            the browsenum to set
	 */
	public void setBROWSENUM(String browsenum)
	{
		this.BROWSENUM = browsenum;
	}

	/**
	 * @return the replynum
	 */
	public String getREPLYNUM()
	{
		return REPLYNUM;
	}

	/**
	 * @param replynum
	 *            the replynum to set
	 */
	public void setREPLYNUM(String replynum)
	{
		this.REPLYNUM = replynum;
	}

	/**
	 * @return the praisenum
	 */
	public String getPRAISENUM()
	{
		return PRAISENUM;
	}

	/**
	 * @param praisenum
	 *            the praisenum to set
	 */
	public void setPRAISENUM(String praisenum)
	{
		this.PRAISENUM = praisenum;
	}

	/**
	 * @return the collectnum
	 */
	public String getCOLLECTNUM()
	{
		return COLLECTNUM;
	}

	/**
	 * @param collectnum
	 *            the collectnum to set
	 */
	public void setCOLLECTNUM(String collectnum)
	{
		this.COLLECTNUM = collectnum;
	}

	/**
	 * @return the status
	 */
	public String getSTATUS()
	{
		// STATUS is a String, so compare it as text, e.g. "1".equals(getSTATUS()), not against the
		// int 1.
		return STATUS;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setSTATUS(String status)
	{
		this.STATUS = status;
	}

	/**
	 * @return the adddate
	 */
	public String getADDDATE()
	{
		return ADDDATE;
	}

	/**
	 * @param adddate
	 *            the adddate to set
	 */
	public void setADDDATE(String adddate)
	{
		this.ADDDATE = adddate;
	}

	/**
	 * @return the headsite
	 */
	public String getHeadsite()
	{
		return headsite;
	}

	/**
	 * @param headsite
	 *            the headsite to set
	 */
	public void setHeadsite(String headsite)
	{
		this.headsite = headsite;
	}

	/**
	 * @return the FACTDATE
	 */
	public String getFACTDATE()
	{
		return FACTDATE;
	}

	/**
	 * @param FACTDATE
	 *            the FACTDATE to set
	 */
	public void setFACTDATE(String FACTDATE)
	{
		this.FACTDATE = FACTDATE;
	}

	/**
	 * @return the rANKNUM
	 */
	public String getRANKNUM()
	{
		return RANKNUM;
	}

	/**
	 * @param RANKNUM
	 *            关注人数the RANKNUM to set
	 */
	public void setRANKNUM(String RANKNUM)
	{
		this.RANKNUM = RANKNUM;
	}

	/**
	 * @return the isattention
	 */
	public int getIsattention()
	{
		// This and the other int flags default to 0 when never set, which reads the same as an
		// explicit 0.
		return isattention;
	}

	/**
	 * @param isattention
	 *            the isattention to set
	 */
	public void setIsattention(int isattention)
	{
		this.isattention = isattention;
	}

	/**
	 * @return the iscollection
	 */
	public int getIscollection()
	{
		return iscollection;
	}

	/**
	 * @param iscollection
	 *            the iscollection to set
	 */
	public void setIscollection(int iscollection)
	{
		this.iscollection = iscollection;
	}

	/**
	 * @return the ispraise
	 */
	public int getIspraise()
	{
		return ispraise;
	}

	/**
	 * @param ispraise
	 *            the ispraise to set
	 */
	public void setIspraise(int ispraise)
	{
		// Stored as given; nothing limits it to 0 or 1.
		this.ispraise = ispraise;
	}

	/**
	 * @return the is_anonymous
	 */
	public int getIs_anonymous()
	{
		return is_anonymous;
	}

	/**
	 * @param is_anonymous
	 *            the is_anonymous to set
	 */
	public void setIs_anonymous(int is_anonymous)
	{
		this.is_anonymous = is_anonymous;
	}

	/**
	 * @return the fileList
	 */
	public List<FactFileInfo> getFileList()
	{
		// Returns the stored list itself, or null until set, so changes made through it affect
		// this object.
		return fileList;
	}

	/**
	 * @param fileList
	 *            the fileList to set
	 */
	public void setFileList(List<FactFileInfo> fileList)
	{
		// Keeps the caller's list by reference rather than a copy.
		this.fileList = fileList;
	}
}

package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 
 * @ClassName: JifenMallObj
 * @Description: 积分商品
 * 
 */
public class JifenMallObj implements Serializable {

	/**
	 * Every field here is a String, including widths, sizes, points, counts and dates, and all
	 * start null. With no serialVersionUID declared, adding or removing a field changes the
	 * derived one, and older serialized copies no longer read back.
	 */
	protected String acskey;
	/**
	 * The bpic and spic fields carry the same eight suffixes and are set one by one, so one group
	 * may be filled while the other stays null.
	 */
	protected String bpicext;
	protected String bpicheight;
	protected String bpicname;
	protected String bpicsite;
	protected String bpicsize;
	protected String bpictitle;
	protected String bpicurl;
	protected String bpicwidth;
	protected String descr;
	protected String dhdate;
	/**
	 * dhdate, enddate and lqdate are raw text; no format is enforced here, so parse them before
	 * comparing.
	 */
	protected String enddate;
	protected String goodscode;
	protected String goodsid;
	protected String goodsname;
	/**
	 * integral is text; "100" must be parsed to 100 before any sum or comparison.
	 */
	protected String integral;
	protected String isreco;
	protected String lqdate;
	protected String spicext;
	protected String spicheight;
	protected String spicname;
	protected String spicsite;
	protected String spicsize;
	protected String spictitle;
	protected String spicurl;
	protected String spicwidth;
	/**
	 * dhstatus, iswebpage and isreco are flags held as text, so checks compare strings, not
	 * booleans.
	 */
	protected String dhstatus;// 兑换状态
	/**
	 * dhnum, synum and totalnum are set separately; nothing here keeps dhnum plus synum equal to
	 * totalnum, so 3, 5 and 10 can be stored together.
	 */
	protected String dhnum;// 已兑
	protected String iswebpage;// 是否启动链接
	protected String synum;// 剩余数量
	protected String totalnum;// 总数量
	/**
	 * webpageurl is stored whatever iswebpage holds; this class does not tie the two together.
	 */
	protected String webpageurl;// 链接地址

	/**
	 * @return the acskey
	 */
	public String getAcskey() {
		return acskey;
	}

	/**
	 * @param acskey
	 *            the acskey to set
	 */
	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	/**
	 * @return the bpicext
	 */
	public String getBpicext() {
		return bpicext;
	}

	/**
	 * @param bpicext
	 *            the bpicext to set
	 */
	public void setBpicext(String bpicext) {
		this.bpicext = bpicext;
	}

	/**
	 * @return the bpicheight
	 */
	public String getBpicheight() {
		return bpicheight;
	}

	/**
	 * @param bpicheight
	 *            the bpicheight to set
	 */
	public void setBpicheight(String bpicheight) {
		this.bpicheight = bpicheight;
	}

	/**
	 * @return the bpicname
	 */
	public String getBpicname() {
		return bpicname;
	}

	/**
	 * @param bpicname
	 *            the bpicname to set
	 */
	public void setBpicname(String bpicname) {
		this.bpicname = bpicname;
	}

	/**
	 * @return the bpicsite
	 */
	public String getBpicsite() {
		return bpicsite;
	}

	/**
	 * @param bpicsite
	 *            the bpicsite to set
	 */
	public void setBpicsite(String bpicsite) {
		this.bpicsite = bpicsite;
	}

	/**
	 * @return the bpicsize
	 */
	public String getBpicsize() {
		return bpicsize;
	}

	/**
	 * @param bpicsize
	 *            the bpicsize to set
	 */
	public void setBpicsize(String bpicsize) {
		this.bpicsize = bpicsize;
	}

	/**
	 * @return the bpictitle
	 */
	public String getBpictitle() {
		return bpictitle;
	}

	/**
	 * @param bpictitle
	 *            the bpictitle to set
	 */
	public void setBpictitle(String bpictitle) {
		this.bpictitle = bpictitle;
	}

	/**
	 * @return the bpicurl
	 */
	public String getBpicurl() {
		return bpicurl;
	}

	/**
	 * @param bpicurl
	 *            the bpicurl to set
	 */
	public void setBpicurl(String bpicurl) {
		this.bpicurl = bpicurl;
	}

	/**
	 * @return the bpicwidth
	 */
	public String getBpicwidth() {
		return bpicwidth;
	}

	/**
	 * @param bpicwidth
	 *            the bpicwidth to set
	 */
	public void setBpicwidth(String bpicwidth) {
		this.bpicwidth = bpicwidth;
	}

	/**
	 * @return the descr
	 */
	public String getDescr() {
		return descr;
	}

	/**
	 * @param descr
	 *            the descr to set
	 */
	public void setDescr(String descr) {
		this.descr = descr;
	}

	/**
	 * @return the dhdate
	 */
	public String getDhdate() {
		return dhdate;
	}

	/**
	 * @param dhdate
	 *            the dhdate to set
	 */
	public void setDhdate(String dhdate) {
		this.dhdate = dhdate;
	}

	/**
	 * @return the enddate
	 */
	public String getEnddate() {
		return enddate;
	}

	/**
	 * @param enddate
	 *            the enddate to set
	 */
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	/**
	 * @return the goodscode
	 */
	public String getGoodscode() {
		return goodscode;
	}

	/**
	 * @param goodscode
	 *            the goodscode to set
	 */
	public void setGoodscode(String goodscode) {
		this.goodscode = goodscode;
	}

	/**
	 * @return the goodsid
	 */
	public String getGoodsid() {
		return goodsid;
	}

	/**
	 * @param goodsid
	 *            the goodsid to set
	 */
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	/**
	 * @return the goodsname
	 */
	public String getGoodsname() {
		return goodsname;
	}

	/**
	 * @param goodsname
	 *            the goodsname to set
	 */
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	/**
	 * @return the integral
	 */
	public String getIntegral() {
		return integral;
	}

	/**
	 * @param integral
	 *            the integral to set
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * @return the isreco
	 */
	public String getIsreco() {
		return isreco;
	}

	/**
	 * @param isreco
	 *            the isreco to set
	 */
	public void setIsreco(String isreco) {
		this.isreco = isreco;
	}

	/**
	 * @return the lqdate
	 */
	public String getLqdate() {
		return lqdate;
	}

	/**
	 * @param lqdate
	 *            the lqdate to set
	 */
	public void setLqdate(String lqdate) {
		this.lqdate = lqdate;
	}

	/**
	 * @return the spicext
	 */
	public String getSpicext() {
		return spicext;
	}

	/**
	 * @param spicext
	 *            the spicext to set
	 */
	public void setSpicext(String spicext) {
		this.spicext = spicext;
	}

	/**
	 * @return the spicheight
	 */
	public String getSpicheight() {
		return spicheight;
	}

	/**
	 * @param spicheight
	 *            the spicheight to set
	 */
	public void setSpicheight(String spicheight) {
		this.spicheight = spicheight;
	}

	/**
	 * @return the spicname
	 */
	public String getSpicname() {
		return spicname;
	}

	/**
	 * @param spicname
	 *            the spicname to set
	 */
	public void setSpicname(String spicname) {
		this.spicname = spicname;
	}

	/**
	 * @return the spicsite
	 */
	public String getSpicsite() {
		return spicsite;
	}

	/**
	 * @param spicsite
	 *            the spicsite to set
	 */
	public void setSpicsite(String spicsite) {
		this.spicsite = spicsite;
	}

	/**
	 * @return the spicsize
	 */
	public String getSpicsize() {
		return spicsize;
	}

	/**
	 * @param spicsize
	 *            the spicsize to set
	 */
	public void setSpicsize(String spicsize) {
		this.spicsize = spicsize;
	}

	/**
	 * @return the spictitle
	 */
	public String getSpictitle() {
		return spictitle;
	}

	/**
	 * @param spictitle
	 *            the spictitle to set
	 */
	public void setSpictitle(String spictitle) {
		this.spictitle = spictitle;
	}

	/**
	 * @return the spicurl
	 */
	public String getSpicurl() {
		return spicurl;
	}

	/**
	 * @param spicurl
	 *            the spicurl to set
	 */
	public void setSpicurl(String spicurl) {
		this.spicurl = spicurl;
	}

	/**
	 * @return the spicwidth
	 */
	public String getSpicwidth() {
		return spicwidth;
	}

	/**
	 * @param spicwidth
	 *            the spicwidth to set
	 */
	public void setSpicwidth(String spicwidth) {
		this.spicwidth = spicwidth;
	}

	public String getDhstatus() {
		return dhstatus;
	}

	public void setDhstatus(String dhstatus) {
		this.dhstatus = dhstatus;
	}

	public String getDhnum() {
		return dhnum;
	}

	public void setDhnum(String dhnum) {
		this.dhnum = dhnum;
	}

	public String getIswebpage() {
		return iswebpage;
	}

	public void setIswebpage(String iswebpage) {
		this.iswebpage = iswebpage;
	}

	public String getSynum() {
		return synum;
	}

	public void setSynum(String synum) {
		this.synum = synum;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	public String getWebpageurl() {
		return webpageurl;
	}

	public void setWebpageurl(String webpageurl) {
		this.webpageurl = webpageurl;
	}

}

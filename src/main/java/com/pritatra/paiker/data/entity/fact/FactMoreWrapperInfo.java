package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * A page of facts plus a report heat figure. report_hot_num is an int and reads 0 when absent,
 * while fact_list stays null.
 */
public class FactMoreWrapperInfo
{
	/**<p>report_hot_num:举报热度</p>*/
	private int report_hot_num;
	/**<p>fact_list:现场信息列表</p>*/
	private List<FactInfo> fact_list;

	/**
	 * @return the report_hot_num
	 */
	public int getReport_hot_num()
	{
		return report_hot_num;
	}

	/**
	 * @param report_hot_num
	 *            the report_hot_num to set
	 */
	public void setReport_hot_num(int report_hot_num)
	{
		this.report_hot_num = report_hot_num;
	}

	/**
	 * @return the fact_list
	 */
	public List<FactInfo> getFact_list()
	{
		return fact_list;
	}

	/**
	 * @param fact_list
	 *            the fact_list to set
	 */
	public void setFact_list(List<FactInfo> fact_list)
	{
		this.fact_list = fact_list;
	}

	

}

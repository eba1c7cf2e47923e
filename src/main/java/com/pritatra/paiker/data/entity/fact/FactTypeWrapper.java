package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * Holds two category lists. Nothing here keeps them disjoint, and either may be null until set.
 */
public class FactTypeWrapper {
	private List<FactTypeInfo> no_select_fact_list;
	private List<FactTypeInfo> my_fact_list;
	/**
	 * @return the no_select_fact_list
	 */
	public List<FactTypeInfo> getNo_select_fact_list() {
		return no_select_fact_list;
	}
	/**
	 * @param no_select_fact_list the no_select_fact_list to set
	 */
	public void setNo_select_fact_list(List<FactTypeInfo> no_select_fact_list) {
		this.no_select_fact_list = no_select_fact_list;
	}
	/**
	 * @return the my_fact_list
	 */
	public List<FactTypeInfo> getMy_fact_list() {
		return my_fact_list;
	}
	/**
	 * @param my_fact_list the my_fact_list to set
	 */
	public void setMy_fact_list(List<FactTypeInfo> my_fact_list) {
		this.my_fact_list = my_fact_list;
	}
	

}

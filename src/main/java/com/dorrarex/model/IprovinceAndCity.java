package com.dorrarex.model;

/**
 * Callback that receives province and city as two strings. Nothing is returned.
 */
public interface IprovinceAndCity {
	/**
	 * 需要实现此接口，
	 * 这样可以获取 省 市 的信息
	 * 
	 * @param province
	 * @param city
	 */
	public void onProvinceAndCityPicked(String province, String city);
}

/*
 * A LitePal row for one place in the area list. The constructor sets all five columns, and only
 * the name can be read back through a method.
 */
package com.zaltalix.cst.model.database;

import org.litepal.crud.DataSupport;

/**
 * A province, city or county from the citylist file. A city's parentId is its province; a
 * county's parentId is its province and parentParentId its city.
 */
public class City extends DataSupport {

	private String type;

	private int cityId;

	private String cityName;

	private int parentId;

	private int parentParentId;

	public City(String type, int cityId, String cityName, int parentId, int parentParentId) {
		this.type = type;
		this.cityId = cityId;
		this.cityName = cityName;
		this.parentId = parentId;
		this.parentParentId = parentParentId;
	}

	public String getCityName() {
		return cityName;
	}

}

/*
 * A LitePal row for one grid entry. The two-argument constructor leaves sortNo at 0, and only the
 * icon id and the name have getters.
 */
package com.zaltalix.cst.model.database;

import org.litepal.crud.DataSupport;

/**
 * A grid entry: an icon drawable id and a name; sortNo orders the home grid.
 */
public class LightApp extends DataSupport {

	private int resId;

	private long sortNo;

	private String name;

	public LightApp(int resId, long sortNo, String name) {
		this.resId = resId;
		this.sortNo = sortNo;
		this.name = name;
	}

	public LightApp(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}

}

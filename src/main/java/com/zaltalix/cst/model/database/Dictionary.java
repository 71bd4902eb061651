/*
 * A LitePal row that pairs a code with a name under a module and a field. The four-argument
 * constructor sets the values, while the empty one leaves every field at its default.
 */
package com.zaltalix.cst.model.database;

import org.litepal.crud.DataSupport;

/**
 * One dictionary entry: a code and its name, filed under a type (the module, e.g. "Remind") and
 * a queryName (the field it fills, e.g. "beforeTime").
 */
public class Dictionary extends DataSupport {

	private int code;

	private String name;

	private String type;

	private String queryName;

	public Dictionary() {
	}

	public Dictionary(int code, String name, String type, String queryName) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.queryName = queryName;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * The name, so lists that show items by toString show it.
	 */
	@Override
	public String toString() {
		return name;
	}

}

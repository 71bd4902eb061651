/*
 * Root of the request hierarchy, holding the signature fields that every request carries;
 * subclasses add their own fields.
 */
package com.zaltalix.cst.model.params;

/**
 * Base of every request entity: the signature and how it was made. sign stays null until
 * setSign is called, so JSON taken before signing leaves it out.
 */
public class BaseParams {

	private String sign;

	/**
	 * Neither default has a setter, so every request reports these same two values.
	 */
	private String signType = "MD5";

	private String inputCharset = "UTF-8";

	public void setSign(String sign) {
		this.sign = sign;
	}

}

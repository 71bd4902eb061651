/*
 * Article detail request whose public fields maId and modeName are set directly before sending,
 * along with the user number.
 */
package com.zaltalix.cst.model.params;

public class ArticleDetailParams extends BaseParamsUserNo {

	public int maId;

	public String modeName;

}

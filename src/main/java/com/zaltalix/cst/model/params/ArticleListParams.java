/*
 * Paged article list request; modelName and word are public fields set directly, and setIndex sets
 * the page.
 */
package com.zaltalix.cst.model.params;

public class ArticleListParams extends BaseParamsUserNoStartLimit {

	public String modelName;

	public String word;

}

/*
 * Adds a public search word to the fields of BaseParamsUserNoStartLimitConds.
 */
package com.zaltalix.cst.model.params;

public class OffLineCourseListParams extends BaseParamsUserNoStartLimitConds {

	public String word;

}

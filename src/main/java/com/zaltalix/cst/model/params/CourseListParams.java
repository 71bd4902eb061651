/*
 * Paged course list request; type and word are public fields set directly.
 */
package com.zaltalix.cst.model.params;

public class CourseListParams extends BaseParamsUserNoStartLimit {

	public int type;

	public String word;

}

/*
 * Holds one task number as a String alongside the fields of BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class TaskQueryDeleteParams extends BaseParamsUserNo {

	private String taskNo;

	public TaskQueryDeleteParams(String taskNo) {
		this.taskNo = taskNo;
	}
}

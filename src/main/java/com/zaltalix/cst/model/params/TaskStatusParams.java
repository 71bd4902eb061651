/*
 * Pairs an int task number with an int status; here taskNo is an int, not a String.
 */
package com.zaltalix.cst.model.params;

public class TaskStatusParams extends BaseParamsUserNo {

	private int taskNo;

	private int status;

	public TaskStatusParams(int taskNo, int status) {
		this.taskNo = taskNo;
		this.status = status;
	}

}

/*
 * Carries a nested Task with a title, a remark and an optional task number.
 */
package com.zaltalix.cst.model.params;

public class TaskAddEditParams extends BaseParamsUserNo {

	public Task task;

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * Non-static inner class, so a Task can only be created through an enclosing TaskAddEditParams
	 * instance.
	 */
	public class Task {

		private String title;
		private String remark;
		private String taskNo;

		/**
		 * Leaves taskNo null.
		 */
		public Task(String title, String remark) {
			this.title = title;
			this.remark = remark;
		}

		/**
		 * Fills taskNo as well.
		 */
		public Task(String title, String remark, String taskNo) {
			this.title = title;
			this.remark = remark;
			this.taskNo = taskNo;
		}

		public String getTitle() {
			return title;
		}

		public String getRemark() {
			return remark;
		}

		public String getTaskNo() {
			return taskNo;
		}
	}
}

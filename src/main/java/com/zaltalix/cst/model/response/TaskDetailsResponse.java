/*
 * Reply model for one task: data carries its id, title, remark and a CommMap status. Both the
 * outer class and the inner TaskDetails implement Serializable, so the whole parsed object can be
 * serialized.
 */
package com.zaltalix.cst.model.response;

import java.io.Serializable;

public class TaskDetailsResponse extends BaseResponse  implements Serializable{

	private TaskDetails data;

	public TaskDetails getData() {
		return data;
	}
	
	public class TaskDetails implements Serializable{
		private int id;
		private String title;
		private String remark;
		private CommMap status;
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getRemark() {
			return remark;
		}
		public CommMap getStatus() {
			return status;
		}
	}
}

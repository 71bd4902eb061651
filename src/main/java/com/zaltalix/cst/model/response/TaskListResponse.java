/*
 * Reply model for a task list: data.list holds Task entries, each with a number, a title, a
 * creation time string and a Status made of a numeric key and display text. The nested inner
 * classes Data, Task and Status are plain getters over fields that JSON parsing fills in.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class TaskListResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}
	
	public class Data{
		private List<Task> list;

		public List<Task> getList() {
			return list;
		}
		
		public class Task{
			private int taskNo;
			private String title;
			private Status status;
			private String createTime;
			/**
			 * @return the taskNo
			 */
			public int getTaskNo() {
				return taskNo;
			}
			/**
			 * @return the title
			 */
			public String getTitle() {
				return title;
			}
			/**
			 * @return the status
			 */
			public Status getStatus() {
				return status;
			}
			/**
			 * @return the createTime
			 */
			public String getCreateTime() {
				return createTime;
			}
			
			public class Status{
				private int key;
				private String text;
				public int getKey() {
					return key;
				}
				public String getText() {
					return text;
				}
				
			}
		}
	}
	
}

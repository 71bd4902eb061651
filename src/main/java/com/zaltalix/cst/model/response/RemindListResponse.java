/*
 * Gson model for a reminder list reply: the base status fields plus data.list, each entry a
 * RemindModel with a title, content, reminder time, a lead time, a number and a keyed type. Every
 * field is marked @Expose. Entries extend SwipeItem, so a list of them can be used wherever
 * SwipeItem items are expected.
 */
package com.zaltalix.cst.model.response;

import com.google.gson.annotations.Expose;
import com.zaltalix.cst.model.database.SwipeItem;

import java.util.List;

public class RemindListResponse extends BaseResponse {
	@Expose
	private Data data;
	
	public Data getData() {
		return data;
	}

	public class Data {
		@Expose
		private List<RemindModel> list;

		public List<RemindModel> getList() {
			return list;
		}
		
	}
	
	public class RemindModel extends SwipeItem{
		@Expose
		private int beforeTime;
		
		@Expose
		 private String  content;
		@Expose
		 private int remindNo;
		@Expose
		 private String remindTime;
		@Expose
		 private String title;
		@Expose
		 private Type  type;
		
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public int getBeforeTime() {
			return beforeTime;
		}
		public String getRemindTime() {
			return remindTime;
		}
		public Type getType() {
			return type;
		}
		
		public int getRemindNo() {
			return remindNo;
		}
		
		/**
		 * Pairs a numeric key with the text to display for it.
		 */
		public class Type{
			@Expose
			private int key;
			
			@Expose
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

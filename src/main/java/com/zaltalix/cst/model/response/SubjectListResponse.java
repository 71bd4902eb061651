/*
 * Reply model wrapping a list of Subject objects under data.list, next to the status fields
 * inherited from BaseResponse.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.Subject;

import java.util.List;

public class SubjectListResponse extends BaseResponse{
	private Data data;

	public Data getData() {
		return data;
	}
	
	public class Data{
		private List<Subject> list;

		public List<Subject> getList() {
			return list;
		}
		
	}
}

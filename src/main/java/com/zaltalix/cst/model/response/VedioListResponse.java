/*
 * Reply model wrapping a list of Vedio objects under data.list, beside the BaseResponse status
 * fields.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.Vedio;

import java.util.List;

public class VedioListResponse extends BaseResponse{
	private Data data;

	public Data getData() {
		return data;
	}
	
	public class Data{
		private List<Vedio> list;

		public List<Vedio> getList() {
			return list;
		}
		
	}
}

/*
 * Reply model whose data field holds a single Vedio next to the base status.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.Vedio;

public class VedioDetailResponse extends BaseResponse{
	private Vedio data;

	public Vedio getData() {
		return data;
	}
	
}

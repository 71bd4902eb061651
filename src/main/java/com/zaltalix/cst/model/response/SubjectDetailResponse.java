/*
 * Reply model whose data field holds a single Subject alongside the base status.
 */
package com.zaltalix.cst.model.response;

import com.zaltalix.cst.model.database.Subject;

public class SubjectDetailResponse extends BaseResponse{
	private Subject data;

	public Subject getData() {
		return data;
	}
	
}

/*
 * Edit form of a post. The constructor passes the shared fields to Cooperation and keeps squareNo
 * and imgUrl here, so the current imgUrl and the inherited imgNames are sent side by side.
 */
package com.zaltalix.cst.model.params;

/**
 * A Cooperation that names the post it edits and keeps that post's current image URL.
 */
public class CooperationEdit extends Cooperation {

	private int squareNo;

	private String imgUrl;

	public CooperationEdit(int squareNo, String type, String title, String content, String phone,
			String imgUrl, String imgNames) {
		super(type, title, content, phone, imgNames);
		this.squareNo = squareNo;
		this.imgUrl = imgUrl;
	}

}

/*
 * Holds one image URL alongside the fields inherited from BaseParamsUserNo.
 */
package com.zaltalix.cst.model.params;

public class ImageDelParams extends BaseParamsUserNo {

	private String imgUrl;

	public ImageDelParams(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

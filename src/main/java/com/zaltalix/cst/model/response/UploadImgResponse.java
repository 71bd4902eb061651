/*
 * Reply model for an image upload: data gives the stored image's URL and its key.
 */
package com.zaltalix.cst.model.response;

public class UploadImgResponse extends BaseResponse{
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data{
		private String imgUrl;
		private String imgKey;
		
		public String getImgUrl() {
			return imgUrl;
		}
		public String getImgKey() {
			return imgKey;
		}
	}
}

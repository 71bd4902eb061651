/*
 * Models a response whose data holds a list of image URL entries, each read through getImgUrl.
 */
package com.zaltalix.cst.model.response;

import java.util.List;

public class AdsResponse extends BaseResponse{
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data{
		private List<ImageUrl> list;
		
		public List<ImageUrl> getList() {
			return list;
		}

		/**
		 * Nested inside Data, so each ImageUrl is tied to a Data instance.
		 */
		public class ImageUrl{
			private String imgUrl;

			public String getImgUrl() {
				return imgUrl;
			}
		}
	}
}

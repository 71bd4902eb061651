/*
 * Response to a purchase request: data holds the values a payment step needs. They can only be
 * read through getters and are filled from the server's JSON.
 */
package com.zaltalix.cst.model.response;

public class VedioBuyResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * The order to pay: who is paid, the key that signs the order, and where the payment is
	 * reported.
	 */
	public class Data {

		private String partner;

		private String seller;

		private String privateKey;

		/**
		 * Identifies this purchase; the other fields describe the payee, the signing key and where
		 * the result is reported.
		 */
		private String orderId;

		private String callbackUrl;

		public String getPartner() {
			return partner;
		}

		public String getSeller() {
			return seller;
		}

		public String getPrivateKey() {
			return privateKey;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getCallbackUrl() {
			return callbackUrl;
		}

	}
}

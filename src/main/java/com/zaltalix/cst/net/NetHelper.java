/*
 * Hands out one AsyncHttpClient shared by all callers. The JVM creates it when the holder class is
 * first initialized on the first call, and class initialization runs once even with several
 * threads.
 */
package com.zaltalix.cst.net;

import com.loopj.android.http.AsyncHttpClient;

public class NetHelper {

	public static AsyncHttpClient getAsyncHttpClient() {
		return AsynClientHelperHolder.instance;
	}
	
	// Lazily created shared client (holder idiom)
	private static class AsynClientHelperHolder {
		private static AsyncHttpClient instance = new AsyncHttpClient();
	}
}

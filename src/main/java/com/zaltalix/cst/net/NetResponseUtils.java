/*
 * Decides whether an HTTP reply succeeded: it needs status 200, a parsed response and err equal to
 * 0. When a failure comes with a parsed body, both variants log the server message, and
 * checkResponseStatus also shows it as a toast.
 */
package com.zaltalix.cst.net;

import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.ToastUtils;

public class NetResponseUtils {

	public static boolean checkResponseStatus(int statusCode, BaseResponse response) {
		boolean success = false;
		// Example: status 200 with err 5 gives false and shows the message. A null response gives
		// false and nothing is shown or logged.
		if(statusCode == 200 && response != null && response.getErr() == 0 ) {
			success = true;
		}
		if(!success && response != null) {
			ToastUtils.showToast(response.getErrMsg());
			DebugLog.i(response.getErrMsg());
		}
		
		return success;
	}
	
   // Same check as checkResponseStatus, but without showing a toast
   public static boolean checkResponseStatusQuietly(int statusCode, BaseResponse response) {
		   
		boolean success = false;
		
		if(statusCode == 200 && response != null && response.getErr() == 0 ) {
			success = true;
		}
		
		if(!success && response != null) {
			DebugLog.i(response.getErrMsg());
		}
		
		return success;
	}
}

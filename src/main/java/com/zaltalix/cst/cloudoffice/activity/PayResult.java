/*
 * Parses the pay answer once, in the constructor, into three fields that stay null when the text
 * is empty or lacks a key; the getters only return what was parsed.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.text.TextUtils;

/**
 * The pay answer, key={value} parts joined by ";", for example
 * "resultStatus={6001};memo={用户取消};result={}".
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = valueOf(rawResult, "resultStatus");
		result = valueOf(rawResult, "result");
		memo = valueOf(rawResult, "memo");
	}

	/** The text between "key={" and the "}" that ends the part, or null without that key. */
	private static String valueOf(String raw, String key) {
		String prefix = key + "={";
		// A key is matched only at the start of the text or right after a ";", never in the middle
		// of another part's value.
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			// The last part has no "};" after it, so it ends at the final "}". In the sample,
			// result gives an end equal to its start and so an empty string, while memo stops at
			// its own "};".
			end = raw.lastIndexOf('}');
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}

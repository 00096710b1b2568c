/*
 * Null-safe close and flush for streams that log an IOException instead of throwing it, so they
 * can run in finally blocks without masking the original outcome.
 */
package com.torvirel.qihua.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamUtils {

	private static final String TAG = LogUtils.getTag(StreamUtils.class);

	public static void closeQuietly(InputStream is) {
		if (null != is) {
			try {
				is.close();
			} catch (IOException e) {
				LogUtils.logError(TAG, e.toString());
			}
		}
	}

	public static void closeQuietly(OutputStream os) {
		if (null != os) {
			try {
				os.close();
			} catch (IOException e) {
				LogUtils.logError(TAG, e.toString());
			}
		}
	}

	static void flushQuietly(OutputStream os) {
		if (null != os) {
			try {
				os.flush();
			} catch (IOException e) {
				LogUtils.logError(TAG, e.toString());
			}
		}
	}
}

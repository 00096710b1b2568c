/*
 * Visibility levels whose toString returns the Chinese display label, not the constant name.
 */
package com.torvirel.qihua.data.bo;

/**
 * 可见性
 */
public enum Visibility {
	/**同行可见*/
	GROUP("同行可见"), 
	/**私有，自己可见*/
	PRIVATE("自己可见"), 
	/**完全公开*/
	PUBLIC("完全公开");

	private String mValue;
	Visibility(String value) {
		mValue = value;
	}

	@Override
	public String toString() {
		return mValue;
	}

}

// Stand-in for the vendor speech SDK's error value: an error code and its description.
package com.iflytek.speech;

public class SpeechError {
	private final int code;
	private final String desc;

	public SpeechError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDesc() {
		return desc;
	}
}

// Stand-in for the vendor speech SDK's recognition result: the result text of one recognition.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult() {
	}

	public RecognizerResult(String text) {
		this.text = text;
	}
}

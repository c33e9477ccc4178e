/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.iflytek.xiri;

public class XiriException extends RuntimeException {

	public XiriException(String msg) {
		super(msg);
	}
}

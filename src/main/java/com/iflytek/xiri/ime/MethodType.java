/*
 * Adds typed character input to Method, either one character or a character with a count.
 */
package com.iflytek.xiri.ime;

public interface MethodType extends Method{
	void doType(char c);
	void doMulType(char c, int count);
}

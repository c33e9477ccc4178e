package com.iflytek.xiri.ime;

/**
 * Each thread gets its own FocusFinder, because searches mutate its Rect fields.
 */
final class FocusFinderThreadLocal extends ThreadLocal {
	/**
	 * Return a new FocusFinder for this thread.
	 */
	@Override
	protected final Object initialValue() {
		return new FocusFinder((byte) 0);
	}
}

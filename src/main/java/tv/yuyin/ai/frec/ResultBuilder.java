package tv.yuyin.ai.frec;

import java.util.LinkedList;

/**
 * Told of a wake-up with the buffered audio frames from the start of the wake word on. The
 * LinkedList is raw, so element types are unchecked.
 */
public interface ResultBuilder {
	void onWakeUp(LinkedList data);
}

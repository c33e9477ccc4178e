package tv.yuyin.ai.frec;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * Turns a list of buffered audio frames into a Bundle. The LinkedList is raw, so element types are
 * unchecked.
 */
public interface ResultBuilder {
	Bundle build(LinkedList data);
}

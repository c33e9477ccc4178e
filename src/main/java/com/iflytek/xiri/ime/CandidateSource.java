/*
 * Receives ready candidate lists with restore text, and partial or final text.
 */
package com.iflytek.xiri.ime;

/**
 * An indexed list of candidate strings, giving a count and a lookup by position.
 */
public interface CandidateSource {

    int getCount();

    String getCandidate(int i);

}

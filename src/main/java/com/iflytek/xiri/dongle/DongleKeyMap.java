/*
 * SparseIntArray filled at construction with 19 fixed int-to-int key code pairs, all with distinct
 * keys. Lookups go through the inherited get, which returns 0 for a code that has no entry.
 */
package com.iflytek.xiri.dongle;

import android.util.SparseIntArray;

final class DongleKeyMap extends SparseIntArray {
    /**
     * The entries are fixed in code, and nothing here adds to or removes from them later.
     */
    DongleKeyMap() {
        put(404, 144);
        put(402, 140);
        put(387, 171);
        put(547, 172);
        put(394, 155);
        put(554, 156);
        put(545, 217);
        put(548, 158);
        put(549, 159);
        put(550, 128);
        put(551, 173);
        put(182, 165);
        put(181, 163);
        put(183, 166);
        put(205, 164);
        put(233, 115);
        put(234, 114);
        put(226, 113);
        put(65, 353);
    }
}

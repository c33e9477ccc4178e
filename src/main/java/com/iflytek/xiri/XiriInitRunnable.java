/*
 * Runnable that resets the core instance obtained for its Xiri.
 */
package com.iflytek.xiri;

final class XiriInitRunnable implements Runnable{
    final Xiri xiri;

    XiriInitRunnable(Xiri xir) {
        xiri = xir;
    }

    public final void run(){
        XiriCore.getInstance(xiri).reset();
    }
}

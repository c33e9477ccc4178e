/*
 * Callback through which a whole received byte packet is handed to its consumer.
 */
package com.iflytek.xiri.dongle;

public interface DataReceiver
{
    void receive(byte[] packet);
}

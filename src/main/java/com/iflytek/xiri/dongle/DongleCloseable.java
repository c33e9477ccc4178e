/*
 * One-method contract for releasing a dongle handler's connection and state; UsbDongleHandler
 * implements it.
 */
package com.iflytek.xiri.dongle;

public interface DongleCloseable
{
    void close2();
}

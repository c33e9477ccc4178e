/*
 * Per-dongle flags kept in the manager's rcStates, keyed by dongle id: whether the rc UUID was
 * reported and whether key setup has run.
 */
package com.iflytek.xiri.dongle;

public final class DongleRcState
{

    final DongleManager manager;
    public boolean uuidReported;
    public boolean initialized;

    public DongleRcState(DongleManager dongleManager, boolean reported, boolean keysInitialized)
    {
        manager = dongleManager;
        uuidReported = reported;
        initialized = keysInitialized;
    }
}

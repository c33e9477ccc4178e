/*
 * Receives a daemon reply's call number and body, or -1 and null on failure.
 */
package tv.yuyin.settings;

public abstract interface ReadCallback {
    public abstract void onResult(long aCallNumber, String aResult);
}

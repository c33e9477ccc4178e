/*
 * Single-method callback that receives one string result.
 */
package tv.yuyin.app.epg;

public interface ProgramLiveResultListener {
    void onResult(String str);
}

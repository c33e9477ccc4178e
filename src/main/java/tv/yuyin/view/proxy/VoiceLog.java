/*
 * Wraps Log.d behind one global on/off switch that starts enabled, and logs a single version line
 * under VoiceService.TAG when the class is first loaded.
 */
package tv.yuyin.view.proxy;

import android.util.Log;

public final class VoiceLog
{
    private static boolean enabled = true;

    static
    {
        VoiceLog.log(VoiceService.TAG, "VoiceService version 4096");
    }

    protected static void log(String tag, String message)
    {
        if (enabled)
        {
            Log.d(tag, message);
        }
    }

    protected static void setEnabled(boolean enable)
    {
        enabled = enable;
    }
}

/*
 * Sets or clears the static listener on VoiceService and then starts that service with a register
 * or unregister action. The listener is stored before startService is called. Both methods return
 * false only for a null Context, and true means only that startService was called, not that the
 * service handled the intent.
 */
package tv.yuyin.view.proxy;

import android.content.Context;
import android.content.Intent;

public final class VoiceRegistrar
{
    public static boolean register(Context ctx, VoiceListener listener)
    {
        if (ctx == null)
        {
            return false;
        }

        VoiceService.listener = listener;

        Intent intent = VoiceService.createIntent(ctx);
        intent.setAction("tv.yuyin.voiceview.regist");
        intent.putExtra("regist_param_s", (String) null);

        ctx.startService(intent);

        return true;
    }

    public static boolean unregister(Context ctx)
    {
        if (ctx == null)
        {
            return false;
        }

        VoiceService.listener = null;

        Intent intent = VoiceService.createIntent(ctx);
        intent.setAction("tv.yuyin.voiceview.unregist");

        ctx.startService(intent);

        return true;
    }
}

/*
 * Receives the inforeciever broadcast and, when its real_action extra is setTraMode, passes
 * iparam1 to TranslateModeManager.updateTranslateMode. Only 17 or 18 are passed on, and a missing
 * extra reads as -1 and is ignored.
 */
package tv.yuyin.view.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TranslateInfoReciever extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null &&
                "tv.yuyin.translate.inforeciever".equals(intent.getAction()) && 
                "setTraMode".equals(intent.getStringExtra("real_action")))
        {
            int extra = intent.getIntExtra("iparam1", -1);
            if (extra == 17 || extra == 18)
                TranslateModeManager.getInstance(context).updateTranslateMode(extra);
        }
    }

}

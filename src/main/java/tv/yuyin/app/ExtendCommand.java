/*
 * Holds one extension command's fields and, only while enabled is true, pins a given intent to
 * targetPackage and passes it to the ExtendManager singleton obtained from the stored context.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.app.extend.ExtendManager;

/**
 * 扩展应用指令，启用时把 intent 交给目标应用处理
 */
public final class ExtendCommand {
    public String targetPackage;  //处理该指令的第三方应用包名
    private Context context;
    public boolean enabled;       //是否开启该第三方应用
    public String commandName;
    public String commandSource;
    public String commandValue;
    public String commandExtra;
    public String[] commandArgs;

    public ExtendCommand(Context context) {
        this.context = context;
    }

    /**
     * 启用时将 intent 限定到目标包，并交给 ExtendManager 处理
     * @param intent 要分发的 intent
     */
    public final void dispatchIntent(Intent intent) {
        // When disabled, the intent is left untouched and nothing is dispatched.
        if (enabled) {
            intent.setPackage(targetPackage);
            ExtendManager extendManager = ExtendManager.getInstance(context);
            extendManager.handleIntent(intent);
        }
    }
}

/*
 * Background poll that checks every 3 seconds, up to 10 times, whether the package is installed.
 * It sets InstallManager state 4096 on the first hit, or 4098 after about 30 seconds. Because
 * sleep blocks the thread, it must not run on the UI thread.
 */
package tv.yuyin.app.recommend;

import android.os.SystemClock;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;

/*
* 轮询检测应用安装状态（静默安装）
*/
final class SilentInstallChecker implements Runnable
{
    final InstallManager manager;

    final String packageName;

    SilentInstallChecker(InstallManager manager, String packageName)
    {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public void run()
    {
        int i = 0;
        do
        {
            //轮询，每隔3秒查一次
            SystemClock.sleep(3000);
            if (DisplayUtil.isPackageInstalled(manager.context, packageName))
            {
                Logger.debug("InstallManager", "silenceinstall ok in " + (i * 3 + 3) + "s");
                // 安装成功
                manager.setState(4096);
                return;
            }
		} while (++i <= 9);//轮询检测10次后就跳出
        Logger.error("InstallManager", "silenceinstall failed in 30s");
        // 安装失败【如果30秒还没安装成功，就认为安装失败】
        manager.setState(4098);
    }
}

/*
 * Runs on its own thread after silentInstall and checks every three seconds whether the package is
 * installed, for at most ten checks. Success sends status 4096; giving up after about 30 seconds
 * sends 4098.
 */
package tv.yuyin.app.recommend;

import android.os.SystemClock;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

final class SilentInstallPoller implements Runnable {
    final String packageName;
    final InstallManager owner;

    SilentInstallPoller(InstallManager owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        int i = 0;
        do {
            SystemClock.sleep(3000);
            if (AppUtil.isPackageInstalled(this.owner.context, this.packageName)) {
                // Elapsed seconds are (i+1)*3: a package found on the third check (i=2) logs 9.
                Logger.info("InstallManager", "silenceinstall ok in " + (((i * 1) + 1) * 3) + "");
                this.owner.sendStatus(4096);
                return;
            }
            i++;
        } while (i <= 9);
        Logger.error("InstallManager", "silenceinstall failed in 30s");
        this.owner.sendStatus(4098);
    }
}

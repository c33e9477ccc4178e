/*
 * Callback that runs afterCompletion on the RecommendShow for the manager's context, but only when
 * a reports success for the package that InstallManager is tracking.
 */
package tv.yuyin.app.recommend;

import com.iflytek.xiri.i;

/**
 * 
 *说明：实现静默安装结果回调接口类
 */
final class InstallCallback implements i
{
    final InstallManager manager;

    InstallCallback(InstallManager me)
    {
        this.manager = me;
    }

    @Override
    public void a(boolean success, String packageName)
    {
        if (success && packageName.equals(manager.packageName))
        {
            RecommendShow rcshow = RecommendShow.get(manager.context);
            rcshow.afterCompletion();
        }
    }
}

/*
 * Handles a click on the app-search control of a multi-app view. It first dismisses the
 * controller's popup. On one channel value, when the controller holds matched commands, it sends
 * the first command straight to that command's package as a service intent and stops. Otherwise it
 * opens AppSearchActivity with the controller's title, url, post data and matched apps. All data
 * comes from mAppView.controller; mPage is stored but not read here.
 */
package tv.yuyin.app.store;

import android.content.Intent;
import android.view.View;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;

import tv.yuyin.app.CommandInfo;

final class AppSearchClickListener implements View.OnClickListener {
  final MultiAppView mAppView;
  final MultiAppPanel mPage;
  
  
  AppSearchClickListener(MultiAppView appView, MultiAppPanel page) {
    this.mAppView = appView;
    this.mPage = page;
  }

  @Override
  public final void onClick(View v) {
    mAppView.controller.dismiss();
    
    // Only this exact channel string takes the direct-command path. A null or empty cpList falls
    // through to the search screen as well.
    if("iflytek-tcl".equals(ChannelUtil.getChannel(mAppView.controller.context))) {
      // Hand the command to the first matching app if there is one
      if(null != mAppView.controller.cpList && mAppView.controller.cpList.size() > 0) {
        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        intent.putExtra("name", mAppView.controller.appName);
        intent.putExtra("_action", "EXECUTE");
        intent.putExtra("_command", ((CommandInfo) mAppView.controller.cpList.get(0)).command);
        intent.putExtra("_token", XiriManager.getInstance(mAppView.controller.context).getToken());
        // setPackage makes the service intent explicit, aimed at the package of the same first
        // CommandInfo whose command was just attached.
        intent.setPackage(((CommandInfo) mAppView.controller.cpList.get(0)).packageName);
        
        intent.putExtra("pkgname", mAppView.controller.context.getPackageName());
        mAppView.controller.context.startService(intent);
        // Returning here keeps the search activity from opening after the command was already
        // handed off.
        return;
      }
    }
    
    Intent appsearch = new Intent(mAppView.controller.context, AppSearchActivity.class);
    appsearch.putExtra("title", mAppView.controller.title);
    appsearch.putExtra("url", mAppView.controller.url);
    appsearch.putExtra("postInfo", mAppView.controller.postInfo);
    appsearch.putExtra("matchApps", mAppView.controller.matchApps);
    appsearch.putExtra("isUninstallView", false);
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when controller.context is not an
    // Activity context.
    appsearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
    mAppView.controller.context.startActivity(appsearch);
  }
  
 
}

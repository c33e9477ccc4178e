/*
 * Handles two broadcasts for its owning SceneReceiver. On a query, when the foreground task is
 * this app or cannot be read, it turns the incoming intent into a commit and starts a service in
 * the named package (default com.iflytek.xiri), attaching the owner's scene id, package name and
 * object hash. On an execute action whose suffix is the owner's scene tag, it checks the echoed
 * hash. If a scene id is included, it compares that id with the _scene field of the owner's JSON
 * scene id before calling the handler.
 */
package com.iflytek.xiri.scene;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

final class SceneBroadcastReceiver extends BroadcastReceiver
{
  final SceneReceiver owner;
  
  SceneBroadcastReceiver(SceneReceiver owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if ("com.iflytek.xiri2.allActivity.QUERY".equals(intent.getAction()))
    {
      Log.d("XiriScene", "ADDSCENECOMMAND_ACTION onReceive " + Uri.decode(intent.toURI()));
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      // Answer only when the running task is unknown or belongs to this app
      if ((activityManager.getRunningTasks(1) == null) || (activityManager.getRunningTasks(1).size() <= 0) || ((activityManager.getRunningTasks(1).get(0).topActivity.getPackageName() != null) && (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName()))))
      {
        String packageName;
        // A missing pkgname extra falls back to the xiri package, which then takes the first
        // branch.
        if (intent.getStringExtra("pkgname") == null) {
          packageName = "com.iflytek.xiri";
        } else {
          packageName = intent.getStringExtra("pkgname");
        }
        Log.d("XiriScene", "TAG:" + this.owner.sceneTag);
        if ("com.iflytek.xiri".equals(packageName))
        {
          // The received intent object is reused, so its original extras travel along with the
          // added fields.
          intent.setAction("com.iflytek.xiri2.topActivity.COMMIT");
          intent.putExtra("_scene", this.owner.callback.getSceneId());
          intent.putExtra("_package", this.owner.context.getPackageName());
          intent.putExtra("_objhash", this.owner.objectHash);
          intent.setPackage(packageName);
          this.owner.context.startService(intent);
        }
        else
        {
          // Other packages get a different commit action plus an action extra naming the
          // tag-specific execute action this receiver listens for.
          intent.setAction("tv.yuyin.topActivity.COMMIT");
          intent.putExtra("_scene", this.owner.callback.getSceneId());
          intent.putExtra("_package", this.owner.context.getPackageName());
          intent.putExtra("_objhash", this.owner.objectHash);
          intent.putExtra("action", "com.iflytek.xiri2.scenes.EXECUTE" + this.owner.sceneTag);
          intent.setPackage(packageName);
          this.owner.context.startService(intent);
        }
        Log.d("XiriScene", "ADDSCENECOMMAND_ACTION startService " + Uri.decode(intent.toURI()));
      }
    }
    else if (("com.iflytek.xiri2.scenes.EXECUTE" + this.owner.sceneTag).equals(intent.getAction()))
    {
      Log.d("XiriScene", "FUZZY_SCENE_SERVICE_ACTION " + Uri.decode(intent.toURI()));
      Log.d("SCENE_TIME", "StartTime " + System.currentTimeMillis());
      Log.d("XiriScene", "mContext getPackagename " + this.owner.context.getPackageName());
      // The hash arrives as a string and is compared with the owner's int hash written as decimal
      // text, e.g. 12345 must arrive as "12345"; a missing or different hash is ignored.
      if ((intent.hasExtra("_objhash")) && (intent.getStringExtra("_objhash").equals("" + this.owner.objectHash)))
      {
        if (intent.hasExtra("_scene"))
        {
          String sceneFromIntent = intent.getStringExtra("_scene");
          Log.d("SCENE_TIME", "fromIntent sceneId " + sceneFromIntent);
          try
          {
            // getSceneId must return JSON with a _scene string; a parse failure or missing field
            // throws and is swallowed, so the handler is not called.
            String userScene = new JSONObject(this.owner.callback.getSceneId()).getString("_scene");
            Log.d("SCENE_TIME", "userSceneId  " + sceneFromIntent);
            if (userScene.equals(sceneFromIntent))
            {
              this.owner.callback.execute(intent);
              Log.d("SCENE_TIME", "EndTime " + System.currentTimeMillis());
              Log.d("XiriScene", "FUZZY_SCENE_SERVICE_ACTION exe " + Uri.decode(intent.toURI()));
            }
          }
          catch (Exception e) {}
        }
        else
        {
          // Without a _scene extra, the handler runs with no scene comparison.
          this.owner.callback.execute(intent);
          Log.d("XiriScene", "else Scene exe " + Uri.decode(intent.toURI()));
        }
      }
    }
  }
}

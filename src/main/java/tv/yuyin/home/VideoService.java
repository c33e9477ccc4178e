/*
 * Started service that acts on three intent actions: filter and search intents are forwarded to
 * SearchActivity, and a request-body query is answered by broadcasting ExtendManager's current
 * body in the "body" extra. Every call ends by returning the default onStartCommand result, and
 * onBind returns null, so binding is not offered.
 */
package tv.yuyin.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.home.search.SearchActivity;

public class VideoService extends Service
{
  private static final String TAG = VideoService.class.getSimpleName();

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Log.d(TAG, "intent in");
    int result;
    if (intent == null)
      result = super.onStartCommand(intent, flags, startId);
    else
    {
      // The checks are separate ifs, but the three action strings differ, so at most one branch
      // runs per intent.
      if ("tv.yuyin.start.filtervideo".equals(intent.getAction()))
      {
        Log.d(TAG, "START_FILTERVIDEO");
        SearchActivity.startFilter(this, intent);
      }
      if ("tv.yuyin.start.search.video".equals(intent.getAction()))
      {
        Log.d(TAG, "START_VIDEO");
        SearchActivity.startSearch(this, intent);
      }
      if ("tv.yuyin.requst.body".equals(intent.getAction()))
      {
        Log.d(TAG, "START_REQUESTBODY");
        String body = ExtendManager.getInstance().getRequestBody();
        Intent bodyIntent = new Intent();
        bodyIntent.setAction("tv.yuyin.broadcast.requestbody");
        bodyIntent.putExtra("body", body);
        sendBroadcast(bodyIntent);
      }
      result = super.onStartCommand(intent, flags, startId);
    }
    return result;
  }
}

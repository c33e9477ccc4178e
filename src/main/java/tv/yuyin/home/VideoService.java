package tv.yuyin.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.home.search.SearchActivity;

/**
 * Handles three actions. onBind returns null, so nothing can bind, and the request body goes out
 * as a broadcast.
 */
public class VideoService extends Service
{
  private static final String TAG = VideoService.class.getSimpleName();

  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    Log.d(TAG, "intent in");
    int i;
    // A null intent skips every action.
    if (paramIntent == null)
      i = super.onStartCommand(paramIntent, paramInt1, paramInt2);
    else
    {
      // Each action is tested with its own if; one intent has one action, so at most one branch
      // runs.
      if ("tv.yuyin.start.filtervideo".equals(paramIntent.getAction()))
      {
        Log.d(TAG, "START_FILTERVIDEO");
        SearchActivity.startFilter(this, paramIntent);
      }
      if ("tv.yuyin.start.search.video".equals(paramIntent.getAction()))
      {
        Log.d(TAG, "START_VIDEO");
        SearchActivity.startSearch(this, paramIntent);
      }
      if ("tv.yuyin.requst.body".equals(paramIntent.getAction()))
      {
        Log.d(TAG, "START_REQUESTBODY");
        String str = ExtendManager.getInstance().getRequestBody();
        Intent localIntent = new Intent();
        localIntent.setAction("tv.yuyin.broadcast.requestbody");
        localIntent.putExtra("body", str);
        sendBroadcast(localIntent);
      }
      i = super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }
    return i;
  }
}

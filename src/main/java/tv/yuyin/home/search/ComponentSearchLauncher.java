/*
 * Receives a search response through HttpCallback and turns it into an Intent that opens
 * SearchActivity with the search action. The Intent copies the caller's Intent and carries the raw
 * response and the spoken text. It also flags a lucky hit when the response has luckyindex, and
 * attaches a saved history record when the searched name is found in VideoHistoryManager. The
 * progress dialog is dismissed after the launch, or through onError when the request fails or the
 * response is not valid JSON.
 */
package tv.yuyin.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.video.VideoProcessDialog;
import tv.yuyin.app.video.VideoHistoryManager;
import tv.yuyin.app.video.VideoHistoryManager.HistoryVideoInfo;
import tv.yuyin.net.HttpCallback;

final class ComponentSearchLauncher implements HttpCallback{
	
	final Intent intent;
	final String rawText;
	final Context context;
	
	ComponentSearchLauncher(final Intent intent, final Context context, final String text){
		this.intent = intent;
		this.context = context;
		
		rawText = text;
	}
	
	@Override
	public void onBitmapLoaded(final Bitmap bitmap) {
	}

	@Override
	public void onError() {
		VideoProcessDialog.getInstance(context).dismiss();
		Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTextLoaded(String response) {
		try {
			// Copying keeps the caller's extras; the action and class set below replace the copied
			// ones, and the flag is added to them.
			final Intent sintent = new Intent(intent);
			sintent.setAction("tv.yuyin.home.search.searchactivity.search");
			sintent.setClass(context, SearchActivity.class);
			sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final JSONObject json = new JSONObject(response);
			if (json.has("luckyindex")) {
				final int luckyIndex = json.getInt("luckyindex");
				sintent.putExtra("haslucky", true);
				sintent.putExtra("luckyindex", luckyIndex);
			}
			
			String vname = "";
			final JSONObject searchparam = json.optJSONObject("searchparm");
			if (searchparam != null) {
				vname = searchparam.optString("name");
			}
			if (!TextUtils.isEmpty(vname)) {
				final HistoryVideoInfo history = VideoHistoryManager.getInstance(context).findVideo(vname);
				// History is offered only when bit 0 of groupid is clear; for example, groupid 6
				// (binary 110) passes and groupid 5 does not.
				if (history != null && (history.groupid & 1) == 0) {
					sintent.putExtra("hashistory", true);
					sintent.putExtra("historyinfo", history);
				} else {
					sintent.putExtra("hashistory", false);
				}
			} else {
				sintent.putExtra("hashistory", false);
			}
			sintent.putExtra("json", response);
			sintent.putExtra("rawtext", rawText);
			context.startActivity(sintent);

			VideoProcessDialog.getInstance(context).dismiss();
			
		} catch (JSONException e) {
			e.printStackTrace();
			onError();
		}
	}

}

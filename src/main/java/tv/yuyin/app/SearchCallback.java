/*
 * When confirmed, starts the VideoService intent that VideoHandler.onBegin prepared. It then sends
 * a NOTIFY EXECUTE "_video" intent carrying the parsed media fields to two package targets in
 * turn.
 */
package tv.yuyin.app;

import android.content.Intent;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class SearchCallback implements ActionCallback {

		final VideoHandler owner;

		SearchCallback(VideoHandler videohandler) {
			super();
			owner = videohandler;
		}

		@Override
		public void onConfirm() {
			// videoIntent is built only in the onBegin branches that create this callback, so it
			// is non-null here; the scene id rides along as rawtext.
			owner.videoIntent.putExtra("rawtext", XiriCore.getInstance(owner.context).getSceneId());
			owner.context.startService(owner.videoIntent);
			
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			intent.putExtra("_command", "_video");
			intent.putExtra("_action", "EXECUTE");
			if (owner.mediaInfo != null) {
				if (owner.mediaInfo.people != null && owner.mediaInfo.people.size() > 0) {
					intent.putExtra("person", owner.mediaInfo.people.get(0));
					intent.putStringArrayListExtra("persons", owner.mediaInfo.people);
				}
				if (owner.mediaInfo.teams != null && owner.mediaInfo.teams.size() > 0) {
					intent.putStringArrayListExtra("teamlist", owner.mediaInfo.teams);
				}
				intent.putExtra("area", owner.mediaInfo.country);
				intent.putExtra("category", owner.category);
				// A non-numeric or null episode throws and is swallowed, so the extra is left out;
				// "3" becomes the int 3.
				try {
					intent.putExtra("episode", Integer.parseInt(owner.mediaInfo.episode));
				} catch (Exception e) {
					
				}
				intent.putExtra("modifier", owner.modifier);
				intent.putExtra("name", owner.mediaInfo.name);
				intent.putExtra("keyword", owner.mediaInfo.keyword);
				intent.putExtra("popularity", owner.mediaInfo.popularity);
				try {
					intent.putExtra("season", Integer.parseInt(owner.mediaInfo.season));			
				}
				catch (Exception e) {
					
				}
				// Years are sent only as a pair, so a single datetime entry adds neither.
				if (owner.mediaInfo.datetimes != null && owner.mediaInfo.datetimes.size() > 1) {
					intent.putExtra("startyear", owner.mediaInfo.datetimes.get(0).date);
					intent.putExtra("endyear", owner.mediaInfo.datetimes.get(1).date);
				}

			} else {
				intent.putExtra("name", "");
			}
			// The same intent is started twice, first with this package setting and then addressed
			// to a second, named package.
			intent.setPackage("");
			owner.context.startService(intent);
			intent.setPackage("com.iflytek.xirifunctool");
			owner.context.startService(intent);
			Logger.d(VideoHandler.TAG, "video item ");
		}

		@Override
		public void onCancel() {
			Collector.begin();
			Collector.end();
		}

	}

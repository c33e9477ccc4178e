/*
 * Handles the JSON answer to a search made by SearchActivity and writes the results into that
 * activity's shared fields and views. Each parsed response rebuilds the static sourceApps list
 * from apps. The first response may then start playback at once, either of the lucky-index video
 * or of a remembered history entry. While p_needRefresh is set, the left channel list is filled
 * and one channel is focused. Finally the video list, total count and page count are stored, and
 * PageRenderTask is posted to draw the page.
 */
package tv.yuyin.home.search;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.app.video.VideoHistoryManager.HistoryVideoInfo;
import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.net.HttpCallback;
import tv.yuyin.util.Logger;

final class SearchResponseHandler implements HttpCallback{
	final SearchActivity activity;
	
	SearchResponseHandler(final SearchActivity aty){
		activity = aty;
	}

	@Override
	public void onBitmapLoaded(final Bitmap bitmap) {
	}

	@Override
	public void onError() {
		// Only the loading and requesting flags are reset; no view changes on failure.
		activity.p_loading = false;
        activity.p_requesting = false;
	}

	@Override
	public void onTextLoaded(final String response) {
		activity.p_loading = false;
		activity.p_requesting = false;
		try{
			Log.d(activity.LOG_TAG,"Requestxx response: " + response);
			JSONObject json = new JSONObject(response);
			// sourceApps is static and shared, so it is cleared before refilling; an extend's app
			// number below is a position in this list, in the order of the apps array.
			SearchActivity.sourceApps.clear();
			JSONArray apps = json.getJSONArray("apps");
			if(apps != null){
				for(int i = 0; i < apps.length(); i++){
					JSONObject obj = apps.getJSONObject(i);
					Pair<String, Boolean> val = new Pair<String, Boolean>(
							obj.getString("pkg"), obj.optInt("") == 1);
					SearchActivity.sourceApps.add(val);
					ExtendManager.getInstance().addNeedUpdataXiriMap(apps);
				}
			}

			// Only a response that arrives while p_firstLoading is set runs the auto-play logic,
			// and the flag is cleared at the end of this block.
			if (activity.p_firstLoading) {
				JSONObject searchParm = json.optJSONObject("searchparm");
				if (searchParm != null) {
					final String vname = searchParm.optString("name");
					activity.p_pendingText = vname;
				}
				if (json.has("luckyindex")) {
					final int luckyIndex = json.getInt("luckyindex");
					
					final JSONArray videoList = json.getJSONArray("videoList");
					// luckyindex picks one entry of videoList; an index past its end throws
					// JSONException and lands in the catch block.
					final JSONObject target = videoList.getJSONObject(luckyIndex);
					JSONArray extendArray = target.getJSONArray("extends");
					List<String> allSupportApps = ExtendManager.getInstance().getAllSupportApps(1);
					if(SearchActivity.sourceApps.size() == 0){
						extendArray = new JSONArray(); // no app to play it in: the result list shows
					}
					for(int i = 0; i < extendArray.length(); i++){
						JSONObject thisExtend = extendArray.getJSONObject(i);
						// The app number is a position in sourceApps, so app 2 picks the third
						// pair; an out-of-range number throws IndexOutOfBoundsException, which the
						// JSONException handler does not catch.
						Pair<String,Boolean> val = (Pair<String,Boolean>) SearchActivity.sourceApps.get(thisExtend.getInt("app"));
						String pkg = val.first;
						String extend = thisExtend.getJSONObject("").toString();
						
						// Only packages in ExtendManager's getAllSupportApps(1) list are tried;
						// inside this block the package may be replaced by an installed one before
						// the install check.
						if(allSupportApps.contains(pkg)){
							if("".equals(pkg)){
								if(!AppUtil.isPackageInstalled(activity.p_context, "")
		            					&& AppUtil.isPackageInstalled(activity.p_context, "")){
								 pkg = "";
	            			}
			            	if(AppUtil.isPackageInstalled(activity.p_context, "")){
			            		pkg = "";	
			            	}
			            	if(AppUtil.isPackageInstalled(activity.p_context, "")){
			            		pkg = "";
			            	}
							}
							
							if(AppUtil.isPackageInstalled(activity.p_context, pkg)){
								// Only apps whose sourceApps flag is false start playback here; a
								// true flag falls through to showing the result list.
								if (!(Boolean)val.second) {
									String name = target.optString("name");
									if (target.has("hitname")) {
										name = name + "" + target.optString("hitname") + ")";
									}
									JSONArray cates = target.optJSONArray("cates");
									int groupId;
									if (cates != null) {
										groupId = 0;
										// 每个分类编号对应一位
										for (int j = 0; j < cates.length(); j++) {
											// Each category number n sets bit n-1, because - binds
											// tighter than <<; cates [1,3] give 1 | 4 = 5.
											groupId = 1 << cates.getInt(j) - 1 | groupId;
										}
									} else {
										groupId = 0;
									}
									// Packages that pass this test play directly; the rest go
									// through startShowcome, which also gets the episode from the
									// extend.
									if (!pkg.equals("") && !pkg.equals("")
											&& !pkg.equals("") && !pkg.equals("")) {
										activity.playVideo(pkg, extend, target.optString("videoid"), name,
												new HistoryVideoInfo(pkg, extend, target.optString("videoid"), groupId));
									} else {
										SearchActivity.startShowcome(activity, json, target.optString("videoid"), name, extend,
												thisExtend.getJSONObject("").optString("episode"),
												new HistoryVideoInfo(pkg, extend, target.optString("videoid"), groupId),
												pkg);
									}
									// p_leftId becomes the one-based position of the hit;
									// luckyindex 0 gives 1.
									activity.p_leftId = luckyIndex + 1;
									
									Logger.info(activity.LOG_TAG, "hit lucky, current extend: " + extend);
		    						activity.p_active = false;
									// The break ends the extends loop before the video_bg line
									// below runs for this hit.
									break;
								}
							}
						}

						//目标视频不支持/未安装/vip非vip，均直接展示搜索结果列表
						activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
					}
				} else {
					// Without a lucky index, playback may resume from history; the remembered name
					// must match an entry whose app is still installed.
					if (!TextUtils.isEmpty(activity.p_pendingText)) {
						final Map.Entry<String, HistoryVideoInfo> entry = 
							activity.historyManager.findVideoEntry(activity.p_pendingText);
						if(entry != null && AppUtil.isPackageInstalled(activity.p_context,
								entry.getValue().packageName)){
							final HistoryVideoInfo history = entry.getValue();
							final JSONArray videoList = json.getJSONArray("videoList");
							// fillHistoryExtend runs before the groupid check, so it runs even
							// when no playback starts.
							SearchActivity.fillHistoryExtend(activity, history, videoList);
							// Bit 0 of groupid gates auto-play, as in the launchers; groupid 2
							// plays, while groupid 3 only moves focus.
							if ((entry.getValue().groupid & 1) == 0) {
								final String packageName = history.packageName;
								final String extend = history.extend;
								final String videoId = history.videoId;
								final int groupId = history.groupid;
								
	    						// The first three package tests go to startShowcome with the
	    						// activity's episode; any other installed package plays through
	    						// playVideo.
	    						if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.p_context, "")){
	    							SearchActivity.startShowcome(activity, json, videoId,
		    								entry.getKey(),
		    								extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.p_context, "")){
	    							SearchActivity.startShowcome(activity, json, videoId,
	    									entry.getKey(),
	    									extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.p_context, "")){
	    							SearchActivity.startShowcome(activity, json, videoId,
	    									entry.getKey(),
		    								extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(AppUtil.isPackageInstalled(activity.p_context, packageName)){
	    							activity.playVideo(packageName, extend, videoId, entry.getKey(), 
	    									new HistoryVideoInfo(packageName, extend, videoId, groupId));
	    					    }
	    						
								activity.p_active = false;
								Logger.info(activity.LOG_TAG, "hit history, current extend: " + extend);
							}
							
							((View) activity.itemViews.get(activity.p_leftId - 1)).requestFocus();
						} else {
							activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
						}
					} else {
						activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);	
					}
				}

				activity.p_firstLoading = false;
			}

			// auto focus the channel
			if (activity.p_needRefresh) {
				// When left_ch is absent, p_needRefresh stays true, so the next response tries
				// again.
				final JSONArray leftch = json.optJSONArray("left_ch");
				if (leftch != null) {
					final List<String> list = new ArrayList<String>();
					if (leftch != null) {
						for (int i = 0; i < leftch.length(); i++) {
							list.add(leftch.optString(i));
							activity.p_lefttxtjson += "\"" + leftch.optString(i) + "\",";
						}
					}
					if (activity.p_lefttxtjson.length() > 0) {
						activity.p_lefttxtjson = activity.p_lefttxtjson.substring(0, activity.p_lefttxtjson.length() - 1);
					}
					Log.v(activity.LOG_TAG, "" + activity.p_videojson);

					(activity.mListView).setItems(list);
					// If the first channel equals p_channelname, the sliding layout is hidden and
					// that channel is focused; otherwise the layout is shown and the first video
					// item takes focus.
					if (list.size() > 0 && list.get(0).equals(activity.p_channelname)) {
						Log.d(activity.LOG_TAG, "=====->isLeftLayoutVisible1:" + !activity.p_slidingLayout.isOpen());
						activity.p_slidingLayout.hide();
						activity.p_video_left_tip.setVisibility(View.INVISIBLE);
						activity.mListView.focusItemByTag("" + activity.p_channelname);
						activity.mFirst = true;
					} else {
						Log.d(activity.LOG_TAG, "=====->isLeftLayoutVisible2:" + !activity.p_slidingLayout.isOpen());
						Log.d(activity.LOG_TAG, "=====->isLeftLayoutVisible3:" + !activity.p_slidingLayout.isOpen());
						activity.mListView.selectedView = null;
						activity.p_slidingLayout.show();
						activity.p_video_left_tip.setVisibility(View.VISIBLE);
						((View) activity.itemViews.get(0)).requestFocus();
						activity.mFirst = false;
					}

					// p_leftFocusId records the id selected for p_channelname; clearing
					// p_needRefresh makes later responses skip this block.
					activity.mListView.selectByTag(activity.p_channelname);
					activity.p_leftFocusId = activity.mListView.getSelectedId();
					activity.p_needRefresh = false;
				} else {
					activity.p_needRefresh = true;
				}
			}

			activity.p_videoList = json.getJSONArray("videoList");

			Log.d(activity.LOG_TAG, "videoList: " + activity.p_videoList.toString());

			activity.p_totalCount = Integer.parseInt(json.getString("totalCount"));
			activity.p_itemCount = activity.p_videoList.length();
			Log.d(activity.LOG_TAG, "totalCount =" + activity.p_totalCount + "  maxIndex=" + activity.p_itemCount);
			// Both counts zero means no results, so the flipper is hidden and the empty tips are
			// shown with their texts cleared.
			if (activity.p_totalCount == 0 && activity.p_itemCount == 0) {
				activity.mViewFlipper.setVisibility(View.INVISIBLE);
				activity.p_tipsContainer.setVisibility(View.VISIBLE);
				activity.noItemText.setText("");
				activity.noItemText.setVisibility(View.VISIBLE);
				activity.p_pageCountText.setText("");
				activity.p_tvnowpage.setText("");
			} else {
				activity.mViewFlipper.setVisibility(View.VISIBLE);
				activity.p_tipsContainer.setVisibility(View.GONE);
				// This is ceiling division; 25 results at 12 per page give 2 full pages plus 1, so
				// 3.
				if ((activity.p_totalCount % activity.p_itemsPerPage) == 0) {
					activity.p_totalPages = (activity.p_totalCount / activity.p_itemsPerPage);
				} else {
					activity.p_totalPages = (activity.p_totalCount / activity.p_itemsPerPage) + 1;
				}
				activity.p_pageCountText.setText("/" + activity.p_totalPages);		
				activity.p_tvnowpage.setText("" + activity.pageIndex);
				Log.d(activity.LOG_TAG, "isFirstAll =" + activity.mFirst + "  isFromHome="
						+ SearchActivity.isFromHome);
				Log.d(activity.LOG_TAG, "" + SearchActivity.isFromHome);
				// Rendering is skipped only when mFirst and isFromHome are both true; mFirst is
				// then cleared, so the next response renders.
				if (!activity.mFirst || !SearchActivity.isFromHome) {
					activity.mHandler.removeCallbacks(activity.p_renderTask);
					activity.mHandler.postDelayed(activity.p_renderTask, 0);		
				}
				activity.mFirst = false;
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "网络访问出错", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
			activity.mViewFlipper.setVisibility(View.INVISIBLE);
			activity.p_tipsContainer.setVisibility(View.VISIBLE);
			activity.noItemText.setText("");
			activity.noItemText.setVisibility(View.VISIBLE);
			activity.p_pageCountText.setText("");
			activity.p_tvnowpage.setText("");
		}
	}
}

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
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.Logger;

final class SearchResponseHandler implements HttpCallback{
	final SearchActivity activity;
	
	SearchResponseHandler(final SearchActivity aty){
		activity = aty;
	}

	@Override
	public void onImage(final Bitmap bitmap) {
	}

	@Override
	public void onFailure() {
		SearchActivity.resetPaging(activity);
        SearchActivity.hideLoading(activity);
	}

	@Override
	public void onResponse(final String response) {
		SearchActivity.resetPaging(activity);
		SearchActivity.hideLoading(activity);
		try{
			Log.d(activity.logTag,"Requestxx response: " + response);
			JSONObject json = new JSONObject(response);
			SearchActivity.supportedApps.clear();
			JSONArray apps = json.getJSONArray("apps");
			if(apps != null){
				for(int i = 0; i < apps.length(); i++){
					JSONObject obj = apps.getJSONObject(i);
					Pair<String, Boolean> val = new Pair<String, Boolean>(
							obj.getString("pkg"), obj.optInt("") == 1);
					SearchActivity.supportedApps.add(val);
					ExtendManager.getInstance().addNeedUpdataXiriMap(apps);
				}
			}

			if (activity.firstShow) {
				JSONObject searchParm = json.optJSONObject("searchparm");
				if (searchParm != null) {
					final String vname = searchParm.optString("name");
					activity.pendingText = vname;
				}
				if (json.has("luckyindex")) {
					final int luckyIndex = json.getInt("luckyindex");
					
					final JSONArray videoList = json.getJSONArray("videoList");
					final JSONObject target = videoList.getJSONObject(luckyIndex);
					JSONArray extendArray = target.getJSONArray("extends");
					List<String> allSupportApps = ExtendManager.getInstance().getAllSupportApps(1);
					if(SearchActivity.supportedApps.size() == 0){
						return;
					}
					for(int i = 0; i < extendArray.length(); i++){
						JSONObject thisExtend = extendArray.getJSONObject(i);
						Pair<String,Boolean> val = SearchActivity.supportedApps.get(thisExtend.getInt("app"));
						String pkg = val.first;
						String extend = thisExtend.getJSONObject("").toString();
						
						if(allSupportApps.contains(pkg)){
							if("".equals(pkg)){
								if(!AppUtil.isPackageInstalled(activity.context, "")
		            					&& AppUtil.isPackageInstalled(activity.context, "")){
								 pkg = "";
	            			}
			            	if(AppUtil.isPackageInstalled(activity.context, "")){
			            		pkg = "";	
			            	}
			            	if(AppUtil.isPackageInstalled(activity.context, "")){
			            		pkg = "";
			            	}
							}
							
							if(AppUtil.isPackageInstalled(activity.context, pkg)){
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
											groupId = 1 << cates.getInt(j) - 1 | groupId;
										}
									} else {
										groupId = 0;
									}
									if (!pkg.equals("") && !pkg.equals("")
											&& !pkg.equals("") && !pkg.equals("")) {
										SearchActivity.playVideo(activity, pkg, extend, target.optString("videoid"), name,
												new HistoryVideoInfo(pkg, extend, target.optString("videoid"), groupId));
									} else {
										SearchActivity.playWithSource(activity, json, target.optString("videoid"), name, extend,
												thisExtend.getJSONObject("").optString("episode"),
												new HistoryVideoInfo(pkg, extend, target.optString("videoid"), groupId),
												pkg);
									}
									activity.focusIndex = luckyIndex + 1;
									
									Logger.info(activity.logTag, "hit lucky, current extend: " + extend);
		    						SearchActivity.onPlayHit(activity);
									break;
								}
							}
						}

						//目标视频不支持/未安装/vip非vip，均直接展示搜索结果列表
						activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
					}
				} else {
					if (!TextUtils.isEmpty(activity.pendingText)) {
						final Map.Entry<String, HistoryVideoInfo> entry = 
							activity.historyManager.findEntry(activity.pendingText);
						if(entry != null && AppUtil.isPackageInstalled(activity.context,
								entry.getValue().packageName)){
							final HistoryVideoInfo history = entry.getValue();
							final JSONArray videoList = json.getJSONArray("videoList");
							SearchActivity.restoreHistory(activity, history, videoList);
							if ((entry.getValue().groupid & 1) == 0) {
								final String packageName = history.packageName;
								final String extend = history.extend;
								final String videoId = history.videoId;
								final int groupId = history.groupid;
								
	    						if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.context, "")){
	    							SearchActivity.playWithSource(activity, json, videoId,
		    								entry.getKey(),
		    								extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.context, "")){
	    							SearchActivity.playWithSource(activity, json, videoId,
	    									entry.getKey(),
	    									extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(packageName.equals("")
	    								&& AppUtil.isPackageInstalled(activity.context, "")){
	    							SearchActivity.playWithSource(activity, json, videoId,
	    									entry.getKey(),
		    								extend, activity.episode,
		    								new HistoryVideoInfo(packageName, extend, videoId, groupId),
		    								"");
    					    	}else if(AppUtil.isPackageInstalled(activity.context, packageName)){
	    							SearchActivity.playVideo(activity, packageName, extend, videoId, entry.getKey(), 
	    									new HistoryVideoInfo(packageName, extend, videoId, groupId));
	    					    }
	    						
								SearchActivity.onPlayHit(activity);
								Logger.info(activity.logTag, "hit history, current extend: " + extend);
							}
							
							(activity.itemViews.get(activity.focusIndex - 1)).requestFocus();
						} else {
							activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
						}
					} else {
						activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);	
					}
				}

				SearchActivity.finishRender(activity);
			}

			// auto focus the channel
			if (activity.autoFocus) {
				final JSONArray leftch = json.optJSONArray("left_ch");
				if (leftch != null) {
					final List<String> list = new ArrayList<String>();
					if (leftch != null) {
						for (int i = 0; i < leftch.length(); i++) {
							list.add(leftch.optString(i));
							SearchActivity.appendLeftJson(activity, "\"" + leftch.optString(i) + "\",");
						}
					}
					if (activity.leftJson.length() > 0) {
						activity.leftJson = activity.leftJson.substring(0, activity.leftJson.length() - 1);
					}
					Log.v(activity.logTag, "" + activity.videoJson);

					(activity.leftList).setItems(list);
					if (list.size() > 0 && list.get(0).equals(activity.channelName)) {
						Log.d(activity.logTag, "=====->isLeftLayoutVisible1:" + activity.slidingLayout.isLeftVisible());
						activity.slidingLayout.setLeftVisible(false);
						activity.slidingLayout.collapse();
						activity.leftTipImage.setVisibility(View.INVISIBLE);
						activity.leftList.setSelectedItem("" + activity.channelName);
						activity.pendingFocus = true;
					} else {
						Log.d(activity.logTag, "=====->isLeftLayoutVisible2:" + activity.slidingLayout.isLeftVisible());
						activity.slidingLayout.setLeftVisible(true);
						Log.d(activity.logTag, "=====->isLeftLayoutVisible3:" + activity.slidingLayout.isLeftVisible());
						activity.leftList.clearSelection();
						activity.slidingLayout.expand();
						activity.leftTipImage.setVisibility(View.VISIBLE);
						activity.itemViews.get(0).requestFocus();
						activity.pendingFocus = false;
					}

					activity.leftList.selectItem(activity.channelName);
					activity.leftFocusId = activity.leftList.getSelectedIndex();
					activity.autoFocus = false;
				} else {
					activity.autoFocus = true;
				}
			}

			activity.resultArray = json.getJSONArray("videoList");

			Log.d(activity.logTag, "videoList: " + activity.resultArray.toString());

			activity.totalCount = Integer.parseInt(json.getString("totalCount"));
			activity.visibleCount = activity.resultArray.length();
			Log.d(activity.logTag, "totalCount =" + activity.totalCount + "  maxIndex=" + activity.visibleCount);
			if (activity.totalCount == 0 && activity.visibleCount == 0) {
				activity.viewFlipper.setVisibility(View.INVISIBLE);
				activity.tipLayout.setVisibility(View.VISIBLE);
				activity.noItemText.setText("");
				activity.noItemText.setVisibility(View.VISIBLE);
				activity.allPageCountText.setText("");
				activity.nowPageText.setText("");
			} else {
				activity.viewFlipper.setVisibility(View.VISIBLE);
				activity.tipLayout.setVisibility(View.GONE);
				if ((activity.totalCount % activity.itemsPerPage) == 0) {
					activity.pageCount = (activity.totalCount / activity.itemsPerPage);
				} else {
					activity.pageCount = (activity.totalCount / activity.itemsPerPage) + 1;
				}
				activity.allPageCountText.setText("/" + activity.pageCount);		
				activity.nowPageText.setText("" + activity.pageIndex);
				Log.d(activity.logTag, "isFirstAll =" + activity.pendingFocus + "  isFromHome="
						+ SearchActivity.fromHome);
				Log.d(activity.logTag, "" + SearchActivity.fromHome);
				if (!activity.pendingFocus || !SearchActivity.fromHome) {
					activity.handler.removeCallbacks(activity.hideTask);
					activity.handler.postDelayed(activity.hideTask, 0);		
				}
				activity.pendingFocus = false;
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "网络访问出错", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			activity.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
			activity.viewFlipper.setVisibility(View.INVISIBLE);
			activity.tipLayout.setVisibility(View.VISIBLE);
			activity.noItemText.setText("");
			activity.noItemText.setVisibility(View.VISIBLE);
			activity.allPageCountText.setText("");
			activity.nowPageText.setText("");
		}
	}
}

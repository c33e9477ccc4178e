/*
 * On onDismiss, cancels the shared static SearchActivity.searchRequest when one is set.
 */
package tv.yuyin.home.search;

import tv.yuyin.app.video.DismissCallback;

final class PlaybackEndRelay implements DismissCallback{
	@Override
	public void onDismiss() {
		if(SearchActivity.searchRequest != null){
			SearchActivity.searchRequest.cancel();
		}
	}
}

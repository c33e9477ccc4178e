package tv.yuyin.home.search;

import tv.yuyin.app.video.PlaybackStateListener;

final class PlaybackEndRelay implements PlaybackStateListener{
	@Override
	public void forwardEvent() {
		if(SearchActivity.searchRequest != null){
			SearchActivity.searchRequest.onPlaybackEvent();
		}
	}
}

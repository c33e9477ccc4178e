/*
 * When the app recommendation finishes, runs the Action that was passed to handleMusic.
 */
package tv.yuyin.app;

import tv.yuyin.app.recommend.OnDoneListener;

final class MusicRecommendCallback implements OnDoneListener{
	
	final MusicProcessor processor;

	MusicRecommendCallback(MusicProcessor processor){
		this.processor = processor;
	}

	@Override
	public final void onDone() {
		processor.listener.execute();
	}

}

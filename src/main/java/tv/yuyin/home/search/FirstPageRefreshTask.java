/*
 * Runnable that only clears SearchActivity.p_loading, marking loading as finished.
 */
package tv.yuyin.home.search;

final class FirstPageRefreshTask implements Runnable{
	
	final SearchActivity activity;
	FirstPageRefreshTask(final SearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.p_loading = false;
	}
	
}

/*
 * Posted on the main handler by InitContentRunnable, each run counts itself in requestCount and
 * POSTs ExtendManager's request body to the activity's searchUrl, with PageDataHandler, given this
 * runnable, handling the reply.
 */
package tv.yuyin.home;

import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.net.HttpRequest;

final class FetchRequestRunnable
  implements Runnable
{
	final HomeActivity activity;
	int requestCount;

	FetchRequestRunnable(HomeActivity activity)
	{
		this.activity = activity;
		requestCount = 0;
	}

	@Override
	public final void run()
	{
		requestCount = (1 + this.requestCount);
		HttpRequest request = new HttpRequest();
		request.open("POST", this.activity.searchUrl, new PageDataHandler(this));
		request.sendBody(ExtendManager.getInstance().getRequestBody());
	}
}

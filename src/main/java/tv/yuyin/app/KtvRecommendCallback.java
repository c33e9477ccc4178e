/*
 * Once the app recommender reports done, launches the karaoke app's main activity with a search
 * URI built from the owning KtvSkill's singer and song as they are at that moment.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.platform.UsageTracker;

final class KtvRecommendCallback implements OnDoneListener {

    KtvRecommendCallback(final KtvSkill owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        final Intent intent = new Intent();
        intent.setClassName("com.iflytek.aichang.tv", "com.iflytek.aichang.tv.app.TVMainActivity");
        intent.setData(Uri.parse("miguac://search?raw=" + this.owner.singer + this.owner.song + "&song=" + this.owner.song + "&singer=" + this.owner.singer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UsageTracker.getInstance(this.owner.context).onLaunch();
        this.owner.context.startActivity(intent);
    }

    final KtvSkill owner;
}

/*
 * OnDoneListener that, when done, starts the TV_SERVICE service in package tv.yuyin.smartcontrol
 * with cmd show_device_list, using the owning KeyCommandHandler's context.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.recommend.OnDoneListener;

final class ShowDeviceListCallback implements OnDoneListener {
    final KeyCommandHandler owner;

    ShowDeviceListCallback(KeyCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone() {
        Intent intent = new Intent(
                "com.iflytek.showcome.TV_SERVICE");
        intent.setPackage("tv.yuyin.smartcontrol");
        intent.putExtra("cmd", "show_device_list");
        owner.context.startService(intent);
    }
}

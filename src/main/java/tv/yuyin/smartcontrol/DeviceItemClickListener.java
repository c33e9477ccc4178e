/*
 * Turns a click on a device row into an "EXECUTE" / "open" command bundle and sends it through
 * SmartControlManager to the package that owns the device.
 */
package tv.yuyin.smartcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.xiri.XiriCore;

import java.util.List;

@SuppressWarnings("rawtypes")
final class DeviceItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    DeviceItemClickListener(SmartBaseView smartbaseview, List list)
    {
        panel = smartbaseview;
        items = list;
    }

    @SuppressWarnings("deprecation")
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Rows are String arrays laid out as in SmartControlActivity.refreshSections. Index 3 is
        // the device id and index 4 is the owning package, which becomes the command's target.
        String as[] = (String[])items.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("_action", "EXECUTE");
        bundle.putString("cmd", "open");
        bundle.putString("id", as[3]);
        // A request token from XiriCore is attached, using the application context held in
        // SmartBaseView.
        bundle.putInt("_token", XiriCore.getInstance(SmartBaseView.appContext)
            .getRequestToken());
        SmartControlManager.sendCommand(bundle, as[4]);
    }

    final SmartBaseView panel;
    final List items;
}

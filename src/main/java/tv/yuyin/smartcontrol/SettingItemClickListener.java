/*
 * Sends an "OPEN_SETTING" command to the package named by the clicked row.
 */
package tv.yuyin.smartcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

@SuppressWarnings("rawtypes")
final class SettingItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SettingItemClickListener(SmartBaseView smartbaseview, List list)
    {
        panel = smartbaseview;
        items = list;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // These rows have one element, an entry from SmartControlData.getItems() wrapped in
        // SmartControlActivity, so index 0 is the only field. Unlike the device and scene
        // commands, no request token is added.
        String as[] = (String[])items.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("_action", "OPEN_SETTING");
        SmartControlManager.sendCommand(bundle, as[0]);
    }

    final SmartBaseView panel;
    final List items;
}

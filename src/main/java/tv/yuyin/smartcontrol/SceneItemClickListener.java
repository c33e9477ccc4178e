/*
 * Turns a click on a scene row into an "APPLY_SCENE" command bundle, tagged with a XiriCore
 * request token, and sends it through SmartControlManager.
 */
package tv.yuyin.smartcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.xiri.XiriCore;

import java.util.List;

@SuppressWarnings("rawtypes")
final class SceneItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SceneItemClickListener(SmartBaseView smartbaseview, List list)
    {
        panel = smartbaseview;
        items = list;
    }

    @SuppressWarnings("deprecation")
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Scene rows hold the icon id, the scene name and the package, as built in
        // SmartControlActivity.refreshSections. Index 1 names the scene and index 2 is the target
        // package.
        String as[] = (String[])items.get(i);
        Bundle bundle = new Bundle();
        bundle.putString("scene", as[1]);
        bundle.putString("_action", "APPLY_SCENE");
        bundle.putInt("_token", XiriCore.getInstance(SmartBaseView.appContext)
            .getRequestToken());
        SmartControlManager.sendCommand(bundle, as[2]);
    }

    final SmartBaseView panel;
    final List items;
}

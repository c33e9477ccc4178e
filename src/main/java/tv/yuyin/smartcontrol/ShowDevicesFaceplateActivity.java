/*
 * Screen that lists the devices matching a requested device and lets the user pick one. onCreate
 * and onNewIntent both copy the request from the intent into fields and call refreshViews.
 * refreshViews refills the static deviceList, installs a fresh adapter, sets which frame rects are
 * visible and sizes the list frame. The click and selection listeners are bound afterwards.
 * deviceList and context are static and are reset by each onCreate, so they follow the most
 * recently created instance.
 */
package tv.yuyin.smartcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yuyin.R;

@SuppressWarnings("rawtypes")
public class ShowDevicesFaceplateActivity extends Activity
{

    /**
     * Static and package-visible, so it can be read without a reference to the activity.
     * refreshViews clears and refills this same list object.
     */
    static List deviceList;
    ListView itemListView;
    static Context context;
    ImageView scrollUpView;
    ImageView scrollDownView;
    View[] placeholders =
        {
            null
        };
    String action;
    List cates;
    List values;
    Bundle extras;
    DeviceItem device;
    List cmds;
    private List centerRects = new ArrayList();
    private boolean isFuzzy = false;
    private static int listMaxHeight;
    private static int itemHeight;
    private static Map cache = new HashMap();
    private ImageView centerRect1;
    private ImageView centerRect2;
    private ImageView centerRect3;
    private ImageView bottomRect;
    private FrameLayout container;

    public ShowDevicesFaceplateActivity()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.smart_showdevices_layout);
        deviceList = new ArrayList();
        context = this;
        Intent intent = getIntent();
        device = (DeviceItem)intent.getSerializableExtra("device");
        extras = intent.getExtras();
        action = intent.getStringExtra("action");
        cmds = intent.getStringArrayListExtra("cmds");
        values = intent.getStringArrayListExtra("values");
        cates = intent.getStringArrayListExtra("cates");
        // When the extra is absent the fuzzy search is used. An explicit false selects
        // DeviceUtils.findMatchingDevicesInRoom instead.
        isFuzzy = intent.getBooleanExtra("isFuzzyDevice", true);
        XiriCore.getInstance(context.getApplicationContext()).showResult("\u8BF7\u9009\u62E9\u8BBE\u5907", 2);
        refreshViews();
        bindItemClick();
        bindItemSelect();
    }

    /**
     * Unlike onCreate, this leaves cmds, values and cates as they came from the first intent.
     * setIntent is not called, so getIntent still returns the original intent.
     */
    protected void onNewIntent(Intent intent)
    {
        device = (DeviceItem)intent.getSerializableExtra("device");
        extras = intent.getExtras();
        action = intent.getStringExtra("action");
        isFuzzy = intent.getBooleanExtra("isFuzzyDevice", true);
        XiriCore.getInstance(context.getApplicationContext()).showResult("\u8BF7\u9009\u62E9\u8BBE\u5907", 2);
        refreshViews();
        bindItemClick();
        bindItemSelect();
        super.onNewIntent(intent);
    }

    private void refreshViews()
    {
        deviceList.clear();
        if(isFuzzy)
            DeviceUtils.findMatchingDevices(this, deviceList, device);
        else
            DeviceUtils.findMatchingDevicesInRoom(this, deviceList, device);
        // Views are looked up again on every refresh, and a new adapter over deviceList is
        // installed each time so the list shows the latest matches.
        itemListView = (ListView)findViewById(R.id.item_list_view);
        DeviceListAdapter devicelistadapter = new DeviceListAdapter(this, deviceList);
        devicelistadapter.notifyDataSetChanged();
        itemListView.setAdapter(devicelistadapter);
        container = (FrameLayout)findViewById(R.id.ff);
        scrollUpView = (ImageView)findViewById(R.id.smart_show_up);
        scrollDownView = (ImageView)findViewById(R.id.smart_show_down);
        centerRect1 = (ImageView)findViewById(R.id.smart_show_center_rect1);
        centerRect2 = (ImageView)findViewById(R.id.smart_show_center_rect2);
        centerRect3 = (ImageView)findViewById(R.id.smart_show_center_rect3);
        bottomRect = (ImageView)findViewById(R.id.smart_show_bottom_rect);
        centerRects.add(centerRect1);
        centerRects.add(centerRect2);
        centerRects.add(centerRect3);
        Display display = getWindowManager().getDefaultDisplay();
        int i = display.getWidth();
        int j = display.getHeight();
        Log.d("ShowDevicesFaceplateActivity", (new StringBuilder()).append("  screenWidth  ").append(i).toString());
        Log.d("ShowDevicesFaceplateActivity", (new StringBuilder()).append("  screenHeight  ").append(j).toString());
        // Only a display exactly 720 pixels high gets the smaller sizes; any other height uses the
        // larger ones, which are 1.5 times as big. In both cases the cap equals six rows: 6 × 56 =
        // 336 and 6 × 84 = 504.
        if(j == 720)
        {
            listMaxHeight = 336;
            itemHeight = 56;
        } else
        {
            listMaxHeight = 504;
            itemHeight = 84;
        }
        // The down arrow appears only with more than six devices, the same threshold at which the
        // frame stops growing below.
        if(deviceList.size() > 6)
            scrollDownView.setVisibility(View.VISIBLE);
        else
            scrollDownView.setVisibility(View.GONE);
        centerRect1.setVisibility(View.INVISIBLE);
        centerRect2.setVisibility(View.INVISIBLE);
        centerRect3.setVisibility(View.INVISIBLE);
        bottomRect.setVisibility(View.INVISIBLE);
        // All rects are hidden first. The bottom rect is then made visible, for an even nonzero
        // count or for six or more.
        if(deviceList.size() != 0 && deviceList.size() % 2 == 0)
            bottomRect.setVisibility(View.VISIBLE);
        if(deviceList.size() >= 6)
        {
            centerRect1.setVisibility(View.VISIBLE);
            centerRect2.setVisibility(View.VISIBLE);
            centerRect3.setVisibility(View.VISIBLE);
            bottomRect.setVisibility(View.VISIBLE);
        } else
        if(deviceList.size() != 0)
        {
            // For n from one to five, the rects at indexes (n - 1) / 2 down to 0 are shown. So n =
            // 1 or 2 shows one rect, 3 or 4 shows two and 5 shows three, and the even counts 2 and
            // 4 also keep the bottom rect.
            int i1 = -1 + deviceList.size();
            int k;
            for(k = i1 / 2; k >= 0; k--)
                ((ImageView)centerRects.get(k)).setVisibility(View.VISIBLE);

        }
        // The frame grows by one row per device up to six, then stays at six rows while the list
        // scrolls. For example, four devices on a 720-high display give 4 × 56 = 224 pixels, and
        // zero devices give a height of 0.
        if(deviceList.size() > 6)
        {
            container.getLayoutParams().height = listMaxHeight;
            container.requestLayout();
        } else
        {
            container.getLayoutParams().height = itemHeight * deviceList.size();
            container.requestLayout();
        }
    }

    /**
     * Listeners are rebound on every refresh, and each new one holds this activity.
     */
    private void bindItemClick()
    {
        itemListView.setOnItemClickListener(new DevicesItemClickListener(this));
    }

    private void bindItemSelect()
    {
        itemListView.setOnItemSelectedListener(new DevicesItemSelectedListener(this));
    }
}

/*
 * Screen that lists the scenes carried by an intent and lets the user pick one, using the same
 * frame layout rules as the device picker. onCreate and onNewIntent take the "scenes" list and the
 * "rawtext" extra from the intent and then call refreshViews. refreshViews installs a
 * ShowScenesAdapter over them, shows the matching frame rects and sizes the frame. The click and
 * selection listeners are attached last.
 */
package tv.yuyin.smartcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ShowScenesFaceplateActivity extends Activity
{

    private Intent intent;
    private String action;
    static List sceneList;
    ListView sceneListView;
    static Context context;
    ImageView scrollUpView;
    ImageView scrollDownView;
    View[] placeholders =
        {
            null
        };
    private List centerRects = new ArrayList();
    public String rawText;
    private static int listMaxHeight;
    private static int itemHeight;
    private static Map cache = new HashMap();
    private ImageView centerRect1;
    private ImageView centerRect2;
    private ImageView centerRect3;
    private ImageView bottomRect;
    private FrameLayout container;

    public ShowScenesFaceplateActivity()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.smart_showscenes_layout);
        sceneList = new ArrayList();
        context = this;
        intent = getIntent();
        action = intent.getStringExtra("_action");
        sceneList.clear();
        // The list becomes the intent's "scenes" extra itself, replacing the new ArrayList. The
        // intent must therefore carry that extra for refreshViews to read its size.
        sceneList = intent.getStringArrayListExtra("scenes");
        rawText = intent.getStringExtra("rawtext");
        XiriCore.getInstance(context.getApplicationContext()).showResult("\u8BF7\u9009\u62E9\u8BBE\u5907", 2);
        refreshViews();
        bindItemClick();
        bindItemSelect();
    }

    protected void onNewIntent(Intent intent1)
    {
        // The new intent is kept in the field but not passed to setIntent, so getIntent still
        // returns the first one.
        intent = intent1;
        action = intent.getStringExtra("_action");
        // clear empties the previous intent's list before the reference is switched to the new
        // one.
        sceneList.clear();
        sceneList = intent.getStringArrayListExtra("scenes");
        rawText = intent.getStringExtra("rawtext");
        XiriCore.getInstance(context.getApplicationContext()).showResult("\u8BF7\u9009\u62E9\u8BBE\u5907", 2);
        refreshViews();
        bindItemClick();
        bindItemSelect();
        super.onNewIntent(intent);
    }

    private void refreshViews()
    {
        sceneListView = (ListView)findViewById(R.id.item_sceneslist_view);
        // rawText is passed to the adapter together with the scenes.
        ShowScenesAdapter showscenesadapter = new ShowScenesAdapter(this, sceneList, rawText);
        showscenesadapter.notifyDataSetChanged();
        sceneListView.setAdapter(showscenesadapter);
        container = (FrameLayout)findViewById(R.id.ffscenes);
        scrollUpView = (ImageView)findViewById(R.id.smart_showscenes_up);
        scrollDownView = (ImageView)findViewById(R.id.smart_showscenes_down);
        centerRect1 = (ImageView)findViewById(R.id.smart_showscenes_center_rect1);
        centerRect2 = (ImageView)findViewById(R.id.smart_showscenes_center_rect2);
        centerRect3 = (ImageView)findViewById(R.id.smart_showscenes_center_rect3);
        bottomRect = (ImageView)findViewById(R.id.smart_showscenes_bottom_rect);
        centerRects.add(centerRect1);
        centerRects.add(centerRect2);
        centerRects.add(centerRect3);
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        int i = display.getHeight();
        // Same sizing rule as the device picker: a display exactly 720 high uses 56-pixel rows and
        // anything else uses 84, and both caps equal six rows.
        if(i == 720)
        {
            listMaxHeight = 336;
            itemHeight = 56;
        } else
        {
            listMaxHeight = 504;
            itemHeight = 84;
        }
        // The down arrow is shown only with more than six scenes.
        if(sceneList.size() > 6)
            scrollDownView.setVisibility(View.VISIBLE);
        else
            scrollDownView.setVisibility(View.GONE);
        centerRect1.setVisibility(View.INVISIBLE);
        centerRect2.setVisibility(View.INVISIBLE);
        centerRect3.setVisibility(View.INVISIBLE);
        bottomRect.setVisibility(View.INVISIBLE);
        // All rects are hidden first. The bottom rect is then made visible here, for an even
        // nonzero count or for six or more.
        if(sceneList.size() != 0 && sceneList.size() % 2 == 0)
            bottomRect.setVisibility(View.VISIBLE);
        if(sceneList.size() >= 6)
        {
            centerRect1.setVisibility(View.VISIBLE);
            centerRect2.setVisibility(View.VISIBLE);
            centerRect3.setVisibility(View.VISIBLE);
            bottomRect.setVisibility(View.VISIBLE);
        } else
        if(sceneList.size() != 0)
        {
            // For one to five scenes, rects 0 through (n - 1) / 2 are shown. Three scenes show the
            // first two rects and keep the bottom rect hidden, while four scenes show the same two
            // plus the bottom rect.
            int j = -1 + sceneList.size();
            int k;
            for(k = j / 2; k >= 0; k--)
                ((ImageView)centerRects.get(k)).setVisibility(View.VISIBLE);

        }
        // Seven or more scenes fix the frame at six rows; fewer give n rows, for example 3 × 84 =
        // 252 on a display that is not 720 high.
        if(sceneList.size() > 6)
        {
            container.getLayoutParams().height = listMaxHeight;
            container.requestLayout();
        } else
        {
            container.getLayoutParams().height = itemHeight * sceneList.size();
            container.requestLayout();
        }
    }

    /**
     * Each refresh binds new listener instances, each holding this activity.
     */
    private void bindItemClick()
    {
        sceneListView.setOnItemClickListener(new ScenesItemClickListener(this));
    }

    private void bindItemSelect()
    {
        sceneListView.setOnItemSelectedListener(new ScenesItemSelectedListener(this));
    }
}

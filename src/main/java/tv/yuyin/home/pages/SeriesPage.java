/*
 * Shows the series section as eleven tiles, made up of eight PosterItem posters and three
 * PosterButton category buttons, filled from server JSON. setData stores the parsed JSON.
 * bindViews collects the tiles, attaches a shared SeriesClickListener and posts a SeriesRefresher
 * to the handler; the refresher waits for data and then binds list entries to tiles by position.
 * getItemNames and focusPoster work only on PosterItem ids, and reportShow sends the ids from the
 * raw list to a report service.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

public class SeriesPage extends BasePage {
    
    static final String TAG = SeriesPage.class.getSimpleName();
    
    /**
     * Package-visible because SeriesRefresher reads it. It stays null until setData parses valid
     * JSON, and a failed parse keeps the previous value.
     */
    JSONObject data = null;
    
    /**
     * Tile fields are package-visible for SeriesRefresher, which binds list entry i to the i-th
     * tile in the order of items.
     */
    PosterItem firstItem;
    PosterItem secondItem;
    PosterItem thirdItem;
    PosterItem fourthItem;
    PosterButton firstButton;
    PosterButton secondButton;
    PosterItem fifthItem;
    PosterItem sixthItem;
    PosterItem seventhItem;
    PosterItem eighthItem;
    PosterButton thirdButton;
    
    private View.OnClickListener clickListener = new SeriesClickListener(this);
    
    /**
     * bindViews posts this task and destroy cancels it; while data is null, the task re-posts
     * itself.
     */
    private Runnable refreshTask = new SeriesRefresher(this);
    
    /**
     * Tiles in the same order as the JSON list indexes that SeriesRefresher uses.
     */
    private List items = new ArrayList();

    public SeriesPage(Context context) {
        super(context, R.layout.home_series_layout);
        
    }

    @Override
    public final String getTitle() {
        return buildPosterJson("电视剧", R.drawable.home_indicator_tvshow);
    }

    @Override
    protected final void bindViews(View view) {   
        firstItem = (PosterItem) view.findViewById(R.id.page_1_1);
        secondItem = (PosterItem) view.findViewById(R.id.page_1_2);
        thirdItem = (PosterItem) view.findViewById(R.id.page_1_3);
        fourthItem = (PosterItem) view.findViewById(R.id.page_1_4);
        firstButton = (PosterButton) view.findViewById(R.id.page_1_5);
        secondButton = (PosterButton) view.findViewById(R.id.page_2_1);
        fifthItem = (PosterItem) view.findViewById(R.id.page_2_2);
        sixthItem = (PosterItem) view.findViewById(R.id.page_2_3);
        seventhItem = (PosterItem) view.findViewById(R.id.page_2_4);
        eighthItem = (PosterItem) view.findViewById(R.id.page_2_5);
        thirdButton = (PosterButton) view.findViewById(R.id.page_2_6);
        
        items.add(firstItem);
        items.add(secondItem);
        items.add(thirdItem);
        items.add(fourthItem);
        items.add(firstButton);
        items.add(secondButton);
        items.add(fifthItem);
        items.add(sixthItem);
        items.add(seventhItem);
        items.add(eighthItem);
        items.add(thirdButton);
        
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            View item = (View) iter.next();
            item.setOnClickListener(clickListener);
        }
        
        // Removing the task before posting it keeps at most one refresh queued if bindViews runs
        // again.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    public final void setData(String json) {
        try {
            // Data can arrive before or after bindViews. If it arrives later, the refresher's 200
            // ms polling picks it up.
            data = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void destroy() {
        super.destroy();
        // Cancels the refresher, including any pending retry, so it no longer runs against this
        // page after destruction.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final JSONArray getItemNames() {
        // Only PosterItem tiles contribute ids. The three buttons and any poster without an id are
        // skipped, so a fully bound page yields at most eight ids.
        JSONArray itemIds = new JSONArray();
        if (items.size() != 0) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                View item = (View) iter.next();
                String id = null;
                if (item instanceof PosterItem) {
                    id = (((PosterItem) item).getItemId());
                }
                if (id != null)
                    itemIds.put(id);
            }
        }
        return itemIds;
    }

    @Override
    public final void focusPoster(String id) {
        if (id == null || items.size() == 0)
            return;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            View item = (View) iter.next();
            String itemId = null;
            if (item instanceof PosterItem) {
                itemId = (((PosterItem) item).getItemId());
            }
            // The argument is non-null, so a button, whose itemId stays null, can never match. The
            // first poster with an equal id is focused and clicked, and SeriesClickListener then
            // reports and launches it.
            if (id.equals(itemId)) {
                item.requestFocus();
                item.performClick();
                return;
            }
        }
    }
    
    @Override
    public final void reportShow() {
        // Nothing is reported until setData has succeeded.
        if (data != null) {
            try {
                // Ids come from the raw list, not the tiles, so entries beyond the eleventh are
                // reported too. A missing list throws inside the try, and nothing is sent.
                JSONArray mainData = data.optJSONArray("list");
                String Itemid = "";
                for (int i = 0; i < mainData.length(); i++) {
                    JSONObject item = mainData.getJSONObject(i);
                    String it = item.optString("id") + "";
                    // An empty or missing id falls back to the name with CRLF pairs removed. For
                    // example, ids "a" and "" with the name "x\r\ny" give "a|xy|".
                    if (TextUtils.isEmpty(it)) {
                        it = item.optString("name").replace("\r\n", "");
                    }
                    Itemid += it + "|";
                }
                Intent intent = new Intent("tv.yuyin.xiri.report.vs");
                intent.setPackage(context.getPackageName());
                intent.putExtra("opcode", "FB02001");
                intent.putExtra("Itemid", Itemid);
                intent.putExtra("d_action", "show");
                intent.putExtra("d_position", "电视剧");
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

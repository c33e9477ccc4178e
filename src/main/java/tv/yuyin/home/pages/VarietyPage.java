/*
 * Shows the variety section as eleven tiles, made up of eight PosterItem posters and three
 * PosterButton category buttons, using the same layout ids and tile order as the series page.
 * setData stores the parsed JSON. bindViews gathers the tiles into items, attaches one shared
 * ItemClickListener built on this page, and posts a PageDataLoader to the handler, replacing any
 * queued copy. getItemNames and focusPoster look only at PosterItem ids, and reportShow reports
 * the ids or names from the raw list under this section's label.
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

public class VarietyPage extends BasePage {
    
    static final String TAG = VarietyPage.class.getSimpleName();
    
    /**
     * Package-visible and null until setData parses valid JSON; a failed parse leaves the previous
     * value in place.
     */
    JSONObject data = null;
    
    /**
     * Tile fields are package-visible and follow the layout order from page_1_1 to page_2_6.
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
    
    /**
     * One listener instance, built with this page, serves all eleven tiles.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);
    
    /**
     * bindViews posts this task and destroy removes it.
     */
    private Runnable refreshTask = new PageDataLoader(this);
    
    /**
     * Tiles in layout order; focusPoster and getItemNames walk this list.
     */
    private List items = new ArrayList();

    public VarietyPage(Context context) {
        super(context, R.layout.home_variety_layout);
        
    }

    @Override
    public final String getTitle() {
        return buildPosterJson("综艺", R.drawable.home_indicator_variety);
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
        
        // Removing the task first means a repeated bindViews leaves only one copy of it queued.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    public final void setData(String json) {
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void destroy() {
        super.destroy();
        // Cancels the queued task after the base cleanup so it does not run against a destroyed
        // page.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final JSONArray getItemNames() {
        // Buttons and posters with a null id are left out, so at most eight ids come back, in tile
        // order.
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
        // Nothing is done before bindViews has filled items.
        if (id == null || items.size() == 0)
            return;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            View item = (View) iter.next();
            String itemId = null;
            if (item instanceof PosterItem) {
                itemId = (((PosterItem) item).getItemId());
            }
            // A button's itemId stays null and cannot equal the non-null argument. The first
            // matching poster is focused and then clicked, so the shared listener handles it as a
            // real click.
            if (id.equals(itemId)) {
                item.requestFocus();
                item.performClick();
                return;
            }
        }
    }
    
    @Override
    public final void reportShow() {
        if (data != null) {
            try {
                // The report lists every entry in the raw list, not only the bound tiles. If list
                // is absent, length() throws, the catch prints the error, and nothing is sent.
                JSONArray mainData = data.optJSONArray("list");
                String Itemid = "";
                for (int i = 0; i < mainData.length(); i++) {
                    JSONObject item = mainData.getJSONObject(i);
                    String it = item.optString("id") + "";
                    // An empty or missing id falls back to the name with CRLF pairs removed. Each
                    // value is followed by "|", for example "a|b|".
                    if (TextUtils.isEmpty(it)) {
                        it = item.optString("name").replace("\r\n", "");
                    }
                    Itemid += it + "|";
                }
                // The action, opcode and d_action are the same as on the other pages; d_position
                // carries this section's label.
                Intent intent = new Intent("tv.yuyin.xiri.report.vs");
                intent.setPackage(context.getPackageName());
                intent.putExtra("opcode", "FB02001");
                intent.putExtra("Itemid", Itemid);
                intent.putExtra("d_action", "show");
                intent.putExtra("d_position", "综艺");
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

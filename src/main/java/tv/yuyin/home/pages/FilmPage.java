/*
 * Builds the film tab of the home screen from eleven tiles, posters and category buttons, driven
 * by a JSON payload. setData stores the parsed payload in jsonData, and bindViews resolves the
 * tiles, wires the shared FilmClickListener and posts FilmInitTask, which waits for that data and
 * binds it. The posters list records the tiles in layout order for item lookup and focusing.
 * destroy cancels a pending init task, and reportShow emits a show event naming all payload
 * entries.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

/** page contents */
public class FilmPage extends BasePage {
    static final String TAG = FilmPage.class.getSimpleName();

    /**
     * Tile fields follow their layout ids page_R_C; FilmInitTask binds list entries 0 to 10 to
     * them in this declaration order.
     */
    PosterItem poster11;
    PosterItem poster12;
    PosterItem poster13;
    PosterItem poster14;
    PosterButton button15;
    PosterButton button21;
    PosterItem poster22;
    PosterItem poster23;
    PosterItem poster24;
    PosterItem poster25;
    PosterButton button26;

    /** data from external source */
    JSONObject jsonData = null;

    private View.OnClickListener clickListener;

    private Runnable initTask;

    /**
     * Mixed PosterItem and PosterButton tiles in layout order, hence iterated as Object and cast
     * where used; empty until bindViews fills it.
     */
    private List posters;

    public FilmPage(Context context) {
        super(context, R.layout.home_film_layout);

        posters = new ArrayList();
        this.clickListener = new FilmClickListener(this);
        this.initTask = new FilmInitTask(this);
    }

    @Override
    public final String getTitle() {
        return buildPosterJson("电影", R.drawable.home_indicator_movie);
    }

    @Override
    protected final void bindViews(View view) {

        this.poster11 = (PosterItem)view.findViewById(R.id.page_1_1);
        this.poster12 = (PosterItem)view.findViewById(R.id.page_1_2);
        this.poster13 = (PosterItem)view.findViewById(R.id.page_1_3);
        this.poster14 = (PosterItem)view.findViewById(R.id.page_1_4);
        this.button15 = (PosterButton)view.findViewById(R.id.page_1_5);
        this.button21 = (PosterButton)view.findViewById(R.id.page_2_1);
        this.poster22 = (PosterItem)view.findViewById(R.id.page_2_2);
        this.poster23 = (PosterItem)view.findViewById(R.id.page_2_3);
        this.poster24 = (PosterItem)view.findViewById(R.id.page_2_4);
        this.poster25 = (PosterItem)view.findViewById(R.id.page_2_5);
        this.button26 = (PosterButton)view.findViewById(R.id.page_2_6);

        posters.add(poster11);
        posters.add(poster12);
        posters.add(poster13);
        posters.add(poster14);
        posters.add(button15);
        posters.add(button21);
        posters.add(poster22);
        posters.add(poster23);
        posters.add(poster24);
        posters.add(poster25);
        posters.add(button26);

        for(Object poster : posters){
            ((View)poster).setOnClickListener(clickListener);
        }
        // Removing a queued run before posting keeps exactly one init task polling if views are
        // bound again.
        container.removeCallbacks(initTask);
        container.post(initTask);
    }

    @Override
    public final void setData(String data) {
        // A parse error is only printed; jsonData keeps its old value, null at first, so the init
        // task goes on waiting.
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void destroy(){
        super.destroy();
        container.removeCallbacks(initTask);
    }

    @Override
    public final JSONArray getItemNames(){
        JSONArray ids = new JSONArray();
        // Only PosterItem tiles with a non-null id are listed, so buttons are left out and fewer
        // than eleven ids may come back; an empty array before bindViews.
        if(posters.size() != 0) {
            for (Object poster : posters) {
                String itemId = null;
                if (poster instanceof PosterItem) {
                    itemId = ((PosterItem) poster).getItemId();
                }
                if (itemId != null) ids.put(itemId);
            }
        }
        return ids;
    }

    @Override
    public final void focusPoster(String itemId){
        if(null == itemId) return;
        if(posters.size() != 0) {
            for (Object poster : posters) {
                String id = null;
                if (poster instanceof PosterItem) {
                    id = ((PosterItem) poster).getItemId();
                }
                // The first PosterItem with a matching id is focused and clicked, so the click
                // listener reports and launches it as if the user had pressed it.
                if (itemId.equals(id)) {
                    ((View) poster).requestFocus();
                    ((View) poster).performClick();
                    break;
                }
            }
        }
    }

    @Override
    public final void reportShow() {
        if(jsonData != null) {
            try {
                JSONArray list = jsonData.optJSONArray("list");
                String id = "";
                String name;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.getJSONObject(i);
                    // Each entry contributes its id, or if empty its name with CRLF stripped,
                    // followed by a pipe; ids x and y produce "x|y|".
                    name = "" + entry.optString("id");

                    if (TextUtils.isEmpty(name))
                        name = entry.optString("name").replace("\r\n", "");

                    id = id + name + "|";
                }

                // Sent to a service inside this app's own package; if "list" is missing the loop
                // throws inside the try and no event is sent.
                Intent intent = new Intent("tv.yuyin.xiri.report.vs");
                intent.setPackage(context.getPackageName());
                intent.putExtra("opcode", "FB02001");
                intent.putExtra("Itemid", id);
                intent.putExtra("d_action", "show");
                intent.putExtra("d_position", "电影");
                context.startService(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds a home-screen page of fourteen category tiles whose labels are hard-coded rather than
 * read from server data. The constructor fills categories with the tile labels. bindViews looks up
 * each PosterButton by layout id, gives it a normal and a focused size from one of three dimension
 * tiers, and attaches a shared OtherClickListener that does the launching and reporting.
 * focusPoster maps a category label back to its button and simulates a click, so a label from
 * getItemNames drives the same path as a direct click. reportShow sends the joined label list as a
 * show report to a service in this app.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;

public class OtherPage extends BasePage {
    
    private static final String TAG = OtherPage.class.getSimpleName();

    private PosterButton microFilmButton;
    private PosterButton documentaryButton;
    private PosterButton educationButton;
    private PosterButton lifeButton;
    private PosterButton musicButton;
    private PosterButton talkShowButton;
    private PosterButton sportsButton;
    private PosterButton fashionButton;
    private PosterButton travelButton;
    private PosterButton settingsButton;
    private PosterButton newsButton;
    private PosterButton entertainmentButton;
    private PosterButton financeButton;
    private PosterButton scienceButton;
    private JSONObject data = null;
    /**
     * Labels in tile order. The same strings appear in OtherClickListener and in focusPoster, so
     * adding or renaming a tile means changing all three places.
     */
    private JSONArray categories = null;
    /**
     * A single listener instance is shared by every tile; it holds this page so it can call
     * reportClick.
     */
    private View.OnClickListener clickListener = new OtherClickListener(this);
    /**
     * Raw list of the tiles in label order. bindViews fills it, and it is used only to attach the
     * click listener.
     */
    private List buttons = new ArrayList();

    public OtherPage(Context context) {
        super(context, R.layout.home_other_layout);
        try {
            // The literal is well-formed, so the catch is not expected to run. If parsing did
            // fail, categories would stay null, and getItemNames would return that null as is.
            categories = new JSONArray("[\"微电影\",\"纪录片\",\"教育\",\"生活\",\"音乐\",\"脱口秀\",\"体育\",\"时尚\",\"旅游\",\"设置\",\"新闻\",\"娱乐\",\"财经\",\"科技\"]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getTitle() {
        // The title is a poster JSON built by BasePage.buildPosterJson from the section label and
        // its indicator drawable.
        return buildPosterJson("其他", R.drawable.home_indicator_other);
    }

    @Override
    protected final void bindViews(View view) {
        // Reads six normal and six focused sizes, a width and a height for each of three tiers.
        // getDimensionPixelSize converts each dimension resource to whole pixels for the current
        // screen density.
        int width1 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_1);
        int height1 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_1);
        int width2 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_2);
        int height2 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_2);
        int width3 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_3);
        int height3 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_3);

        int focusWidth1 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_1_focus);
        int focusHeight1 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_1_focus);
        int focusWidth2 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_2_focus);
        int focusHeight2 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_2_focus);
        int focusWidth3 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_width_3_focus);
        int focusHeight3 = view.getContext().getResources()
                .getDimensionPixelSize(R.dimen.page_item_other_height_3_focus);

        // The ids follow the layout's two rows, page_1_x and page_2_x. Each cast assumes the
        // layout declares a PosterButton at that id; a view of another type would throw
        // ClassCastException here.
        microFilmButton = ((PosterButton) view.findViewById(R.id.page_1_1));
        documentaryButton = ((PosterButton) view.findViewById(R.id.page_1_2));
        educationButton = ((PosterButton) view.findViewById(R.id.page_1_3));
        lifeButton = ((PosterButton) view.findViewById(R.id.page_1_4));
        musicButton = ((PosterButton) view.findViewById(R.id.page_1_5));
        talkShowButton = ((PosterButton) view.findViewById(R.id.page_1_6));
        sportsButton = ((PosterButton) view.findViewById(R.id.page_1_7));
        fashionButton = ((PosterButton) view.findViewById(R.id.page_1_8));
        travelButton = ((PosterButton) view.findViewById(R.id.page_1_9));
        settingsButton = ((PosterButton) view.findViewById(R.id.page_2_1));
        newsButton = ((PosterButton) view.findViewById(R.id.page_2_2));
        entertainmentButton = ((PosterButton) view.findViewById(R.id.page_2_3));
        financeButton = ((PosterButton) view.findViewById(R.id.page_2_4));
        scienceButton = ((PosterButton) view.findViewById(R.id.page_2_5));

        // Tier 1 is used only by the first tile. Tier 2 is used by the documentary, talk-show,
        // settings and news tiles. Tier 3 is used by the other nine tiles.
        microFilmButton.setNormalSize(width1, height1);
        microFilmButton.setFocusSize(focusWidth1, focusHeight1);
        documentaryButton.setNormalSize(width2, height2);
        documentaryButton.setFocusSize(focusWidth2, focusHeight2);
        educationButton.setNormalSize(width3, height3);
        educationButton.setFocusSize(focusWidth3, focusHeight3);
        lifeButton.setNormalSize(width3, height3);
        lifeButton.setFocusSize(focusWidth3, focusHeight3);
        musicButton.setNormalSize(width3, height3);
        musicButton.setFocusSize(focusWidth3, focusHeight3);
        talkShowButton.setNormalSize(width2, height2);
        talkShowButton.setFocusSize(focusWidth2, focusHeight2);
        sportsButton.setNormalSize(width3, height3);
        sportsButton.setFocusSize(focusWidth3, focusHeight3);
        fashionButton.setNormalSize(width3, height3);
        fashionButton.setFocusSize(focusWidth3, focusHeight3);
        travelButton.setNormalSize(width3, height3);
        travelButton.setFocusSize(focusWidth3, focusHeight3);
        settingsButton.setNormalSize(width2, height2);
        settingsButton.setFocusSize(focusWidth2, focusHeight2);
        newsButton.setNormalSize(width2, height2);
        newsButton.setFocusSize(focusWidth2, focusHeight2);
        entertainmentButton.setNormalSize(width3, height3);
        entertainmentButton.setFocusSize(focusWidth3, focusHeight3);
        financeButton.setNormalSize(width3, height3);
        financeButton.setFocusSize(focusWidth3, focusHeight3);
        scienceButton.setNormalSize(width3, height3);
        scienceButton.setFocusSize(focusWidth3, focusHeight3);

        // Added in the same order as the labels in categories, although only the listener loop
        // below reads this list.
        buttons.add(microFilmButton);
        buttons.add(documentaryButton);
        buttons.add(educationButton);
        buttons.add(lifeButton);
        buttons.add(musicButton);
        buttons.add(talkShowButton);
        buttons.add(sportsButton);
        buttons.add(fashionButton);
        buttons.add(travelButton);
        buttons.add(settingsButton);
        buttons.add(newsButton);
        buttons.add(entertainmentButton);
        buttons.add(financeButton);
        buttons.add(scienceButton);
        
        // Every tile shares one listener, and OtherClickListener tells the tiles apart by view id.
        for (int i = 0; i < buttons.size(); i++)
            ((PosterButton) buttons.get(i)).setOnClickListener(clickListener);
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
        // This page has no pending refresh task to cancel, so only the base cleanup runs.
        super.destroy();
    }

    @Override
    public final void focusPoster(String category) {
        // A null label is ignored.
        if (category == null)
            return;
        // This is a substring test on the JSON text of the label array. A button is chosen only by
        // the exact equals chain below, so a label that passes this test but matches no branch
        // leaves view null and nothing happens.
        if (categories.toString().contains(category)) {
            View view = null;
            if (category.equals("微电影")) {
                view = microFilmButton;
            } else if (category.equals("纪录片")) {
                view = documentaryButton;
            } else if (category.equals("教育")) {
                view = educationButton;
            } else if (category.equals("生活")) {
                view = lifeButton;
            } else if (category.equals("音乐")) {
                view = musicButton;
            } else if (category.equals("脱口秀")) {
                view = talkShowButton;
            } else if (category.equals("体育")) {
                view = sportsButton;
            } else if (category.equals("时尚")) {
                view = fashionButton;
            } else if (category.equals("旅游")) {
                view = travelButton;
            } else if (category.equals("设置")) {
                view = settingsButton;
            } else if (category.equals("新闻")) {
                view = newsButton;
            } else if (category.equals("娱乐")) {
                view = entertainmentButton;
            } else if (category.equals("财经")) {
                view = financeButton;
            } else if (category.equals("科技")) {
                view = scienceButton;
            }
            // Focus moves first so the tile holds focus when the click runs. performClick then
            // invokes OtherClickListener exactly as a real click would, including the launch and
            // its report.
            if (view != null) {
                view.requestFocus();
                view.performClick();
            }
        }
    }
    
    @Override
    public final JSONArray getItemNames() {
        // Returns the label array itself, not a copy. A caller that modifies it changes what
        // focusPoster and reportShow see.
        return categories;
    }
    
    @Override
    public final void reportShow() {
        try {
            // Joins every label and appends a separator after each one; for example, labels A, B
            // and C give "A|B|C|". All fourteen labels are sent, whether or not their tiles were
            // bound.
            String Itemid = "";
            for (int i = 0; i < categories.length(); i++) {
                Itemid += categories.get(i) + "|";
            }
            // setPackage directs the report to a service in this app's own package. The action,
            // opcode and d_action are the same strings that SeriesPage and VarietyPage send; only
            // d_position differs.
            Intent intent = new Intent("tv.yuyin.xiri.report.vs");
            intent.setPackage(context.getPackageName());
            intent.putExtra("opcode", "FB02001");
            intent.putExtra("Itemid", Itemid);
            intent.putExtra("d_action", "show");
            intent.putExtra("d_position", "其它");
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

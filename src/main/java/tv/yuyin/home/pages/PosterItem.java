/*
 * Poster tile for a page grid. It inflates its content layout, binds one JSON entry to title,
 * description, tags, score, play count and app icons, loads the cover image over HTTP, and
 * switches between a normal and a focused look. CoolLayout's FocusAnimator grows it from
 * getStartSize to getEndSize and calls onScaleStart and onScaleEnd around each run, which swap the
 * info tab, the focused tab and the shadow image. PosterBitmapCallback shares imageLoader,
 * retryCount, coverImage and imageLoaded with this class.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.home.PageInfo;
import tv.yuyin.home.app.AppLogos;
import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.net.HttpRequest;

public class PosterItem extends CoolLayout.CoolFramLayout {

    static final String TAG = PosterItem.class.getSimpleName();
    /**
     * Set by PosterBitmapCallback once a bitmap is shown; until then, focus changes swap
     * placeholder backgrounds on the cover.
     */
    boolean imageLoaded = false;
    /**
     * One request object per item, which bind cancels before opening a new image URL.
     */
    HttpRequest imageLoader = new HttpRequest();
    /**
     * Error retries for the current image; bind resets it and PosterBitmapCallback stops retrying
     * at 3.
     */
    int retryCount = 0;

    ImageView coverImage;

    /**
     * Cleared on each bind, and its fields carry other meanings here: title holds the image URL,
     * subtitle the name, url the JSON subtitle, names the tags, alias the app packages and extras
     * the label for each package.
     */
    private PageInfo data = new PageInfo();
    private String itemId;

    /**
     * Start and end sizes read by the focus animator on every frame; the constructor fills them
     * and subclasses may replace them.
     */
    private final Point normalSize = new Point();
    private final Point focusSize = new Point();

    private ImageView shadowCover;
    private RelativeLayout infoTab;
    private RelativeLayout focusedTab;
    private TextView titleText, descText, scoreText;
    private TextView tagsText;
    private TextView hotInfoText;
    private LinearLayout appIconsLayout;

    /**
     * Pixel sizes from dimension resources; normalWidth and normalHeight also set the size of the
     * requested bitmap.
     */
    protected int normalWidth, normalHeight;
    protected int focusWidth, focusHeight;
    protected int descTextSizeSmall, descTextSizeLarge;
    public PosterItem(Context context) {
        this(context, null);
    }

    /**
     * Calls the overridable inflateContent before looking up child views, so a subclass layout
     * needs the same view ids; the sizes set here are defaults that a subclass constructor may
     * overwrite.
     */
    public PosterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
        this.coverImage = (ImageView) findViewById(R.id.post_item_img);
        this.titleText = (TextView) findViewById(R.id.item_info_name);
        this.shadowCover = (ImageView) findViewById(R.id.post_item_shadow_cover);
        this.infoTab = (RelativeLayout) findViewById(R.id.item_info_tab);
        this.focusedTab = (RelativeLayout) findViewById(R.id.post_item_tab_focused);
        this.descText = (TextView) findViewById(R.id.post_item_tab_desc);
        this.scoreText = (TextView) findViewById(R.id.post_item_tab_score);
        this.tagsText = (TextView) findViewById(R.id.post_item_tab_tags);
        this.hotInfoText = (TextView) findViewById(R.id.post_item_hot_info);
        this.appIconsLayout = (LinearLayout) findViewById(R.id.post_item_tab_app_icons);

        this.normalWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_2_width);
        this.normalHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height);
        this.focusWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_2_width_focus);
        this.focusHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height_focus);;
        setNormalSize(normalWidth, normalHeight);
        setFocusSize(focusWidth, focusHeight);
        this.descTextSizeSmall = context.getResources().getDimensionPixelSize(R.dimen.post_item_tab_desc_textsize1);
        this.descTextSizeLarge = context.getResources().getDimensionPixelSize(R.dimen.post_item_tab_desc_textsize2);
    }

    /**
     * Subclasses override this to inflate another layout; it runs from the constructor, before any
     * subclass field initialisers have run.
     */
    protected void inflateContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.show_item_content, this);
    }

    /**
     * Hides the shadow for the length of the run; a run that starts at fraction 0 hides the info
     * tab, and any other starting fraction hides the focused tab.
     */
    @Override
    public final void onScaleStart(float percent) {
        shadowCover.setVisibility(INVISIBLE);
        if(percent == 0){
            infoTab.setVisibility(View.GONE);
        } else {
            focusedTab.setVisibility(View.GONE);
        }
    }

    /**
     * An end fraction of exactly 1.0 shows the focused tab and the focused shadow image, any other
     * fraction restores the info tab and the normal shadow, and in both cases the shadow becomes
     * visible again.
     */
    @Override
    public final void onScaleEnd(float percent) {
        if(percent == 1.0f){
            focusedTab.setVisibility(View.VISIBLE);
            shadowCover.setImageResource(R.drawable.poster01_img_foc);
        } else {
            infoTab.setVisibility(View.VISIBLE);
            shadowCover.setImageResource(R.drawable.poster01_img_nor);
        }
        shadowCover.setVisibility(View.VISIBLE);
    }

    protected final void setNormalSize(int w, int h) {
        this.normalSize.x = w;
        this.normalSize.y = h;
    }

    protected final void setFocusSize(int w, int h) {
        this.focusSize.x = w;
        this.focusSize.y = h;
    }

    /**
     * Returns the field itself rather than a copy, so a later setNormalSize change is picked up by
     * the animator at its next frame.
     */
    @Override
    public final Point getStartSize() {
        return normalSize;
    }

    @Override
    public final Point getEndSize() {
        return focusSize;
    }

    public final String getName() {
        return this.data.subtitle;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final List getAppPackages() {
        return this.data.alias;
    }

    /**
     * The cast holds for every entry bind adds, because bind always stores a String label for each
     * kept package.
     */
    public final String getAppLabel(String pkg) {
        return (String) this.data.extras.get(pkg);
    }

    /**
     * Null or empty text leaves the previous description as it was; fewer than 8 characters, such
     * as a 5-character name, uses descTextSizeSmall, and 8 or more uses descTextSizeLarge.
     */
    protected void setDescText(String text){
        if (!TextUtils.isEmpty(text)) {

            if(text.length() < 8){
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSizeSmall);
            } else {
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSizeLarge);
            }

            descText.setText(text);
        }
    };

    /**
     * Rebinds the tile from one list entry, and a null info does nothing; apps is the page-wide
     * array that the entry_apps idx values index into.
     */
    public final void bind(JSONObject info, JSONArray apps) {
        if (info != null) {
            this.data.clear();

            // The image is requested only when the URL differs from data.title as clear() left it;
            // the old request is cancelled and the retry count reset before the new GET.
            String imageUrl = info.optString("", null);
            if (imageUrl != null) {
                if (!imageUrl.equals(this.data.title)) {
                    this.data.title = imageUrl;
                    if (this.data.title != null) {
                        imageLoader.cancel();
                        retryCount = 0;
                        imageLoader.open("GET", imageUrl, new PosterBitmapCallback(this, imageUrl));
                        // The bitmap is requested at the normal size, not the focused size.
                        imageLoader.requestBitmap(normalWidth, normalHeight);
                    }
                }
            }

            this.itemId = info.optString("id", null);
            this.data.subtitle = info.optString("name", "");

            this.data.url = info.optString("subtitle", "");

            // A missing grade or entry_hot is stored as -1.
            this.data.score = (float) info.optDouble("grade", -1);

            this.data.playCount = info.optInt("entry_hot", -1);

            JSONArray tagsNode = info.optJSONArray("tags");
            // Only non-empty tags are kept, in array order.
            if (tagsNode != null && tagsNode.length() > 0) {
                for (int n = 0; n < tagsNode.length(); n++) {
                    String tag = tagsNode.optString(n, null);
                    if (!TextUtils.isEmpty(tag)) {
                        this.data.names.add(tag);
                    }
                }
            }
            String shownName = data.subtitle;
            titleText.setText(shownName);
            // The title and the description both show the value from the name key.
            setDescText(data.subtitle);

            String names = data.getNamesText();
            if (names == null) {
                tagsText.setText("");
            } else {
                tagsText.setText(names);
            }

            String score = data.getScoreText();
            // A null score hides both the score and its unit with INVISIBLE, which keeps their
            // space, while a null play count below uses GONE.
            if (score == null) {
                findViewById(R.id.post_item_tab_score_unit).setVisibility(View.INVISIBLE);
                scoreText.setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.post_item_tab_score_unit).setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(score);
            }

            String hotInfo = data.getPlayCountText();
            if (hotInfo == null) {
                this.hotInfoText.setVisibility(View.GONE);
            } else {
                this.hotInfoText.setVisibility(View.VISIBLE);
                this.hotInfoText.setText(hotInfo);
            }

            // Icons are rebuilt only when both apps and entry_apps are non-empty; otherwise
            // appIconsLayout keeps any icons added by an earlier bind.
            JSONArray entryApps = info.optJSONArray("entry_apps");
            if (apps != null && entryApps != null && entryApps.length() != 0 && apps.length() != 0) {
                this.appIconsLayout.removeAllViews();
                for (int i = 0; i < entryApps.length(); i++) {
                    JSONObject oneEntry = entryApps.optJSONObject(i);
                    if (oneEntry != null) {
                        // idx must fall inside apps: a missing idx (-1), or idx 3 with only 3
                        // apps, skips the entry.
                        int appIndex = oneEntry.optInt("idx", -1);
                        if (appIndex < apps.length() && appIndex >= 0) {
                            JSONObject oneApp = apps.optJSONObject(appIndex);
                            if (oneApp != null) {
                                String pkgName = oneApp.optString("pkg", "");

                                if ("".equals(pkgName)) {
                                    if (AppUtil.isPackageInstalled(getContext(), "")) {
                                        pkgName = "";
                                    } else if (AppUtil.isPackageInstalled(getContext(), "")) {
                                        pkgName = "";
                                    }
                                }

                                // Each kept package goes into alias and its label into extras, and
                                // these back getAppPackages and getAppLabel.
                                if (!TextUtils.isEmpty(pkgName)) {
                                    String label = oneEntry.optString("");
                                    this.data.alias.add(pkgName);
                                    this.data.extras.put(pkgName, label);
                                }
                            }
                        }
                    }
                }

                // pickOutShowApps receives a copy, so nothing it does to the list touches
                // data.alias.
                List<String> pkgList = new ArrayList<String>(this.data.alias);
                ExtendManager.getInstance().pickOutShowApps(pkgList);
                for (int i = 0; i < pkgList.size(); i++) {
                    int appLogoId = AppLogos.getLogoRes((String) pkgList.get(i));
                    // A package with no known logo (id 0 or less) gets no icon; each icon is
                    // centred vertically with the configured left spacing.
                    if (appLogoId > 0) {
                        ImageView appLogo = new ImageView(getContext());
                        appLogo.setImageResource(appLogoId);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.post_item_tab_apps_space);
                        appIconsLayout.addView(appLogo, params);
                    }
                }
            }

        }
    } // end bind(JSONObject, JSONArray)

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // While no cover bitmap has loaded, the placeholder background follows focus; super is
        // still called so normal focus handling runs.
        if (!imageLoaded) {
            if (gainFocus)
                coverImage.setBackgroundResource(R.drawable.nocover_foc);
            else {
                coverImage.setBackgroundResource(R.drawable.nocover);
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}

/*
 * Landscape variant of PosterItem with the same binding and focus behaviour, but a landscape
 * content layout, its own normal and focused sizes, and one fixed description text size.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import tv.yuyin.R;

public class PosterLandscape extends PosterItem {

    public PosterLandscape(Context context) {
        this(context, null);
    }

    public PosterLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after PosterItem's constructor, so these values replace its defaults; bind later
        // requests the bitmap at this normal size.
        this.normalWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_1_width);
        this.normalHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height);
        this.focusWidth = context.getResources().getDimensionPixelSize(R.dimen.page_item_1_width_focus);
        this.focusHeight = context.getResources().getDimensionPixelSize(R.dimen.page_item_height_focus);;
        setNormalSize(normalWidth, normalHeight);
        setFocusSize(focusWidth, focusHeight);
    }

    @Override
    protected final void inflateContent(Context context) {
        // Called from PosterItem's constructor, before this class's constructor body runs.
        LayoutInflater.from(context).inflate(R.layout.show_item_content_land, this);
    }

    @Override
    protected final void setDescText(String text){
        super.setDescText(text);
        // super first applies the length-based size, and this line then always applies textsize1,
        // even for empty text, so the description size never depends on length here.
        int textSize = getResources().getDimensionPixelSize(R.dimen.post_item_tab_desc_textsize1);
        ((TextView)findViewById(R.id.post_item_tab_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}

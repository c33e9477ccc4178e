/*
 * ListView that selects the same row again when it regains focus.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView
{

    public MyListView(Context context)
    {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    protected void onFocusChanged(boolean flag, int i, Rect rect)
    {
        // The position is read before super runs because the base focus handling can move the
        // selection. It is put back only when focus is gained.
        int j = getSelectedItemPosition();
        super.onFocusChanged(flag, i, rect);
        if(flag)
        {
            setSelection(j);
        }
    }
}

/*
 * GridView that turns on custom child drawing order so that the selected cell is painted after,
 * and therefore over, its neighbours.
 */
package tv.yuyin.smartcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView
{

    public MyGridView(Context context)
    {
        this(context, null);
    }

    public MyGridView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        setChildrenDrawingOrderEnabled(true);
    }

    // Swaps the selected child with the last one so the selection is drawn on top.
    protected int getChildDrawingOrder(int i, int j)
    {
        // k is the selected item's index among the visible children. With no selection the
        // position is negative and the natural order is kept. Example with 5 children and k = 2:
        // drawing slots 0 to 4 return 0, 1, 4, 3, 2.
        int k = getSelectedItemPosition() - getFirstVisiblePosition();
        if(k >= 0)
        {
            if(j == i - 1)
            {
                if(k <= j)
                {
                    j = k;
                }
            } else
            if(j == k)
            {
                j = i - 1;
            }
        }
        return j;
    }
}

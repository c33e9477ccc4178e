/*
 * Combines the focus-change and item-selection callbacks so one object can serve both roles for a
 * grid.
 */
package tv.yuyin.smartcontrol;

import android.view.View;
import android.widget.AdapterView;

interface GridSelectionListener extends View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener {
}

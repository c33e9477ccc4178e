/*
 * Keeps one GridView's highlight in step with focus and selection, using two caller-owned
 * one-element arrays to remember the focused and selected cells. Losing focus resets both cells to
 * smart_unselect; gaining focus while SmartBaseView.gridFocused is set posts
 * AltSmartGridFirstItemTask, which highlights position 0. Each selection then clears that
 * highlight, updates the up and down arrows and moves the selected look to the new cell.
 */
package tv.yuyin.smartcontrol;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import tv.yuyin.R;

final class AltSmartGridFocusListener implements GridSelectionListener {

    final GridView gridView;
    /**
     * Element 0 holds the cell marked by the first-item task, or null once a selection has
     * replaced it.
     */
    final View[] focusedViews;
    final View[] selectedViews;
    final ImageView upArrow;
    final ImageView downArrow;
    final List items;

    AltSmartGridFocusListener(final View[] focusedViews, GridView gridView,
                              final ImageView upArrow, List content, ImageView downArrow,
                              View[] selectedViews) {
        this.focusedViews = focusedViews;
        this.gridView = gridView;
        this.upArrow = upArrow;
        this.items = content;
        this.downArrow = downArrow;
        this.selectedViews = selectedViews;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (selectedViews[0] != null) {
                selectedViews[0].clearAnimation();
                selectedViews[0].setBackgroundResource(R.drawable.smart_unselect);
            }
            if (focusedViews[0] != null) {
                focusedViews[0].clearAnimation();
                focusedViews[0].setBackgroundResource(R.drawable.smart_unselect);
            }
        }

        // Posting defers the selection and the child lookup until after this focus callback has
        // returned.
        if (hasFocus && SmartBaseView.gridFocused)
            gridView.post(new AltSmartGridFirstItemTask(this, v));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, final View view, int i,
                               long id) {

        if (focusedViews[0] != null) {
            focusedViews[0].clearAnimation();
            focusedViews[0].setBackgroundResource(R.drawable.smart_unselect);
            focusedViews[0] = null;
        }

        if (gridView.getFirstVisiblePosition() == 0) {
            upArrow.setVisibility(View.GONE);
        } else {
            upArrow.setVisibility(View.VISIBLE);
        }

        // Example: 12 items with cells 6 to 11 visible give a last position of 11, which equals
        // size minus 1, so the down arrow is hidden.
        if (gridView.getLastVisiblePosition() == this.items.size() - 1) {
            downArrow.setVisibility(View.GONE);
        } else {
            // A last position of -1 comes from a grid with no child cells, and the arrow then
            // keeps its current visibility.
            if (gridView.getLastVisiblePosition() != -1) {
                downArrow.setVisibility(View.VISIBLE);
            }
        }

        if (view != null) {
            view.clearAnimation();
            view.setBackgroundResource(R.drawable.smart_item_bj);
            view.startAnimation(AnimationUtils.loadAnimation(
                    adapterView.getContext(), R.anim.select_anim));
        }

        // The old cell is reset only when it differs, so reselecting the same cell keeps its new
        // background.
        if (selectedViews[0] != null && selectedViews[0] != view) {
            selectedViews[0].clearAnimation();
            selectedViews[0].setBackgroundResource(R.drawable.smart_unselect);
        }

        selectedViews[0] = view;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}

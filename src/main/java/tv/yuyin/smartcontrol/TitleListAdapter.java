/*
 * Shows a list of text entries as title rows, inflating smart_title_item for each new view and
 * rebinding recycled rows through a TitleViewHolder tag.
 */
package tv.yuyin.smartcontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.yuyin.R;

final class TitleListAdapter extends BaseAdapter {

    private List items;

    TitleListAdapter(List content) {
        this.items = content;
    }

    /**
     * Delegates to BaseAdapter, which reports every position as enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        TitleViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_title_item, parent, false);
            holder = new TitleViewHolder(this);
            holder.title = (TextView) view.findViewById(R.id.title_);
            view.setTag(holder);
        } else {
            holder = (TitleViewHolder) view.getTag();
        }

        // Entries must be CharSequence values such as String; any other type fails the cast.
        CharSequence title = (CharSequence) items.get(position);
        holder.title.setText(title);
        return view;
    }
}

/*
 * Adapts a list of two-element String arrays to scene rows: element 0 is parsed as a drawable
 * resource id for the image background and element 1 is the name. Each row is inflated once and
 * later rebound through a SceneViewHolder stored as the view tag.
 */
package tv.yuyin.smartcontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.yuyin.R;

final class SceneListAdapter extends BaseAdapter {

    private List items;


    public SceneListAdapter(List items) {
        this.items = items;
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
        SceneViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.smart_scene_layout, parent, false);
            holder = new SceneViewHolder(this);
            holder.image = (ImageView) view.findViewById(R.id.scene_image);
            holder.name = (TextView) view.findViewById(R.id.scene_name);
            view.setTag(holder);
        } else {
            holder = (SceneViewHolder) view.getTag();
        }

        // The id is set as the background, not as the image source, and a non-numeric element 0
        // throws NumberFormatException.
        holder.image.setBackgroundResource(Integer.valueOf(((String[]) items.get(position))[0]));
        holder.name.setText(((String[]) items.get(position))[1]);
        return view;
    }
}

/*
 * Binds String arrays to rows made of an image, a name and a state text, and recycles rows through
 * a RomViewHolder tag. Element 0 holds a drawable resource id as decimal text, element 1 the name
 * and element 2 the state.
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

final class RomListAdapter extends BaseAdapter {

    private List items;

    public RomListAdapter(List items) {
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
        RomViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.smart_rom_layout, parent, false);
            holder = new RomViewHolder(this);
            holder.image = (ImageView) view.findViewById(R.id.rom_image);
            holder.name = (TextView) view.findViewById(R.id.rom_name);
            holder.state = (TextView) view.findViewById(R.id.rom_state);
            view.setTag(holder);
        } else {
            holder = (RomViewHolder) view.getTag();
        }

        // Integer.valueOf throws NumberFormatException if element 0 is not a decimal integer.
        holder.image.setBackgroundResource(Integer.valueOf(((String[]) items.get(position))[0]));
        // Short names are left-padded with four spaces for each character under five: length 1
        // gets 16 spaces, 2 gets 12, 3 gets 8, 4 gets 4, and five or more get none, so "ab" is
        // shown after 12 spaces.
        if (((String[]) items.get(position))[1].length() == 1)
            holder.name.setText("                " + ((String[]) items.get(position))[1]);
        else if (((String[]) items.get(position))[1].length() == 2)
            holder.name.setText("            " + ((String[]) items.get(position))[1]);
        else if (((String[]) items.get(position))[1].length() == 3)
            holder.name.setText("        " + ((String[]) items.get(position))[1]);
        else if (((String[]) items.get(position))[1].length() == 4)
            holder.name.setText("    " + ((String[]) items.get(position))[1]);
        else
            holder.name.setText(((String[]) items.get(position))[1]);

        holder.state.setText(((String[]) items.get(position))[2]);

        return view;
    }
}

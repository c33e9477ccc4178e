/*
 * Caches a scene row's image and name views so SceneListAdapter can rebind a recycled row.
 */
package tv.yuyin.smartcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class SceneViewHolder {
    final SceneListAdapter owner;

    ImageView image;
    TextView name;


    SceneViewHolder(SceneListAdapter owner) {
        this.owner = owner;
    }
}

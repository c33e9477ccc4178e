package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.xiri.XiriCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.yuyin.R;
import tv.yuyin.app.store.AppAllActivity;

/** Job 2: the all-apps screen shows the installed apps eight to a page and pages by voice. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int shownItems(AppAllActivity activity) {
        int n = 0;
        int[] ids = {R.id.app_item_1, R.id.app_item_2, R.id.app_item_3, R.id.app_item_4,
                R.id.app_item_5, R.id.app_item_6, R.id.app_item_7, R.id.app_item_8};
        for (int id : ids) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void allAppsArePagedEightAtATime() throws Exception {
        Apps.fresh();
        for (int i = 0; i < 10; i++) {
            Apps.install(app, "com.example.app" + i);
        }
        final XiriCore core = XiriCore.getInstance(app);
        core.setAppCategory("com.example.app9");
        assertTrue(Apps.waitFor(10000, new Apps.Check() {
            public boolean done() {
                return core.getAppMap() != null && core.getAppMap().containsKey("com.example.app9");
            }
        }));
        int apps = core.getAppMap().size() - (core.getAppMap().containsKey("com.yuntv") ? 1 : 0)
                - (core.getAppMap().containsKey("com.tv.xiaoyu8") ? 1 : 0);
        AppAllActivity activity = Robolectric.buildActivity(AppAllActivity.class).setup().get();
        int pages = (apps + 7) / 8;
        assertEquals(pages, ((LinearLayout) activity.findViewById(R.id.app_choose_points_inears)).getChildCount());
        assertEquals(8, shownItems(activity));

        activity.execute(new Intent().putExtra("_command", "key2").putExtra("_action", "INDEX").putExtra("index", pages));
        assertEquals(apps - 8 * (pages - 1), shownItems(activity));
    }
}

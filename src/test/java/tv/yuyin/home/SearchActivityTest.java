package tv.yuyin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.home.search.SearchActivity;
import tv.yuyin.host.Host;

/** The search screen on a category (as the home tabs open it), its paging and playing in the partner app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchActivityTest {
    private final StandIns standIns = new StandIns();

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static String text(SearchActivity s, int item) {
        return ((TextView) s.findViewById(item).findViewById(R.id.poster_name)).getText().toString();
    }

    @Test
    public void categoryShowsResultsPagesAndPlaysInPartnerApp() throws Exception {
        Host host = standIns.boot();
        host.exec("install " + StandIns.PARTNER + " 魔力视频"); // as a real app, with a version: the search offers it from 1
        host.sleep(2500);
        standIns.hold(); // the answer comes once the screen's window has focus
        host.exec("start -a tv.yuyin.home.search.searchactivity.category --es tab 电视剧 --es ch 全部电视剧");
        SearchActivity s = (SearchActivity) host.topActivity();
        StandIns.focus(s);
        standIns.release();
        // the answer, then the left list's selection of the channel reloads it and the page shows
        StandIns.waitFor(host, () -> text(s, R.id.search_item_11).length() > 0);
        assertTrue(standIns.requests.toString(), standIns.requests.stream()
                .anyMatch(r -> r.startsWith("/tab/ch/?tab=") && r.contains("&startindex=1&")));
        assertEquals("全部电视剧1", text(s, R.id.search_item_11));
        assertEquals("全部电视剧12", text(s, R.id.search_item_26));
        assertEquals("1", ((TextView) s.findViewById(R.id.nowpage)).getText().toString());
        assertEquals("/2", ((TextView) s.findViewById(R.id.allpagecount)).getText().toString());
        // the left list holds the channels of the answer
        assertTrue(s.findViewById(R.id.left_list).findViewWithTag("其他全部电视剧") != null);

        s.findViewById(R.id.search_item_11).requestFocus();
        host.key(93); // page down
        StandIns.waitFor(host, () -> "全部电视剧13".equals(text(s, R.id.search_item_11)));
        assertEquals("全部电视剧13", text(s, R.id.search_item_11));
        assertEquals("2", ((TextView) s.findViewById(R.id.nowpage)).getText().toString());
        assertFalse(s.findViewById(R.id.search_item_26).isShown()); // 8 results on the last page

        s.findViewById(R.id.search_item_11).requestFocus();
        host.key(23); // OK plays it in the partner app
        host.pump();
        String partner = StandIns.PARTNER + "/.activity.LauncherActivity";
        assertEquals(standIns.output(), 1, standIns.output().split(partner, -1).length - 1);

        host.key(82); // MENU: choose the source among the item's apps
        android.view.View selector = Host.windows().get(Host.windows().size() - 1);
        assertTrue(selector.getClass().getName(), selector.getClass().getName().endsWith("AppPageView"));
        // the installed app comes first (the item lists it after others); choosing it plays the item there
        selector.findViewById(R.id.app_item_1).performClick();
        host.pump();
        assertEquals(standIns.output(), 2, standIns.output().split(partner, -1).length - 1);
    }
}

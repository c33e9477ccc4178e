package tv.yuyin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a video request becomes a search of the video service. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoByNameStartsTheVideoSearch() throws Exception {
        Apps.fresh();
        new AppManager(app).getDispatcher().handleSearchResult(
                Apps.result("<focus>video</focus><object><name>西游记</name><actor>六小龄童</actor></object>"));
        Intent search = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("tv.yuyin.start.search.video".equals(i.getAction())) {
                search = i;
            }
        }
        assertNotNull(search);
        assertEquals("tv.yuyin.home.VideoService", search.getComponent().getClassName());
        assertEquals("西游记", search.getStringExtra("name"));
        assertEquals("六小龄童", search.getStringExtra("person"));
    }
}

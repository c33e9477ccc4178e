package tv.yuyin.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a surefire test (its name doesn't end in Test): {@link Host#main} runs it. A 1280x720 TV screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HostRun {
    @Test
    public void serve() throws Exception {
        Host.serve();
    }
}

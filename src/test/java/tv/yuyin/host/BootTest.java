package tv.yuyin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric builds the Application from the manifest and the host's start path runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BootTest {
    @Test
    public void bootsAndAnswersDump() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(buf, true));
        assertEquals("tv.yuyin", host.app.getPackageName());
        host.boot();
        host.exec("dump");
        assertTrue(buf.toString(), buf.toString().startsWith("host: application "));
    }
}

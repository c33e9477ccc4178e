package tv.yuyin.ai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server region switch is stored in VOICESERVER/INITPARA and used by the next recognition. */
@RunWith(RobolectricTestRunner.class)
public class ServerRegionTest {
    @Test
    public void switchIsStoredAndUsedNext() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(BaseRecognizer.getServerConfig(context).contains("dev.voicecloud.cn"));
        BaseRecognizer.switchServer(0x3002);
        assertTrue(context.getSharedPreferences("VOICESERVER", Context.MODE_PRIVATE)
                .getString("INITPARA", "").contains("gz.voicecloud.cn"));
        assertTrue(BaseRecognizer.getServerConfig(context).contains("gz.voicecloud.cn"));
        BaseRecognizer.switchServer(0x4000);
        assertTrue(BaseRecognizer.getServerConfig(context).contains("gz.voicecloud.cn"));
        BaseRecognizer.switchServer(0x3001);
        assertEquals("server_url=http://dev.voicecloud.cn/index.htm,appid=" + BaseRecognizer.appId,
                BaseRecognizer.getServerConfig(context));
    }
}

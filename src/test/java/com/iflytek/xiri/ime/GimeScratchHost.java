package com.iflytek.xiri.ime;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.annotation.Config;
import tv.yuyin.host.Host;
@RunWith(RobolectricTestRunner.class) @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GimeScratchHost {
  @Test public void host() {
    Host h = new Host(System.out);
    h.boot();
    System.out.println("GIME> startservice");
    try { h.exec("startservice -n tv.yuyin/com.iflytek.xiri.ime.InputMethod -a com.iflytek.xiri.ime.GET_FOCUSED_PROCESS_NAME --es responseAction test.answer"); } catch (Throwable t) { System.out.println("GIME threw " + t); }
  }
}

package com.iflytek.xiri.dongle.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.yuyin.R;
import tv.yuyin.host.Host;

/** The IR-learning guide opens with its picture and closes when the TV screen comes back on. */
@RunWith(RobolectricTestRunner.class)
public class IrLearnGuiderActivityTest {

    @Test
    public void guideShowsAndClosesOnScreenOn() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.exec("start -n tv.yuyin/com.iflytek.xiri.dongle.tool.IrLearnGuiderActivity");
        assertEquals(IrLearnGuiderActivity.class, host.topActivity().getClass());
        ImageView guide = (ImageView) host.topActivity().findViewById(R.id.ir_learn_iv);
        assertNotNull(guide.getDrawable());

        host.exec("broadcast -a android.intent.action.SCREEN_ON");
        assertTrue(host.topActivity() == null || !(host.topActivity() instanceof IrLearnGuiderActivity));
    }
}

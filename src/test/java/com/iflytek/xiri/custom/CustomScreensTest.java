package com.iflytek.xiri.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.iflytek.xiri.custom.app.memo.DBHelper;
import com.iflytek.xiri.custom.app.memo.ListTabActivity;
import com.iflytek.xiri.custom.app.memo.MemoAddActivity;
import java.text.SimpleDateFormat;
import java.util.Map;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.iflytek.xiri.custom.reservation.Reserve;
import com.iflytek.xiri.custom.reservation.ReserveHelper;
import com.iflytek.xiri.custom.reservation.ReserveManager;
import com.iflytek.xiri.custom.tool.EditableTextView;
import com.iflytek.xiri.custom.tool.SoftinputActivity;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;
import tv.yuyin.R;

/** The customer layer's screens open when started, with the data their code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CustomScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A kept reservation is listed; choosing it cancels it. */
    @Test
    public void reserveManagerListsAndCancels() {
        Reserve r = new Reserve();
        r.setChannel("CCTV-1");
        r.setProgram("新闻联播");
        r.setShowtime(new Date(System.currentTimeMillis() + 3600000L));
        ReserveHelper.insert(app, r);
        ReserveHelper.insert(app, r);
        assertEquals(1, ReserveHelper.getAllReserve(app).size());
        assertEquals(1, ReserveHelper.getReserveByDate(app, r.getShowtime()).size());

        ReserveManager screen = Robolectric.buildActivity(ReserveManager.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        LinearLayout rows = screen.findViewById(R.id.reserve_layout);
        assertEquals(1, rows.getChildCount());
        assertEquals("CCTV-1", ((TextView) rows.findViewById(R.id.reserve_item_tvChannel)).getText().toString());
        rows.findViewById(R.id.reserve_item_rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(ReserveHelper.getAllReserve(app).isEmpty());
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reserve_no_list).getVisibility());
    }

    /** Addresses typed on the keypad become recipients, kept across a pause. */
    @Test
    public void softInputAddsRecipientsAndKeepsThem() {
        ActivityController<SoftinputActivity> c = Robolectric.buildActivity(SoftinputActivity.class).setup();
        SoftinputActivity screen = c.get();
        for (int id : new int[] {R.id.let_t, R.id.let_v, R.id.num1, R.id.mail_qq, R.id.add_user}) {
            screen.findViewById(id).performClick();
        }
        LinearLayout users = screen.findViewById(R.id.send_users_layout);
        assertEquals(1, users.getChildCount());
        assertEquals("tv1@qq.com", ((EditableTextView) users.getChildAt(0)).getMyText());
        c.pause().stop().destroy();
        SoftinputActivity again = Robolectric.buildActivity(SoftinputActivity.class).setup().get();
        LinearLayout kept = again.findViewById(R.id.send_users_layout);
        assertEquals(1, kept.getChildCount());
        assertEquals("tv1@qq.com", ((EditableTextView) kept.getChildAt(0)).getMyText());
    }
    /** InitService runs in the foreground; at the minute tick a reservation due now is queued and announced. */
    @Test
    public void initServiceQueuesDueReservationsAtTheTick() throws Exception {
        if (System.currentTimeMillis() % 60000L > 57000L) {
            Thread.sleep(3500L);
        }
        Reserve due = new Reserve();
        due.setChannel("CCTV-5");
        due.setProgram("体育新闻");
        due.setShowtime(new Date());
        ReserveHelper.insert(app, due);
        ReserveHelper.RESERVED_LIST.clear();

        InitService service = Robolectric.buildService(InitService.class).create().get();
        ShadowService shadow = shadowOf(service);
        assertEquals(11111, shadow.getLastForegroundNotificationId());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && ReserveHelper.RESERVED_LIST.isEmpty(); i++) {
            Thread.sleep(20L);
        }
        assertEquals("体育新闻", ReserveHelper.RESERVED_LIST.peek().getProgram());
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.iflytek.xiri.reservation.add".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    /** The memo list (started by its action) shows a stored memo; saving a new one on the add screen stores it and sets its alarm. */
    @Test
    public void memoListShowsStoredMemoAndAddStoresOne() {
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        DBHelper db = new DBHelper(app);
        db.insert("买菜", tomorrow, "08:30:00", 1, 1);
        db.closeDB();

        ListTabActivity list = Robolectric.buildActivity(ListTabActivity.class, new Intent("com.iflytek.Memo.TASK_LIST")).setup().get();
        ListView rows = (ListView) ((LinearLayout) list.findViewById(R.id.Container)).getChildAt(0);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(tomorrow + " 08:30", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("ItemDate"));

        list.findViewById(R.id.addNewMemoBtn).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals("com.iflytek.Memo.ADD", add.getAction());
        MemoAddActivity screen = Robolectric.buildActivity(MemoAddActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.memoTitle)).setText("开会");
        View form = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // year +1, then down to the save button and confirm
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(screen.isFinishing());
        db = new DBHelper(app);
        Cursor c = db.select(1);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals("开会", c.getString(1));
        c.close();
        db.closeDB();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}

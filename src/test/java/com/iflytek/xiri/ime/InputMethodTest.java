package com.iflytek.xiri.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.InputType;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;

import tv.yuyin.R;
import tv.yuyin.host.Host;

/** The input method's jobs, driven as the system drives an input method: bound to a focused editor, fed remote keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class InputMethodTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The keypad mode that keys from a named device switch; each test ends with the one it began with. */
    private final int savedType = ImeKeyMapper.imeType;
    private final int savedAlt = ImeKeyMapper.altKeyCode;

    @After
    public void tearDown() {
        SpeechRecognizer.setTranscript(null);
        ShadowAudioRecord.clearSource();
        ImeKeyMapper.imeType = savedType;
        ImeKeyMapper.altKeyCode = savedAlt;
    }

    /** What the host driver prints. */
    private final java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();

    /** The host driver, the program started as the system starts it. */
    private Host bootedHost() {
        Host host = new Host(new java.io.PrintStream(buf, true));
        host.boot();
        return host;
    }

    private boolean broadcast(String action, String key, String value) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && (key == null || value.equals(i.getStringExtra(key)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void inputMethodIsDeclaredAndShowsItsKeyboardForAFocusedEditor() {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(InputMethod.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, found.get(0).serviceInfo.permission);
        assertEquals(R.xml.method, found.get(0).serviceInfo.metaData.getInt("android.view.im"));

        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        View keyboard = d.keyboard();
        assertNotNull(keyboard);
        assertTrue(keyboard.findViewById(R.id.main_soft_keyboard).isShown());
        assertNotNull(keyboard.findViewWithTag("q"));
        assertTrue(broadcast("com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus", "inputstatus", "catch"));
        assertTrue(broadcast("com.iflytek.xiri.ime.view", null, null));

        d.impl.unbindInput();
        assertTrue(broadcast("com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus", "inputstatus", "lost"));
    }

    @Test
    public void pinyinLettersFillTheCandidateRowAndOkCommitsTheFocusedWord() {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        d.keys(KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_G);
        d.sleep(200);
        assertEquals("zhong", d.text());
        List<String> row = d.candidates();
        assertEquals("中", row.get(0));
        assertTrue(row.size() > 3);
        // the first candidate holds the runtime id the code gives it; right moves to the next one
        assertEquals(2131361776, d.selected().getId());
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2131361777, d.selected().getId());
        d.key(KeyEvent.KEYCODE_DPAD_LEFT);
        d.key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2131361776, d.selected().getId());
        d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        d.key(KeyEvent.KEYCODE_DPAD_CENTER);
        d.idle();
        assertEquals(row.get(1), d.text());
        assertTrue(d.candidates().isEmpty());
    }

    /** Presses and releases a key on the given device, with the scan code its driver reports. */
    private static void press(ImeDriver d, InputDevice device, int code, int scanCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            KeyEvent e = new KeyEvent(now, now, action, code, 0, 0, device.getId(), scanCode);
            ((ShadowInputEvent) Shadow.extract(e)).setDevice(device);
            d.key(e);
        }
    }

    @Test
    public void t9DigitsFromANamedRemoteSpellPinyinAndFillTheCandidateRow() {
        InputDevice remote = ShadowInputDevice.makeInputDeviceNamed("STB_Demo");
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        // the keypad of a named remote; a key from no named remote types the digit itself
        for (int code : new int[] {KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_4}) {
            press(d, remote, code, 0);
        }
        d.sleep(200);
        // the keys spell pinyin (9-4-6-6-4 reads xiong first), not the digits, and the row holds its words
        assertEquals("xiong", d.text());
        assertTrue(d.candidates().contains("熊"));
    }

    @Test
    public void digitKeysOfAFullKeyboardTypeTheirDigits() {
        InputDevice keyboard = ShadowInputDevice.makeInputDeviceNamed("SYNIC SYNIC Wireless Devices");
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        // its 4 and 2 keys, known by their scan codes
        press(d, keyboard, KeyEvent.KEYCODE_4, 0x13);
        press(d, keyboard, KeyEvent.KEYCODE_2, 0x11);
        assertEquals("42", d.text());
    }

    @Test
    public void theMoreButtonOpensAllCandidatesWhoseChoiceIsCommitted() {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        d.keys(KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_I);
        d.sleep(200);
        int shown = d.candidates().size();
        for (int i = 0; i < shown; i++) {
            d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        View more = d.selected();
        assertFalse(String.valueOf(more.getTag()).startsWith("#"));
        d.key(KeyEvent.KEYCODE_DPAD_CENTER);
        d.sleep(1000);
        View all = ImeDriver.window(R.id.candidate_all);
        assertNotNull(all);
        View focused = ImeDriver.find(all);
        // the all-candidates view opens where the row stopped; down pages to the next rows
        int at = Integer.parseInt(focused.getTag().toString());
        assertTrue(at == shown - 1 || at == shown);
        d.key(KeyEvent.KEYCODE_DPAD_DOWN);
        View below = ImeDriver.find(all);
        assertTrue(Integer.parseInt(below.getTag().toString()) > at);
        String word = ((Button) below).getText().toString();
        d.key(KeyEvent.KEYCODE_DPAD_CENTER);
        d.idle();
        assertNull(ImeDriver.window(R.id.candidate_all));
        assertEquals(word, d.text());
    }

    @Test
    public void theAllCandidatesViewHoldsEveryCandidateInOrderPastItsFourthRow() throws Exception {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        d.keys(KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_I);
        d.sleep(200);
        for (int i = d.candidates().size(); i > 0; i--) {
            d.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        d.key(KeyEvent.KEYCODE_DPAD_CENTER);
        android.view.ViewGroup rows = ImeDriver.window(R.id.candidate_all).findViewById(R.id.candidate_all);
        for (int i = 0; i < 20 && rows.getChildCount() < 6; i++) {
            d.sleep(200);
            Thread.sleep(50); // the rows after the fourth are built in the background
        }
        assertTrue(rows.getChildCount() >= 6);
        int next = 0;
        for (int r = 0; r < rows.getChildCount(); r++) {
            android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof Button) {
                    assertEquals("row " + r, String.valueOf(next++), row.getChildAt(c).getTag());
                }
            }
        }
    }

    @Test
    public void modesLettersDigitsSymbolsDeleteAndEnterActOnTheEditor() {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        final int[] action = {-1};
        d.edit.setOnEditorActionListener((v, id, e) -> {
            action[0] = id;
            return true;
        });
        View kb = d.keyboard();
        kb.findViewById(R.id.main_key_change).performClick(); // pinyin -> letters
        d.idle();
        d.keyboard().findViewWithTag("a").performClick();
        d.idle();
        assertEquals("a", d.text());
        kb.findViewById(R.id.main_key_change).performClick(); // letters -> digits
        d.idle();
        assertNull(d.keyboard().findViewWithTag("a"));
        d.keyboard().findViewWithTag("_7").performClick();
        d.idle();
        assertEquals("a7", d.text());
        kb.findViewById(R.id.main_key_symbol).performClick();
        d.idle();
        View panel = ImeDriver.window(R.id.symbol_key_layout);
        assertNotNull(panel);
        d.key(KeyEvent.KEYCODE_DPAD_CENTER); // the panel opens on its first symbol key
        d.idle();
        assertNull(ImeDriver.window(R.id.symbol_key_layout));
        assertEquals(3, d.text().length());
        kb.findViewById(R.id.main_key_delete).performClick();
        d.idle();
        assertEquals("a7", d.text());
        kb.findViewById(R.id.main_key_action).performClick();
        d.idle();
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps decode as on a device: art must be an image file
    public void voiceKeyInTheKeyboardRecognizesSpeechAndCommitsTheText() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    short v = (short) (8000 * Math.sin(t * 0.2));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        SpeechRecognizer.setTranscript("你好");
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        d.key(141); // the remote's voice key while the keyboard shows: the speech panel opens and listens
        View speech = ImeDriver.window(R.id.speech_label);
        assertNotNull(speech);
        for (int i = 0; i < 20; i++) {
            d.sleep(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // the tone's level (2 of 10) shows as its image
        ImageView level = speech.findViewById(R.id.speech_volume);
        assertEquals(0xFF204020, ((BitmapDrawable) level.getDrawable()).getBitmap().getPixel(0, 0));
        d.key(KeyEvent.KEYCODE_DPAD_CENTER); // OK ends the utterance
        d.sleep(500);
        assertEquals("你好", d.text());
    }

    @Test
    public void speechTextLeavesTheCursorAfterItSoTheNextTextFollows() {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        d.ime.updateComposingText("你好"); // the speech panel's result
        app.sendBroadcast(new Intent(ImeKeyMapper.remoteSubmitTextAction).putExtra("text", "吗"));
        d.idle();
        assertEquals("你好吗", d.text());
    }

    @Test
    public void remoteKeysAndTextFromThePhoneReachTheEditor() {
        ImeDriver d = new ImeDriver(InputType.TYPE_CLASS_TEXT);
        app.sendBroadcast(new Intent(ImeKeyMapper.remoteSubmitTextAction).putExtra("text", "电视"));
        d.idle();
        assertEquals("电视", d.text());
        app.sendBroadcast(new Intent(ImeKeyMapper.remoteKeyAction).putExtra("keycode", KeyEvent.KEYCODE_DEL));
        d.idle();
        assertEquals("电", d.text());
        app.sendBroadcast(new Intent(ImeKeyMapper.tvPartnerInputAction).putExtra("input_content", "影"));
        d.idle();
        assertEquals("电影", d.text());

        d.ime.onStart(new Intent("com.iflytek.xiri.ime.GET_FOCUSED_PROCESS_NAME").putExtra("responseAction", "test.answer"), 1);
        d.idle();
        Intent answer = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("test.answer", answer.getAction());
        assertEquals(d.ime.processName, answer.getStringExtra("processName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hostKeysFromANamedRemoteUseItsKeypadAndTheKeyboardGoesWithItsEditor() {
        Host host = bootedHost();
        host.exec("start -n tv.yuyin/com.iflytek.xiri.custom.tool.SoftinputActivity");
        // the keypad of the named remote gives letters, its first key bringing the keyboard up; a key from no named
        // remote the digit
        host.exec("keyevent 11 STB_Demo");
        host.exec("keyevent 11");
        android.widget.EditText edit = (android.widget.EditText) host.topActivity().getWindow().getDecorView().findFocus();
        assertEquals(buf.toString(), "g4", edit.getText().toString());
        int shown = Host.windows().size();
        host.topActivity().finish();
        host.pump();
        // the editor's window and its keyboard are gone
        assertEquals(shown - 2, Host.windows().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeyboardWaitsToBeAskedSoDownFromTheMemoTitleReachesSave() {
        Host host = bootedHost();
        host.exec("start -a com.iflytek.Memo.ADD --es message 开会 --es date \"2031-05-06 08:30\"");
        // down to the title, whose input method starts without its keyboard, down to 保存, Enter
        for (String key : new String[] {"20", "20", "20", "66"}) {
            host.exec("keyevent " + key);
        }
        host.exec("start -a com.iflytek.Memo.TASK_LIST");
        host.exec("dump");
        assertTrue(buf.toString(), buf.toString().contains("text 2031-05-06 08:30"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arrowsFromTheAddressFieldReachTheScreensKeysSoATypedAddressIsAdded() {
        Host host = bootedHost();
        host.exec("start -n tv.yuyin/com.iflytek.xiri.custom.tool.SoftinputActivity --es MESSAGE \"识别率95%\"");
        // the input method leaves the arrows to the editor's window: down from the address field to 1, b, o, @qq, Add
        for (String key : new String[] {"20", "22", "23", "20", "23", "20", "23", "20", "20", "22", "23", "20", "21", "21", "23"}) {
            host.exec("keyevent " + key);
        }
        host.exec("dump");
        assertTrue(buf.toString(), buf.toString().contains("text 1bo@qq.com"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShowThatTheInputMethodIgnoresRightAfterAHideLeavesTheNextOkToShowTheKeyboard() {
        Host host = bootedHost();
        host.exec("start -n tv.yuyin/com.iflytek.xiri.custom.tool.SoftinputActivity");
        // a letter shows the keyboard, Back hides it, and OK at once asks within the input method's 400 ms
        for (String command : new String[] {"keyevent 29", "keyevent 4", "keyevent 23", "sleep 500", "keyevent 23"}) {
            host.exec(command);
        }
        host.exec("dump");
        assertNotNull(buf.toString(), ImeDriver.window(R.id.main_soft_keyboard));
    }
}

package tv.yuyin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import tv.yuyin.R;
import tv.yuyin.ai.synthesis.TtsPlayer;
import tv.yuyin.host.Host;

/** The settings screen and the voice settings store behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VoiceSettingTest {

    @Before
    public void dropSingletons() {
        tv.yuyin.view.Singletons.reset();
    }

    private Host boot() {
        Host host = new Host(new PrintStream(new ByteArrayOutputStream(), true));
        host.boot();
        return host;
    }

    /** Opened on a dialect, the voice tab lists that dialect's roles; a pick is saved and read back. */
    @Test
    public void rolePickedInVoiceTabIsSavedAndReadBack() {
        Host host = boot();
        host.exec("start -n tv.yuyin/.settings.VoiceSetting --ei type 2");
        VoiceSetting setting = (VoiceSetting) host.topActivity();
        View role = setting.findViewById(R.id.role1);
        assertEquals("粤语女声", ((TextView) role.findViewById(R.id.item_text)).getText().toString());
        role.performClick();
        host.pump();
        assertEquals("cantonese_female", TtsPlayer.defaultVoice);

        VoiceManager.clearRoleLists();
        VoiceManager.currentLanguage = 1;
        LanguageConfig saved = VoiceManager.loadPreferences(host.app);
        assertEquals(2, saved.language);
        assertEquals(0, saved.index);
        assertEquals(2, SettingsStore.getEngineConfig(host.app).engineType);
    }

    /** Opened without a dialect, the voice tab lists the Mandarin roles from the first one. */
    @Test
    public void voiceTabListsMandarinRoles() {
        Host host = boot();
        host.exec("start -n tv.yuyin/.settings.VoiceSetting");
        View role = host.topActivity().findViewById(R.id.role1);
        assertEquals(View.VISIBLE, role.getVisibility());
        assertEquals("嘉嘉", ((TextView) role.findViewById(R.id.item_text)).getText().toString());
    }

    /** Without a saved choice the store answers Mandarin, the first role. */
    @Test
    public void unsavedSettingsReadAsMandarin() {
        Host host = boot();
        LanguageConfig cfg = VoiceManager.loadPreferences(host.app);
        assertEquals(1, cfg.language);
        assertEquals(0, cfg.index);
        assertEquals(1, SettingsStore.getEngineConfig(host.app).language);
        assertTrue(VoiceManager.loadRoles(host.app));
        assertEquals("嘉嘉", VoiceManager.defaultRoleNames.get(0));
        assertEquals(1, VoiceManager.shanxiRoles.size());
    }

    /** Each tab shows its panel; the mobile tab shows a QR code; seven About clicks open the debug window. */
    @Test
    public void tabsShowTheirPanels() {
        Host host = boot();
        host.exec("start -n tv.yuyin/.settings.VoiceSetting");
        VoiceSetting setting = (VoiceSetting) host.topActivity();
        setting.findViewById(R.id.set_btn_device).performClick();
        assertNotNull(setting.findViewById(R.id.checkbox_playdev));
        setting.findViewById(R.id.set_btn_ime).performClick();
        assertNotNull(setting.findViewById(R.id.ime_settext));
        setting.findViewById(R.id.set_btn_mobile).performClick();
        host.sleep(1500);
        ImageView qr = (ImageView) setting.findViewById(R.id.set_voice_mobile_qr);
        assertNotNull(qr.getDrawable());
        for (int i = 0; i < 7; i++) {
            setting.findViewById(R.id.set_btn_about).performClick();
        }
        host.pump();
        assertNotNull(setting.findViewById(R.id.set_version_text));
        boolean debugShown = false;
        for (View w : Host.windows()) {
            debugShown |= w instanceof SetVoiceAboutUpdateView;
        }
        assertTrue(debugShown);
    }
}

package tv.yuyin.recorderfilemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import tv.yuyin.R;

/** An utterance is saved under the app's pcmlog folder and the CheckRecord screen lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesUtteranceAndCheckRecordShowsIt() throws Exception {
        File dir = app.getDir("pcmlog", Context.MODE_PRIVATE);
        byte[] pcm = new byte[3200];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
        RecorderFileWriter writer = new RecorderFileWriter(app);
        await(() -> writer.handler != null);
        writer.startRecording(0);
        writer.writeAudio(pcm);
        writer.stopRecording();
        writer.saveRecognitionResult(1, "打开设置", "350");
        await(() -> RecorderFileWriter.fileSaved);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".pcm"));
        assertArrayEquals(pcm, Files.readAllBytes(files[0].toPath()));

        Intent start = new Intent(app, CheckRecord.class).putExtra("pkgname", "com.example.tv")
                .putExtra("clsname", "com.example.tv.PlayerActivity");
        CheckRecord screen = Robolectric.buildActivity(CheckRecord.class, start).setup().get();
        await(() -> "350".equals(((TextView) screen.findViewById(R.id.cost_time1)).getText().toString()));
        assertEquals("350", ((TextView) screen.findViewById(R.id.cost_time1)).getText().toString());
        assertEquals("语义:打开设置", ((TextView) screen.findViewById(R.id.txtResult2)).getText().toString());
        assertEquals("com.example.tv/com.example.tv.PlayerActivity",
                ((TextView) screen.findViewById(R.id.pkg_cls1)).getText().toString());
    }

    /** Past fifty recordings the oldest goes; the one just saved stays. */
    @Test
    public void overFiftyRecordingsTheOldestGoesAndTheNewOneStays() throws Exception {
        File dir = app.getDir("pcmlog", Context.MODE_PRIVATE);
        for (int i = 0; i < 50; i++) {
            File old = new File(dir, (1000 + i) + ".pcm");
            old.createNewFile();
            old.setLastModified(1000000L * (i + 1));
        }
        RecorderFileWriter.fileSaved = false;
        RecorderFileWriter writer = new RecorderFileWriter(app);
        writer.startRecording(0);
        writer.writeAudio(new byte[640]);
        writer.stopRecording();
        writer.saveRecognitionResult(1, "打开设置", "350");
        await(() -> RecorderFileWriter.fileSaved);
        assertEquals(50, dir.listFiles().length);
        assertFalse(new File(dir, "1000.pcm").exists());
        assertTrue(new File(dir, writer.currentFileName).exists());
    }

    /** A discarded utterance leaves no file behind. */
    @Test
    public void discardedUtteranceIsDeleted() throws Exception {
        RecorderFileWriter.fileSaved = false;
        RecorderFileWriter writer = new RecorderFileWriter(app);
        await(() -> writer.handler != null);
        writer.startRecording(0);
        writer.writeAudio(new byte[640]);
        writer.discardRecording();
        await(() -> RecorderFileWriter.fileSaved);
        assertEquals(0, app.getDir("pcmlog", Context.MODE_PRIVATE).listFiles().length);
    }
}

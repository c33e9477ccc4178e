/*
 * Runs recorder work for a PcmRecorder on the looper this handler was created on, keyed by message
 * code: 1 starts and 2 stops recording, 4 reads available data and reposts itself, and 0 logs and
 * prepares to stop. Unknown codes go to the default handler.
 */
package tv.yuyin.ai.recognizer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import tv.yuyin.net.Logger;

final class RecorderHandler extends Handler
{

    RecorderHandler(PcmRecorder pcmrecorder)
    {
        super();
        recorder = pcmrecorder;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            super.handleMessage(message);
            return;

        case 1:
            recorder.startRecording();
            return;

        case 2:
            recorder.stopRecording();
            return;

        case 4:
            Logger.debug("PcmRecorder", "MSG_RECORDTHREAD_READDATA");
            recorder.readData();
            // keep polling the recorder every 50 ms
            recorder.owner.handler.sendEmptyMessageDelayed(4, 50L);
            return;

        case 0:
            Logger.debug("PcmRecorder", (new StringBuilder(" MSG_RECORDTHREAD_PREPARESTOP starttime=")).append(SystemClock.elapsedRealtime()).toString());
            break;
        }
        // Only code 0 reaches here, since every other case returns.
        recorder.prepareStop();
    }

    final PcmRecorder recorder;
}

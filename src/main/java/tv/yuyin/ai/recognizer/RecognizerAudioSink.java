/*
 * Receives each chunk of recorded PCM audio for a TvRecognizer session and routes it onward. write
 * reports a volume level and opens the recognition stream on the first chunk while the owner's
 * isXiriMode is false. It then feeds the bytes to the SpeechRecognizer and to the owner's
 * RecorderFileWriter. stop commits a session and onError abandons it. All state lives in fields of
 * the owning TvRecognizer, read and written directly; once cancel sets recStatus to STATE_CANCEL,
 * write does nothing and stop discards the recording.
 */
package tv.yuyin.ai.recognizer;

import android.text.TextUtils;

import java.util.Arrays;

import com.iflytek.Setting;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import tv.yuyin.net.Logger;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;

final class RecognizerAudioSink implements AudioSink
{

    RecognizerAudioSink(TvRecognizer tvrecognizer)
    {
        super();
        owner = tvrecognizer;
    }

    @Override
    public final int write(byte data[], int length, int volume)
    {
        Logger.debug(TvRecognizer.logTag, (new StringBuilder("onRecordData length=")).append(length).toString());
        // After cancel, chunks that still arrive are dropped before any volume report, stream
        // setup or file write.
        if (owner.recStatus == TvRecognizer.STATE_CANCEL)
            return 0;
        // A negative volume is replaced by one derived from the samples themselves.
        if (volume < 0)
        {
            // peak of the 16-bit little-endian samples, scaled to 0..30
            volume = 0;
            for (int index = 0; index < length / 2; index++)
            {
                // Rebuilds a signed sample from two bytes: the high byte keeps its sign and the
                // low byte is masked to 0..255, so bytes 0x00,0x80 give -32768.
                int sample = (short)data[index * 2 + 1] << 8 | (data[index * 2] & 0xff);
                int peak = volume;
                if (sample > volume)
                    peak = sample;
                volume = peak;
                if (-sample > peak)
                    volume = -sample;
            }

            // Example: a peak of 16384 gives 16384*30 = 491520, shifted right by 15 gives 15; a
            // peak of 32768 from sample -32768 gives exactly 30.
            volume *= 30;
            volume >>= 15;
        }
        owner.resultListener.onVolume(volume);
        // isXiriMode is set true at the end of this block, so later chunks skip it and later start
        // calls open the stream instead.
        if (!owner.isXiriMode)
        {
            String s = XiriManager.getInstance(owner.context).getCurrentScene();
            boolean gameMode;
            if (s.equals("mahjong") || s.equals("doudizhu") || s.equals("dispatcher"))
                gameMode = true;
            else
                gameMode = false;
            XiriManager.getInstance(owner.context).setGameMode(gameMode);
            owner.updateRecognizeParams();
            if (owner.recognizer == null)
            {
                // Init string of server URL, device id (sent as both dvc and uuid) and auth id;
                // login with it happens only while the static Recognizer.initialized flag is still
                // false.
                s = (new StringBuilder()).append(Recognizer.getServerUrl(owner.context)).append(",").append("dvc").append("=").append(ChannelUtil.getDeviceId(owner.context)).append(",").append("uuid").append("=").append(ChannelUtil.getDeviceId(owner.context)).append(",").append("auth_id").append("=").append(ChannelUtil.getAuthId(owner.context)).toString();
                if (!Recognizer.initialized)
                {
                    SpeechUser.getUser().login(owner.context, null, null, s, null);
                    Recognizer.initialized = true;
                }
                owner.recognizer = SpeechRecognizer.createRecognizer(owner.context, s);
                Logger.debug(TvRecognizer.logTag, (new StringBuilder("onRecordData initPara = ")).append(s).toString());
                // Which pair of Setting calls runs depends on whether the version name contains
                // the marker text.
                if (ChannelUtil.getVersionName(owner.context).contains("$(SVNREV)"))
                {
                    Setting.a(true);
                    Setting.a(Setting.LOG_LEVEL.all, "/data/data/com.iflytek.xiri/msc.log");
                } else
                {
                    Setting.a(false);
                    Setting.a(Setting.LOG_LEVEL.none, "");
                }
            }
            if (owner.recognizer != null)
            {
                // A recognizer that reports itself unavailable is cancelled before a new stream is
                // started on it.
                if (!owner.recognizer.isAvaible())
                    owner.recognizer.cancel();
                // Session params are the current recParams plus dvc and auth_id; unlike the path
                // in start, uuid is not added here.
                s = (new StringBuilder()).append(owner.recParams).append(",").append("dvc").append("=").append(ChannelUtil.getDeviceId(owner.context)).append(",").append("auth_id").append("=").append(ChannelUtil.getAuthId(owner.context)).toString();
                Logger.debug("GXH", (new StringBuilder("onRecordData recognizeStream para:")).append(s).toString());
                String params = (new StringBuilder()).append(s).append(",").append("tv_semantic").append("=").append("kcloud").append(",").append("prs").append("=").append("0").toString();
                // Third-party dongles also send tv_cnum empty and tv_clc set to the dongle's
                // third-party code, or to a fixed fallback value when that code is null or empty.
                if (DongleManager.getInstance().getDongleType(owner.dongleId) == DongleTypes.dongle_third_party)
                {
                    s = DongleManager.getInstance().getThirdPartyCode(owner.dongleId);
                    Logger.debug(TvRecognizer.logTag, "try up third code");
                    if (TextUtils.isEmpty(s))
                        params = (new StringBuilder()).append(params).append(",").append("tv_cnum").append("=").append("").append(",").append("tv_clc").append("=").append("10101010101010101010ac").toString();
                    else
                        params = (new StringBuilder()).append(params).append(",").append("tv_cnum").append("=").append("").append(",").append("tv_clc").append("=").append(s).toString();
                }
                // Game scenes use the games domain, others the domain chosen by
                // updateRecognizeParams; buildGrammar runs at each stream start, so the app list
                // is current.
                if (gameMode)
                    owner.recognizer.recognizeStream(owner.recognizerListener, "games", params, owner.buildGrammar(owner.context));
                else
                    owner.recognizer.recognizeStream(owner.recognizerListener, owner.domain, params, owner.buildGrammar(owner.context));
            }
            owner.isXiriMode = true;
        }
        // Audio reaches the recognizer only if it was created; the file writer gets every chunk.
        if (owner.recognizer != null)
            owner.recognizer.writeAudio(data, 0, length);
        // Only the first length bytes are valid, so a larger buffer is trimmed: a 4096-byte buffer
        // holding 1280 bytes passes a 1280-byte copy, while a full buffer is passed as is.
        owner.recordFileManager.writeAudio(length == data.length ? data : Arrays.copyOf(data, length));
        return 0;
    }

    @Override
    public final void onError(String s)
    {
        Logger.debug(TvRecognizer.logTag, (new StringBuilder("onError, mRecStatus=")).append(owner.recStatus).toString());
        // A cancelled session ends silently; otherwise the failure is reported as RESULT_CODE_1.
        // The partial recording is discarded in both cases.
        if (owner.recStatus != TvRecognizer.STATE_CANCEL)
            owner.resultListener.onProgress(Recognizer.RESULT_CODE_1);
        owner.recordFileManager.discardRecording();
    }

    @Override
    public final void stop()
    {
        Logger.debug(TvRecognizer.logTag, (new StringBuilder("onDataEnd mRecStatus = ")).append(owner.recStatus).toString());
        // Normal end stops listening, signals the callback through onBegin and finalizes the
        // recording file; after cancel the file is discarded instead.
        if (owner.recStatus != TvRecognizer.STATE_CANCEL)
        {
            if (owner.recognizer != null)
                owner.recognizer.stopListening();
            owner.resultListener.onBegin();
            owner.recordFileManager.stopRecording();
        } else
        if (owner.recStatus == TvRecognizer.STATE_CANCEL)
            owner.recordFileManager.discardRecording();
        // Timing resets to now with no end time, whichever branch ran.
        owner.startTime = System.currentTimeMillis();
        owner.endTime = -1L;
    }

    final TvRecognizer owner;
}

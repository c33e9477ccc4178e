/*
 * Drives a voice recognition session on top of the SpeechRecognizer SDK. start picks an audio
 * engine from the dongle type, starts it with a RecognizerAudioSink as its data sink, and starts
 * the recording file. It opens the SDK stream directly when isXiriMode is already true; otherwise
 * the sink opens it with the first chunk. Audio then flows from the engine through the sink into
 * the recognizer, whose events go to a RecognizerCallbackAdapter. stop and cancel end the engine
 * through a shared stopped flag, while updateRecognizeParams and buildGrammar supply the stream's
 * domain, parameter string and JSON context. Session fields are package-visible so the sink can
 * read and change them.
 */
package tv.yuyin.ai.recognizer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.dispatch.AppData;
import tv.yuyin.net.Logger;
import tv.yuyin.recorderfilemanager.RecorderFileWriter;
import tv.yuyin.settings.LanguageConfig;
import tv.yuyin.settings.VoiceManager;
import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;

public final class TvRecognizer extends Recognizer
{

    /**
     * Sink and listener are built with this before the context is assigned; both are first handed
     * out by start, after the constructor has set every field.
     */
    public TvRecognizer(Context context1)
    {
        recorderEngine = null;
        recognizer = null;
        resultListener = null;
        recStatus = 0;
        sessionId = "";
        startTime = -1L;
        endTime = -1L;
        context = null;
        isXiriMode = false;
        domain = "tv";
        // Same default string that updateRecognizeParams restores for language 1 or missing
        // preferences.
        recParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
        dongleId = 0;
        lastSucceeded = true;
        resultText = null;
        recordFileManager = null;
        stopped = false;
        engineCallback = new RecognizerAudioSink(this);
        recognizerListener = new RecognizerCallbackAdapter(this);
        context = context1;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        recordFileManager = new RecorderFileWriter(context1);
    }

    // 0x5555 for 2.4G iFlytek dongles, 0x6666 for all others
    static int getDongleCode(DongleTypes dongletypes)
    {
        return dongletypes == DongleTypes.dongle_iflytek_24g ? 21845 : 26214;
    }

    /**
     * i is the dongle id, and the incoming s is always overwritten before use. The stream opens
     * here only when isXiriMode is already true. Otherwise the first audio chunk in
     * RecognizerAudioSink.write opens it.
     */
    @Override
    public final void start(RecognizerCallback recognizercallback, String s, int i)
    {
        boolean gameMode = false;
        Logger.debug(logTag, "TVRecognizer start()");
        recStatus = STATE_START;
        startTime = -1L;
        endTime = -1L;
        dongleId = i;
        resultListener = recognizercallback;
        idle = false;
        // Non-positive ids (such as defaultDongleId, -10), young-type and third-party dongles
        // record through the default engine; any other dongle gets an engine created for that id.
        if ((i <= 0) || (DongleManager.getInstance().getDongleType(i) == DongleTypes.dongle_iflytek_young) || (DongleManager.getInstance().getDongleType(i) == DongleTypes.dongle_third_party))
        {
            recorderEngine = tv.yuyin.ai.recognizer.DefaultRecognizerFactory.create(context);
        } else
        {
            recorderEngine = tv.yuyin.ai.recognizer.DongleRecognizerFactory.create(context, i);
            Logger.debug(logTag, "TVRecognizer start() 5");
        }
        // If no engine could be created no audio arrives, but the recording file is still started
        // for this id.
        if (recorderEngine != null)
        {
            Logger.debug(logTag, "TVRecognizer start() 8");
            recorderEngine.startRecording(engineCallback, true);
            Logger.debug(logTag, "TVRecognizer start() 9");
        }
        // Cleared per session so the next stop or cancel reaches the new engine.
        stopped = false;
        recordFileManager.startRecording(i);
        if (isXiriMode)
        {
            String scene = XiriManager.getInstance(context).getCurrentScene();
            if (scene.equals("mahjong") || scene.equals("doudizhu") || scene.equals("dispatcher"))
                gameMode = true;
            XiriManager.getInstance(context).setGameMode(gameMode);
            updateRecognizeParams();
            if (recognizer == null)
            {
                // The incoming s is discarded and reused for the init string, built the same way
                // as in the sink.
                s = (new StringBuilder()).append(getServerUrl(context)).append(",").append("dvc").append("=").append(ChannelUtil.getDeviceId(context)).append(",").append("uuid").append("=").append(ChannelUtil.getDeviceId(context)).append(",").append("auth_id").append("=").append(ChannelUtil.getAuthId(context)).toString();
                if (!initialized)
                {
                    SpeechUser.getUser().login(context, null, null, s, null);
                    initialized = true;
                }
                recognizer = SpeechRecognizer.createRecognizer(context, s);
                Logger.debug(logTag, (new StringBuilder("initPara = ")).append(s).toString());
                // Unlike the sink, these Setting calls are not chosen by version name.
                Setting.a(false);
                Setting.a(Setting.LOG_LEVEL.none, "");
            }
            if (recognizer != null)
            {
                if (!recognizer.isAvaible())
                    recognizer.cancel();
                String params = recParams;
                // Device id, uuid and auth id are appended only when a device id exists.
                if (ChannelUtil.getDeviceId(context) != null)
                    params = (new StringBuilder()).append(params).append(",").append("dvc").append("=").append(ChannelUtil.getDeviceId(context)).append(",").append("uuid").append("=").append(ChannelUtil.getDeviceId(context)).append(",").append("auth_id").append("=").append(ChannelUtil.getAuthId(context)).toString();
                Logger.debug("GXH", (new StringBuilder("recognizeStream para:")).append(params).toString());
                params = (new StringBuilder()).append(params).append(",").append("tv_semantic").append("=").append("kcloud").append(",").append("prs").append("=").append("0").toString();
                // Third-party dongles add the same tv_cnum and tv_clc pair as in the sink, with
                // the same fallback when the code is empty.
                if (DongleManager.getInstance().getDongleType(i) == DongleTypes.dongle_third_party)
                {
                    s = DongleManager.getInstance().getThirdPartyCode(i);
                    Logger.debug(logTag, "try up third code");
                    if (TextUtils.isEmpty(s))
                        params = (new StringBuilder()).append(params).append(",").append("tv_cnum").append("=").append("").append(",").append("tv_clc").append("=").append("10101010101010101010ac").toString();
                    else
                        params = (new StringBuilder()).append(params).append(",").append("tv_cnum").append("=").append("").append(",").append("tv_clc").append("=").append(s).toString();
                }
                // Game scenes override the domain with games; other sessions use the domain just
                // set by updateRecognizeParams.
                if (gameMode)
                    recognizer.recognizeStream(recognizerListener, "games", params, buildGrammar(context));
                else
                    recognizer.recognizeStream(recognizerListener, domain, params, buildGrammar(context));
            }
        }
    }

    @Override
    public final void stop()
    {
        // STATE_COMMIT is not STATE_CANCEL, so the sink's stop handler takes its normal commit
        // path. The stopped flag lets repeated stop or cancel calls reach the engine at most once
        // per session.
        recStatus = STATE_COMMIT;
        Log.e("PcmRecorder", "tv commit");
        if (recorderEngine != null && !stopped)
        {
            Log.e("PcmRecorder", "stop recorder");
            recorderEngine.finishRecording();
        }
        stopped = true;
    }

    @Override
    public final void cancel()
    {
        Logger.debug(logTag, "cancel()");
        // Marked before the engine is touched, so chunks or end callbacks arriving afterwards are
        // dropped or discarded by the sink. The recognizer is cancelled even when the engine was
        // already stopped.
        recStatus = STATE_CANCEL;
        if (recorderEngine != null && !stopped)
            recorderEngine.cancelRecording();
        stopped = true;
        if (recognizer != null)
            recognizer.cancel();
    }

    final void updateRecognizeParams()
    {
        LanguageConfig languageconfig = VoiceManager.loadPreferences(context);
        // Language 1 or missing preferences restore the default tv domain; 2 through 7 select
        // domain iat with an accent; any other value leaves domain and recParams as the previous
        // call set them.
        if (languageconfig != null && languageconfig.language != 1)
        {
            if (languageconfig.language == 2)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=cantonese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            } else
            if (languageconfig.language == 3)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=lmz,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            } else
            if (languageconfig.language == 4)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=dongbeiese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            } else
            if (languageconfig.language == 5)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=henanese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            } else
            if (languageconfig.language == 6)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=changshanese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            } else
            if (languageconfig.language == 7)
            {
                domain = "iat";
                recParams = "language=zh_cn,accent=shanxinese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }
        } else
        {
            domain = "tv";
            recParams = "sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
        }
        // missing preferences count as the default language
        boolean defaultLanguage = languageconfig == null || languageconfig.language == 1;
        // The aue suffix is only appended when recParams was just reset to the default string, so
        // repeated calls never stack it. It applies to positive dongle ids other than young and
        // third-party types, and to id -123, in both cases only when raw audio is off.
        if (dongleId > 0 && defaultLanguage && !XiriManager.getInstance(context).isRawAudio() && DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_iflytek_young && DongleManager.getInstance().getDongleType(dongleId) != DongleTypes.dongle_third_party)
            recParams = (new StringBuilder()).append(recParams).append(",aue=ico;-1").toString();
        else
        if (dongleId == -123 && defaultLanguage && !XiriManager.getInstance(context).isRawAudio())
            recParams = (new StringBuilder()).append(recParams).append(",aue=ico;-1").toString();
        // Input mode with input language 18 replaces everything above, including any aue suffix,
        // with an English parameter string and domain sms-en.
        if (XiriManager.getInstance(context).isInputMode() && XiriManager.getInstance(context).getInputLanguage() == 18)
        {
            domain = "sms-en";
            recParams = "language=en_us,accent=mandarin,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0,vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            return;
        } else
        {
            return;
        }
    }

    /**
     * Returns the JSON context for recognizeStream, or null if any put throws. The app list is
     * stored as a JSON string inside the object, not as a nested array, and a null app map yields
     * an empty list. Each entry pairs an app's default name with its package name, the map key.
     */
    final String buildGrammar(Context context1)
    {
        JSONObject jsonobject = new JSONObject();
        String s;
        try
        {
            HashMap hashmap = XiriManager.getInstance(context1).getInstalledApps();
            JSONArray jsonarray = new JSONArray();
            if (hashmap != null)
            {
                for (String s1 : (Set<String>) hashmap.keySet())
                {
                    JSONObject appobject = new JSONObject();
                    appobject.put("name", ((AppData)hashmap.get(s1)).getDefaultAppName());
                    appobject.put("pkg", s1);
                    jsonarray.put(appobject);
                }

            }
            jsonobject.put("VAF-Cookie", "");
            jsonobject.put("VAF-Config", "TV_iFLYTEK_Trial");
            jsonobject.put("XIRI2_APP_List", jsonarray.toString());
            jsonobject.put("tvmodel", ChannelUtil.getTvModel());
            jsonobject.put("firm", ChannelUtil.getFirm(context1));
            jsonobject.put("uuid", ChannelUtil.getDeviceId(context1));
            jsonobject.put("devid", ChannelUtil.getDeviceId(context1));
            jsonobject.put("appid", appId);
            // Version fields read this object's context rather than the argument.
            jsonobject.put("version", ChannelUtil.getVersionName(context));
            jsonobject.put("versioncode", ChannelUtil.getVersionCode(context));
            jsonobject.put("customid", "iflytek");
            jsonobject.put("callerAppid", appId);
            jsonobject.put("fc", ChannelUtil.getFc(context1));
            jsonobject.put("fv", ChannelUtil.getFv(context1));
            Logger.debug(logTag, (new StringBuilder("grammar:")).append(jsonobject.toString()).toString());
            s = jsonobject.toString();
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Compared against recStatus. STATE_CANCEL is package-visible because RecognizerAudioSink
     * reads it.
     */
    private static int STATE_START = 4097;
    private static int STATE_COMMIT = 4098;
    static int STATE_CANCEL = 4099;
    private SimpleDateFormat dateFormat;
    /**
     * Replaced on every start by the factory chosen from the dongle type; may be null, which stop
     * and cancel check.
     */
    private AudioRecorder recorderEngine;
    SpeechRecognizer recognizer;
    RecognizerCallback resultListener;
    /**
     * Holds 0 until the first start, then one of the STATE values; the sink reads it on every
     * callback.
     */
    int recStatus;
    String sessionId;
    long startTime;
    long endTime;
    Context context;
    static String logTag = "XiriRecognizer";
    /**
     * False until the sink opens a stream from its first chunk; from then on start opens the
     * stream itself.
     */
    boolean isXiriMode;
    String domain;
    String recParams;
    int dongleId;
    public static int defaultDongleId = -10;
    /**
     * Static, so shared by all instances; start clears it.
     */
    public static boolean idle = true;
    boolean lastSucceeded;
    String resultText;
    /**
     * Created once in the constructor and reused across sessions: start begins a file per dongle
     * id, the sink appends chunks, and the sink's stop or onError finalizes or discards it.
     */
    RecorderFileWriter recordFileManager;
    /**
     * Guards the engine so only the first stop or cancel after a start reaches it.
     */
    private boolean stopped;
    /**
     * Passed to the engine in start; receives audio chunks, errors and end of data.
     */
    AudioSink engineCallback;
    RecognizerListener recognizerListener;

}

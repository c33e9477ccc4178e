/*
 * Runs one voice-recognition session at a time: start picks a PCM source by connection type and
 * starts recording, each recorded chunk is turned into a volume level and streamed into a
 * SpeechRecognizer, and the recognizer's callbacks become calls on the caller's
 * IXiriRecognizerListener plus timing reports to Collector. Both anonymous listeners share
 * mRecStatus; once it is CANCELREC, audio, recognized text and onEnd errors are no longer
 * forwarded. The speech stream opens on the first audio chunk of the first session and inside
 * start on later ones, since mIsMscReady only ever becomes true. Callers call start, then commit
 * or cancel.
 */
package tv.yuyin.recognizer;

import android.content.Context;

import com.iflytek.Setting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUser;
import com.iflytek.xiri.Constants;
import com.iflytek.xiri.XiriCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.collect.Collector;
import tv.yuyin.nlp.CustomData;
import tv.yuyin.recorderfilemanager.SaveRecorderlog;
import tv.yuyin.settings.VoiceManager;
import tv.yuyin.utility.MyLog;

public class TVRecognizer extends IRecognizer {

    private static String TAG = "XiriRecognizer";


    // 初始化参数
    private static int STARTREC = 4097;//4097开始录音
    private static int COMMITREC = 4098;//4098结束录音
    private static int CANCELREC = 4099;//4099取消录音
    public static boolean mIsWriteFinished = true;
    // 类实例
    private IPCMRecorder mRecorder;//pcm录音机
    private IRecognizer.IXiriRecognizerListener mIXiriRecognizerListener;//识别回调接口
    private SpeechRecognizer mSpeechRecognizer = null;//语音识别
    private Context mContext;//上下文
    /**
     * Holds STARTREC, COMMITREC or CANCELREC once start has run, and 0 before that; the listeners
     * only ever test it against CANCELREC.
     */
    private int mRecStatus = 0;
    /**
     * Filled by onEvent and cleared at every start, so each Collector report carries the id of the
     * current session or "".
     */
    private String mSessoinId = "";
    /**
     * Set in onDataEnd, when the recorder has delivered its last chunk, and reset to -1 at start;
     * latency is measured from here.
     */
    private long mMscStartTime = -1;
    /**
     * Set by onResults or onCancel; with a start of 1000 ms and results at 1800 ms, the logged
     * recognition time is 800.
     */
    private long mMscEndTime = -1;
    private SimpleDateFormat df;
    /**
     * Decides where the stream is opened: false means the first audio chunk opens it, true means
     * start opens it before recording data arrives.
     */
    private boolean mIsMscReady = false;
    /**
     * ENG_NAME and REC_PARA begin with the default engine values, and initMsc overwrites both
     * before each stream is opened.
     */
    private String ENG_NAME = "tv";
    private String REC_PARA ="sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
            "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";//识别参数
    /**
     * Connection type passed to start; initMsc reads it to decide whether the audio-format option
     * is appended.
     */
    private int mConType = 0;
    private boolean isSpeak = true;
    private String m_NLP = null;
    /**
     * Per-session recording log: created in start, fed every chunk, then ended, stopped or saved
     * depending on how the session finishes.
     */
    private SaveRecorderlog mSaveRecorderlog = null;
    /**
     * Keeps commit and cancel from stopping the same recorder twice; reset to false in start.
     */
    private boolean mRecorderStoped = false;

    /**
     * Receives audio chunks, errors and the end of data from whichever IPCMRecorder start
     * selected.
     */
    IPCMRecorder.IRecordListener mIRecordListener = new IPCMRecorder.IRecordListener() {
        public int onRecordData(byte[] dataBuffer, int length, int volume) {
            MyLog.logD(TAG, "onRecordData length=" + length);
            if (mRecStatus != CANCELREC) {//如果录音状态不为取消录音
                int v1 = 0;
                // A negative volume means the recorder did not measure it, so the peak amplitude
                // of the chunk is computed here instead.
                if(volume >= 0){
                    v1 = volume;
                }else{
                    int len = length/2;
                    for (int i = 0; i < len; i++) {
                        // Samples are 16-bit little-endian: the signed high byte is shifted up and
                        // the unsigned low byte is ORed in, e.g. bytes 0x00,0x40 give 16384.
                        int v0 = (short) dataBuffer[i*2 + 1];//获得高8位
                        v0 = (v0<<8) | (dataBuffer[i*2] & 0xFF);//拼接低8位
                        if (v0 > v1) {
                            v1 = v0;
                        } else if (-v0 > v1) {
                            v1 = -v0;
                        }
                    }

                    // Scales the peak from the 16-bit range down to 0..30: a peak of 16384 gives
                    // (16384*30)>>15 = 15, and 32767 gives 29.
                    v1 = (v1*30)>>15;
                }
                mIXiriRecognizerListener.onVolume(v1);

                //Msc识别
                if (!mIsMscReady) {//初始化操作
                    // The top scene chooses between the "games" engine name and ENG_NAME below;
                    // the same flag is stored in XiriCore.
                    String top = XiriCore.getInstance(mContext).getTopScene();//获得当前的场景
                    boolean isgame = false;//默认不是游戏
                    if(top.equals("mahjong") || top.equals("doudizhu"))
                        isgame = true;
                    XiriCore.getInstance(mContext).setGameScene(isgame);
                    initMsc();
                    if (mSpeechRecognizer == null) {//初始化语音识别
                        // The recognizer is created with the shared init parameters plus the
                        // device UUID and auth id.
                        String initPara = IRecognizer.getInitPara(mContext);//获得初始化参数
                        initPara = initPara
                                + ",dvc="+Constants.getUUID(mContext)
                                + ",uuid="+Constants.getUUID(mContext)
                                + ",auth_id="+Constants.getAuthID(mContext);
                        // The static IRecognizer.isLogin makes the SpeechUser login happen once
                        // per process, not once per recognizer.
                        if(!IRecognizer.isLogin) {
                            SpeechUser user = SpeechUser.getUser();
                            user.login(mContext, null, null, initPara, null);
                            IRecognizer.isLogin = true;
                        }

                        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, initPara);
                        MyLog.logD(TAG, "onRecordData initPara = "+initPara);
                        // Full SDK logging to a file is switched on only when the version name
                        // contains the text $(SVNREV); otherwise it is turned off.
                        if (Constants.getVersionName(mContext).contains("$(SVNREV)")) {
                            Setting.showLogcat(true);
                            Setting.saveLogFile(Setting.LOG_LEVEL.all,"/data/data/com.iflytek.xiri/msc.log");
                        } else {
                            Setting.showLogcat(false);
                            Setting.saveLogFile(Setting.LOG_LEVEL.none,"");
                        }
                    }

                    if (mSpeechRecognizer != null) {//如果语音识别类不为空
                        if (!mSpeechRecognizer.isAvaible()) {//如果语音识别类不可用
                            mSpeechRecognizer.cancel();//取消
                        }

                        // REC_PARA reflects the language initMsc just chose, with the device and
                        // auth ids appended.
                        String recognizerParams  = REC_PARA
                                +",dvc="+Constants.getUUID(mContext)
                                +",auth_id="+Constants.getAuthID(mContext);
                        MyLog.logD("GXH", "onRecordData recognizeStream para:"+recognizerParams);
                        // These two options are added after the log line, so the logged parameters
                        // do not show them.
                        recognizerParams = recognizerParams + ",tv_semantic=kcloud,prs=0";
                        // The grammar passed here is the JSON from getGrammar, rebuilt on every
                        // stream open so the installed-app list is current.
                        if(isgame){
                            mSpeechRecognizer.recognizeStream(mRecognizerListener, "games",
                                    recognizerParams, getGrammar(mContext));
                        }else {
                            mSpeechRecognizer.recognizeStream(mRecognizerListener, ENG_NAME,
                                    recognizerParams, getGrammar(mContext));
                        }
                    }
                    // Set even if the recognizer could not be created, so this chunk path never
                    // retries; the next start tries again.
                    mIsMscReady = true;
                }
                // Every chunk after the stream is opened, including the first, is pushed to the
                // recognizer as it arrives.
                if (mSpeechRecognizer != null)
                    mSpeechRecognizer.writeAudio(dataBuffer, 0, length);//写入语音

                 mSaveRecorderlog.writeLog(dataBuffer);
            }

            return 0;
        }

        // A recorder failure is reported as RECORD_ERROR unless the session was cancelled; the
        // recording log is stopped either way.
        public void onError(String error) {
            MyLog.logD(TAG, "onError, mRecStatus=" + mRecStatus);
            if (mRecStatus != CANCELREC) {
                mIXiriRecognizerListener.onError(RECORD_ERROR);
            }

           mSaveRecorderlog.stopLog();

        }

        // End of audio: after commit the stream is closed and the caller is told recognition is in
        // progress; after cancel only the log is stopped.
        public void onDataEnd() {
            MyLog.logD(TAG, "onDataEnd mRecStatus = " + mRecStatus);
            if (mRecStatus != CANCELREC) {
                if(mSpeechRecognizer != null)
                   mSpeechRecognizer.stopListening();
                mIXiriRecognizerListener.onRecognizing();
                mSaveRecorderlog.endLog();
            } else if (mRecStatus == CANCELREC) {
                mSaveRecorderlog.stopLog();
            }

            // Latency timing starts here whatever the status, and the end time is cleared until
            // results or a cancel arrive.
            mMscStartTime = System.currentTimeMillis();
            mMscEndTime = -1;
        }
    };

    //语音识别监听，识别回调接口
    RecognizerListener mRecognizerListener = new RecognizerListener() {

        public void onBeginOfSpeech() {}

        public void onEndOfSpeech() {}

        // Called when the recognizer session finishes; a non-null error ends it as a failure, null
        // as a normal finish.
        public void onEnd(SpeechError error) {
            MyLog.logD(TAG, "onEnd");
            if (error != null && mRecStatus != CANCELREC){
                MyLog.logD(TAG, "recogin onEnd error " + error.getErrorCode()
                        + error.getErrorDesc());
                isSpeak = false;
                int etype = -1;
                // Records the failed session in the recording log with status 0 and no text.
                mSaveRecorderlog.saveLog(0,"","");

                // Codes 10201..10299, 12404 and 10110 are reported as a network error. 10118 is
                // reported as no speech. Any code not listed is reported as a network error, and
                // sent to Collector with etype -1.
                if ((error.getErrorCode() > 10200 && error.getErrorCode() < 10300)
                        || error.getErrorCode() == 12404
                        || error.getErrorCode() == 10110 ) {
                    mIXiriRecognizerListener.onError(NET_ERROR);
                    etype = NET_ERROR;
                } else if(error.getErrorCode() == 10118){
                    mIXiriRecognizerListener.onError(NOSPEAK_ERROR);
                    etype = NOSPEAK_ERROR;
                } else if (error.getErrorCode() == 20001
                        || error.getErrorCode() == 20002
                        || error.getErrorCode() == 20006
                        || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10129
                        || error.getErrorCode() == 20019
                        || error.getErrorCode() == 20008
                        || error.getErrorCode() == 20009) {
                    mIXiriRecognizerListener.onError(NET_ERROR);
                    etype = NET_ERROR;
                } else {
                    // Reached for codes such as 10200 or 10300, since the range test above
                    // excludes both ends; the caller still gets NET_ERROR but etype stays -1.
                    mIXiriRecognizerListener.onError(NET_ERROR);
                }
                // Reports the time since onDataEnd, the chosen error type and the raw code.
                Collector.getInstance().reportMsc(mSessoinId,
                        System.currentTimeMillis() - mMscStartTime, -1, 4369, "error",
                        etype + "", error.getErrorCode() + "");

            } else if (mRecStatus != CANCELREC) {//识别正常结束
                // Normal end: the log is saved with status 1, the last recognized text, and the
                // time from end of audio to first results.
                isSpeak = true;
                if(isSpeak) {
                    long first = mMscEndTime - mMscStartTime;
                    mSaveRecorderlog.saveLog(1,m_NLP,first + "");
                }
            } else if (mRecStatus == CANCELREC){
                mSaveRecorderlog.stopLog();
            }
        }

        // Cancelling still closes the timing window, so the end time is valid for the log.
        public void onCancel() {
            mMscEndTime = System.currentTimeMillis();
        }

        //记录会话id
        public void onEvent(int eventType, int arg1, int arg2, String sessionId) {
            // Each event carries the session id; a null id is stored as "" so reports never get
            // null.
            if (sessionId != null) {
                mSessoinId = sessionId;
                MyLog.logD(TAG, "sid:" + sessionId);
            } else {
                mSessoinId = "";
                MyLog.logE(TAG, "onEvent session id is null.");
            }
        }

        public void onVolumeChanged(int volume) {}

        /**
         * 识别回调结果.
         */
        public void onResults(ArrayList<RecognizerResult> results,
                              boolean isLast) {
            // Marks the end time first, so the normal report's first duration is end of audio to
            // results.
            MyLog.logD(TAG, "onResults results.size=" + results.size());
            mMscEndTime = System.currentTimeMillis();

            // Cleared so the text saved by onEnd belongs to this result and not to an earlier one.
            m_NLP = null;
            if (results.size() > 0) {//获得识别结果
                // Only the first result's text is used.
                String str = results.get(0).text;
                MyLog.logD(TAG, "results str=" + str+" hashcode="+hashCode());
                isSpeak = true;
                m_NLP = str;
                if (mRecStatus != CANCELREC) {
                    // An empty text counts as no speech rather than a result.
                    if ("".equals(str)) {
                        mIXiriRecognizerListener.onError(NOSPEAK_ERROR);
                        Collector.getInstance().reportMsc(mSessoinId,
                                System.currentTimeMillis() - mMscStartTime, -1, 4369,
                                "error", NOSPEAK_ERROR + "", "");
                    } else {
                        mIXiriRecognizerListener.onResult(str);
                        // The second duration runs from mMscEndTime, taken at the top of this
                        // method, to now.
                        Collector.getInstance().reportMsc(mSessoinId, mMscEndTime - mMscStartTime,
                                System.currentTimeMillis() - mMscEndTime, 4369, "normal", "",
                                "");
                    }
                }
            } else {//如果识别结果为空
                // An empty result list is reported as no speech.
                mIXiriRecognizerListener.onError(NOSPEAK_ERROR);//语音识别服务返回结果为空
                Collector.getInstance().reportMsc(mSessoinId,
                        System.currentTimeMillis() - mMscStartTime, -1, 4369, "error",
                        NOSPEAK_ERROR + "", "");
            }
        }
    };

    //初始化
    public TVRecognizer(Context context) {
        // Only stores the context and makes the recording log; the recognizer itself is created
        // lazily on first use.
        mContext = context;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mSaveRecorderlog = new SaveRecorderlog(context);
    }

    /**
     * Resets per-session state, selects and starts a recorder, opens the recording log, and, after
     * the first session, opens the speech stream immediately.
     */
    public void start(IRecognizer.IXiriRecognizerListener l, String text, int type) {
        MyLog.logE("DongleTime","TVRecognizer start()");
        mRecStatus = STARTREC;
        mMscStartTime = -1;
        mMscEndTime = -1;
        mSessoinId = "";
        mConType = type;
        mIXiriRecognizerListener = l;
        mIsWriteFinished = false;
        // A positive type selects the dongle recorder for that type, -123 the custom recorder, and
        // any other value, including 0, the built-in PCM recorder.
        if (type > 0) {
            mRecorder = DongleRecorder.getDongleRecorder(mContext, type);//初始化DongleRecorder
            MyLog.logE("DongleTime","TVRecognizer start() 5");
        }else if(type == -123) {
            mRecorder = CustomXiriRecorder.getInstance(mContext);//初始化CustomXiriRecorder
        }else{
            mRecorder = PcmRecorder.getPcmRecorder(mContext);//初始化PcmRecorder

        }
        // If no recorder is returned, no audio callbacks arrive, so the speech stream opened below
        // receives no data.
        if (mRecorder != null)
        {//如果录音类不为空
            MyLog.logE("DongleTime","TVRecognizer start() 8");
            mRecorder.start(mIRecordListener, true);
            MyLog.logE("DongleTime","TVRecognizer start() 9");
        }
        mRecorderStoped = false;

        // The log is created after the recorder starts, and the first chunk's writeLog relies on
        // it.
        mSaveRecorderlog.createLog(type);

        // Same stream setup as in onRecordData, done here because mIsMscReady stays true after the
        // first session.
        if (mIsMscReady) {
            String top = XiriCore.getInstance(mContext).getTopScene();//获得当前的场景
            boolean isgame = false;//默认不是游戏
            if(top.equals("mahjong") || top.equals("doudizhu"))
                isgame = true;
            XiriCore.getInstance(mContext).setGameScene(isgame);
            initMsc();
            if (mSpeechRecognizer == null) {//初始化语音识别
                String initPara = getInitPara(mContext);
                initPara = initPara
                        + ",dvc="+Constants.getUUID(mContext)
                        + ",uuid="+Constants.getUUID(mContext)
                        + ",auth_id="+Constants.getAuthID(mContext);

                if(!IRecognizer.isLogin) {
                    SpeechUser user = SpeechUser.getUser();
                    user.login(mContext, null, null, initPara, null);
                    IRecognizer.isLogin = true;
                }

                mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, initPara);
                MyLog.logD(TAG, "initPara = "+initPara);
                // This path always turns SDK logging off, unlike the first-chunk path.
                Setting.showLogcat(false);
                Setting.saveLogFile(Setting.LOG_LEVEL.none,"");

            }

            if (mSpeechRecognizer != null) {//如果语音识别类不为空
                if (!mSpeechRecognizer.isAvaible()) {//如果语音识别类不可用
                    mSpeechRecognizer.cancel();//取消
                }
                // The ids are appended only when a UUID exists; this also adds uuid, which the
                // first-chunk path leaves out.
                String recognizerParams = REC_PARA;
                if(Constants.getUUID(mContext)!=null){
                    recognizerParams = recognizerParams
                            +",dvc="+Constants.getUUID(mContext)
                            +",uuid="+Constants.getUUID(mContext)
                            +",auth_id="+Constants.getAuthID(mContext);
                }
                MyLog.logD("GXH", "recognizeStream para:"+recognizerParams);
                recognizerParams = recognizerParams + ",tv_semantic=kcloud,prs=0";
                if(isgame){
                    mSpeechRecognizer.recognizeStream(mRecognizerListener, "games",
                            recognizerParams, getGrammar(mContext));
                }else {
                    mSpeechRecognizer.recognizeStream(mRecognizerListener, ENG_NAME,
                            recognizerParams, getGrammar(mContext));
                }
            }
        }

    }

    /**
     * Asks the recorder to finish rather than stop at once, so remaining audio and onDataEnd still
     * arrive and the stream is closed there.
     */
    public void commit() {
        mRecStatus = COMMITREC;
        if(mRecorder != null && !mRecorderStoped)
            mRecorder.preparestop();
        mRecorderStoped = true;
    }

    /**
     * Sets CANCELREC before stopping anything, so callbacks that fire during the stop are already
     * ignored; the recognizer is cancelled too.
     */
    public void cancel() {
        MyLog.logD(TAG, "cancel()");
        mRecStatus = CANCELREC;
        if(mRecorder != null && !mRecorderStoped)
            mRecorder.stop();
        mRecorderStoped = true;
        if(null != mSpeechRecognizer)
            mSpeechRecognizer.cancel();
    }



    /**
     * ENG_NAME and REC_PARA are rebuilt from the stored language preference on every session.
     * Language 1 or no preference means the default "tv" engine. Languages 2 to 7 use "iat" with
     * an accent. Any other value keeps the previous values.
     */
    private void initMsc(){
        // Read fresh on every stream open, so a language change takes effect at the next session.
        VoiceManager.TTSPreferData preferData = VoiceManager.readPreferences(mContext);
        if(null != preferData){
            if(preferData.language == 1){
                ENG_NAME = "tv";
                REC_PARA ="sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }else if(preferData.language == 2){
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=cantonese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }else if(preferData.language == 3){
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=lmz,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";

            }else if (preferData.language == 4) {
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=dongbeiese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }else if (preferData.language == 5) {
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=henanese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }else if (preferData.language == 6) {
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=changshanese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }else if (preferData.language == 7) {
                ENG_NAME = "iat";
                REC_PARA = "language=zh_cn,accent=shanxinese,domain=iat,sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                        "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
            }
        }else{//默认普通话
            ENG_NAME = "tv";
            REC_PARA ="sch=1,jsorec=0,ptt=0,plain_result=true,app=111,id=11,vad_enable=0," +
                    "vad_timeout=4000,vad_speech_tail=300000,eos=300000,usrid=tv_iflytek_tv3,nlp_type=nlp_tv3";
        }
        // The audio-format option is added only for default-language sessions outside a game, from
        // a dongle or from the custom recorder in format 1; because REC_PARA was just reset, it is
        // never appended twice.
        if(mConType>0 && (preferData == null || preferData.language == 1) && !XiriCore.getInstance(mContext).isInGame()){
                REC_PARA += ",aue=ico;-1";
        }else if(mConType == -123 && (preferData == null || preferData.language == 1)
                && CustomXiriRecorder.getInstance(mContext).getFormat()==1
                    && !XiriCore.getInstance(mContext).isInGame()){
            REC_PARA += ",aue=ico;-1";
        }

    }

    /**
     * Builds the JSON passed as the grammar argument of recognizeStream, carrying the
     * installed-app list and device and version fields.
     */
    private String getGrammar(Context context) {
        JSONObject gobj = new JSONObject();
        try{
            HashMap<String, CustomData> appMap = XiriCore.getInstance(context).getAppMap();
            JSONArray array = new JSONArray();

            // A null app map leaves the list empty rather than failing.
            if(appMap != null){
                Iterator<String> iter = appMap.keySet().iterator();
                while(iter.hasNext()) {
                    JSONObject object = new JSONObject();
                    String key = iter.next();
                    String value = appMap.get(key).getAppName();
                    object.put("name", value);
                    object.put("pkg", key);
                    array.put(object);
                }
            }

            gobj.put("VAF-Cookie", "");
            gobj.put("VAF-Config", "TV_iFLYTEK_Trial");
            // The app list is put in as a JSON string, not as a nested array.
            gobj.put("XIRI2_APP_List", array.toString());

            gobj.put("tvmodel", Constants.getDeviceModel());
            gobj.put("firm", Constants.getChannel(context));
            gobj.put("uuid", Constants.getUUID(context));
            gobj.put("devid" , Constants.getUUID(context));

            gobj.put("appid", APPID);
            gobj.put("version", Constants.getVersionName(mContext));
            gobj.put("versioncode", Constants.getVersionCode(mContext));
            gobj.put("customid", "iflytek");
            gobj.put("callerAppid", APPID);
            gobj.put("fc", Constants.getFirstChannel(context));
            gobj.put("fv", Constants.getFirstVersionName(context));

            MyLog.logD(TAG, "grammar:"+gobj.toString());

            return gobj.toString();
        }catch(JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the grammar is null, and that null is what recognizeStream receives.
        return null;
    }


}

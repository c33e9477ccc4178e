/*
 * Turns speech recognizer events into XiriCore view updates and feedback. Volume status drives the
 * view meter. A final result is parsed through nlpParser with the current token and app map.
 * Record start either starts the karaoke manager or plays a short sound. Failures clear the
 * recording flag and pick a message by error type and view state.
 */
package com.iflytek.xiri;

import com.iflytek.xiri.dongle.DongleManager;

import java.io.IOException;

import tv.yuyin.ai.core.RecognizeListener;
import tv.yuyin.ai.core.XiriRecognizer;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

final class RecognizerCallback implements RecognizeListener {
    final XiriCore owner;

    RecognizerCallback(XiriCore xiricore) {
        super();
        owner = xiricore;
    }

    @Override
    public final void onStatus(int status) {
        owner.view.updateVolume(status);
    }

    @Override
    public final void onResult(String text) {
        Logger.log("Xiri", (new StringBuilder()).append("onResult str=").append(text).toString());
        owner.view.showPrompt();
        int type = XiriCore.getSceneFlag(owner);
        // text is reassigned to the parser's output, so that output, not the raw recognized text,
        // goes to Collector and the view.
        text = owner.nlpParser.parseNlpText(owner.pendingIntent, text, owner.requestToken, owner.appManager.getAppMap(), type, owner.getSceneType(), false);
        Collector.getInstance().setRcUuid(text);
        Logger.log("Xiri", (new StringBuilder()).append("rawtext=").append(text).toString());
        owner.view.showUserText(text);
        owner.ready = false;
    }

    @Override
    public final void onRecordStart() {
        owner.view.showRecognizing();
        // The karaoke path needs all three conditions. karaokeType 1 starts with the dongle's
        // code, 0 starts with -123, and any other type other than -1 starts nothing and plays no
        // sound.
        if (owner.isKaraokeActive() && owner.karaokeManager != null && owner.karaokeType != -1) {
            Logger.log("Xiri", "inKaraoke, do not play dingdong");
            if (owner.karaokeType == 1) {
                int karaokeCode = DongleManager.getInstance().getDongleCode();
                owner.karaokeManager.start(karaokeCode);
            } else if (owner.karaokeType == 0) {
                owner.karaokeManager.start(-123);
            }
        } else {
            Logger.log("Xiri", "play dingdong");
            try {
                // An IOException while opening the asset is swallowed, so a missing file only
                // skips the sound.
                owner.recorderFileManager.playStream(null, owner.context.getAssets().open("stop.pcm"));
            } catch (IOException e) { }
        }
    }

    @Override
    public final void onFailure(int type) {
        RecordStateHelper.setRecording(owner.context, false);
        owner.view.showPrompt();
        if (type == XiriRecognizer.ERROR_LOW_BATTERY) {
            // ready, set by DongleKeyListener.onLowPower, shows the battery message; otherwise the
            // record is stopped. This branch leaves ready unchanged.
            if (owner.ready) {
                owner.showResult("遥控器电量低,请更换电池.", 5);
            } else {
                owner.stopRecord();
            }
        } else {
            // In view state 4096, messages go through showResult; in other states they go through
            // showEnd(4098). PRIORITY_NONE disables XiriCore only outside state 4096.
            if (owner.getViewState() == 4096) {
                if (type == XiriRecognizer.ERROR_NETWORK) {
                    owner.showResult("网络不通畅，请您重试一遍", 5);
                } else if (type == XiriRecognizer.ERROR_RECORDER) {
                    owner.showResult("录音设备不可用", 5);
                }
            } else if (type == XiriRecognizer.ERROR_NETWORK) {
                owner.view.showEnd(4098, "网络不通畅，请您重试一遍");
            } else if (type == XiriRecognizer.ERROR_RECORDER) {
                owner.view.showEnd(4098, "录音设备不可用");
            } else if (type == XiriRecognizer.PRIORITY_NONE) {
                XiriCore.enabled = false;
                owner.showResult("遥控器授权无效，请联系经销商", 5);
            }
            owner.ready = false;
        }
    }
}

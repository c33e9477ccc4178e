/*
 * Routes parsed voice results to the command dispatcher and runs a queue of follow-up messages and
 * scene broadcasts. onEvent first lets voiceState accept or reject the result. It then switches on
 * procType and, for XML results, on eventType to pick the handler. onListResult stores the queue
 * and resets scene tracking. processQueue sends at most one item per call; later sends come from
 * onEnd, onBeginIntent, or QueueTimeoutTask after a broadcast. The shared silent flag lets
 * onIntent start a scene only once per list.
 */
package com.iflytek.xiri;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.ai.appdata.MessageHolder;
import tv.yuyin.ai.appdata.SessionListener;
import tv.yuyin.app.VoiceActionHandler;
import tv.yuyin.util.Logger;

final class RequestDispatcher implements SessionListener {
    final XiriCore owner;

    /**
     * Queue of MessageHolder items set by onListResult. processQueue reads and removes its head,
     * so it needs onListResult to have run first.
     */
    private List pendingList;
    /**
     * A single QueueTimeoutTask is reused for every delay, so removeCallbacks(timeoutTask) cancels
     * whichever timeout is pending.
     */
    private Runnable timeoutTask;

    RequestDispatcher(XiriCore xiricore) {
        super();
        owner = xiricore;
        timeoutTask = new QueueTimeoutTask(this);
    }

    @Override
    public final void onEvent(int procType, int eventType, Object data, String msg) {
        // While voiceState is active, each result is checked. An accepted result stores a code in
        // lastKeyCode and voiceState: eventType for XML results, procType otherwise. A rejected
        // result sets -1 and returns, skipping dispatch and the recording flag.
        if (owner.voiceState.isActive()) {
            if (XiriCore.isResultAccepted(owner, procType, eventType, data, msg)) {
                if (procType == 65537) {
                    owner.lastKeyCode = eventType;
                    owner.voiceState.setState(eventType);
                } else {
                    owner.lastKeyCode = procType;
                    owner.voiceState.setState(procType);
                }
            } else {
                owner.voiceState.setState(-1);
                return;
            }
        }
        // An unlisted procType skips dispatch but still reaches setRecording below.
        switch(procType) {
            case 65537:
                Logger.log("Xiri", "DO_XML");
                // Most eventTypes cast data to Element. 1048871, 1048872 and 1048873 carry a
                // String instead, 1048869 passes an empty string alongside the Element, and any
                // unlisted eventType goes to handleUnknown.
                switch(eventType) {
                    case 65553:
                        owner.commandDispatcher.handleVideo((Element)data);
                        break;
                    case 65557:
                        owner.commandDispatcher.handleApp((Element)data);
                        break;
                    case 65559:
                        owner.commandDispatcher.handleWeather((Element)data);
                        break;
                    case 65558:
                        owner.commandDispatcher.handleStock((Element)data);
                        break;
                    case 65556:
                        owner.commandDispatcher.handleEpg((Element)data);
                        break;
                    case 65555:
                        Logger.log("Xiri", "DO_TVBACK");
                        owner.commandDispatcher.handleTvBack((Element)data);
                        break;
                    case 65554:
                        Logger.log("Xiri", "DO_DO_TVLIVE");
                        owner.commandDispatcher.handleTvLive((Element)data);
                        break;
                    case 65560:
                        owner.commandDispatcher.handleWebsite((Element)data);
                        break;
                    case 65561:
                        owner.commandDispatcher.handleAirControl((Element)data, msg);
                        break;
                    case 1048848:
                        owner.commandDispatcher.handleCinemas((Element)data);
                        break;
                    case 1048849:
                        owner.commandDispatcher.handleDialog((Element)data);
                        break;
                    case 1048856:
                        owner.commandDispatcher.handleFanControl((Element)data, msg);
                        break;
                    case 1048854:
                        owner.commandDispatcher.handleMusic((Element)data);
                        break;
                    case 1048855:
                        owner.commandDispatcher.handleSearch((Element)data);
                        break;
                    case 1048865:
                        owner.commandDispatcher.handleCookBook((Element)data);
                        break;
                    case 1048857:
                        owner.commandDispatcher.handleSystemControl((Element)data);
                        break;
                    case 1048852:
                        owner.commandDispatcher.handleMap((Element)data);
                        break;
                    case 1048867:
                        owner.commandDispatcher.handleKtv((Element)data, msg);
                        break;
                    case 1048870:
                        owner.commandDispatcher.handleVideoFilter((Element)data);
                        break;
                    case 1048851:
                        owner.commandDispatcher.handleTrain((Element)data);
                        break;
                    case 1048868:
                        owner.commandDispatcher.handleSetChannel((Element)data);
                        break;
                    case 1048853:
                        owner.commandDispatcher.handleMerchandise((Element)data);
                        break;
                    case 1048880:
                        owner.commandDispatcher.handleTravel((Element)data);
                        break;
                    case 1048864:
                        owner.commandDispatcher.handleBaike((Element)data);
                        break;
                    case 1048850:
                        owner.commandDispatcher.handleFlight((Element)data);
                        break;
                    case 1048866:
                        owner.commandDispatcher.handlePlayRecord((Element)data);
                        break;
                    case 1048869:
                        owner.commandDispatcher.handleTranslation((Element)data, "");
                        break;
                    case 1048871:
                        owner.commandDispatcher.handleTranslation(null, (String)data);
                        break;
                    case 1048872:
                        owner.commandDispatcher.handleRawText((String)data);
                        break;
                    case 1048873:
                        owner.commandDispatcher.handleCall((String)data);
                        break;
                    default:
                        owner.commandDispatcher.handleUnknown((Element)data);
                        break;
                }
                break;
            case 65540:
                Logger.log("Xiri", "DO_GLOBAL");
                owner.commandDispatcher.handleGlobal((Intent)data);
                break;
            case 65538:
                Logger.log("Xiri", "DO_SCENE");
                // eventTypes 131073, 131074 and 131075 show a fixed hint with code 3; any other
                // eventType passes a null hint and -1.
                if (eventType == 131073) {
                    owner.commandDispatcher.showSceneHint((Intent)data, "请指定快进时长，如“快进3分钟”！", 3);
                    break;
                } else if (eventType == 131074) {
                    owner.commandDispatcher.showSceneHint((Intent)data, "请指定快退时长，如“快退3分钟”！", 3);
                    break;
                } else if (eventType == 131075) {
                    owner.commandDispatcher.showSceneHint((Intent)data, "当前界面暂不支持该功能.", 3);
                    break;
                } else {
                    owner.commandDispatcher.showSceneHint((Intent)data, null, -1);
                    break;
                }
            case 65541:
                Logger.log("Xiri", "DO_DEBUG");
                // eventType is passed on as the command for a new VoiceActionHandler.
                new VoiceActionHandler().dispatchCommand(owner.context, eventType);
                break;
            case 65539:
                Logger.log("Xiri", "DO_LOCAL");
                owner.commandDispatcher.handleLocal((Intent)data);
                break;
            case 65542:
                String saveMsg = (String)data;
                // This case uses the XiriCore instance from getInstance rather than owner, and
                // shows the String in data with code 3.
                XiriCore.getInstance(owner.context).showResult(saveMsg, 3);
                break;
        }
        // Reached after every case, including an unlisted procType; only the rejected-result path
        // above returns before it.
        RecordStateHelper.setRecording(owner.context, true);
    }

    @Override
    public final void onListResult(List list) {
        // The list is stored by reference, so the removals in processQueue act on the same list
        // object that was passed in.
        pendingList = list;
        // Clearing silent re-enables onIntent for this list. sceneList and pendingActions restart
        // so that onBeginIntent tracks packages afresh.
        owner.silent = false;
        owner.sceneList.clear();
        owner.pendingActions = owner.getRawTextApps();
        processQueue();
    }

    public final void processQueue() {
        // Any pending timeout is cancelled first, so this class never has more than one scheduled.
        owner.handler.removeCallbacks(timeoutTask);
        if (pendingList.size() <= 0) {
            return;
        }
        // Only the head is handled per call. Type 1 sends its Message and removes it without a
        // timeout. Types 2 and 3 broadcast the Intent and arm the timeout. With a null handler,
        // message or intent, and for any other what value, the item stays at the head.
        MessageHolder holder = (MessageHolder)pendingList.get(0);
        if (holder.what == 1) {
            Handler holderHandler = holder.handler;
            Message msg = holder.message;
            if ((holderHandler == null) || (msg == null)) {
                Log.e("Xiri", "handler or msg is null");
            } else {
                holderHandler.sendMessage(msg);
                pendingList.remove(0);
            }
        } else {
            if ((holder.what == 2) || (holder.what == 3)) {
                Intent intent = holder.intent;
                if (intent == null) {
                    Log.e("Xiri", "flag_scene intent is null");
                    return;
                }
                owner.context.sendBroadcast(intent);
                pendingList.remove(0);
                // If no session event cancels it within 3000 ms, QueueTimeoutTask sets silent and
                // moves on to the next item.
                owner.handler.postDelayed(timeoutTask, 3000);
            }
        }
    }

    @Override
    public final void onBegin() {
        owner.handler.removeCallbacks(timeoutTask);
    }

    @Override
    public final void onIntent(Intent intent) {
        // Only the first intent after onListResult starts a scene. Setting silent blocks later
        // intents until the next list clears it.
        if (!owner.silent) {
            owner.silent = true;
            onBegin();
            owner.nlpParser.startScene(intent);
        }
    }

    @Override
    public final void onBeginIntent(Intent intent) {
        Log.d("Xiri", (new StringBuilder()).append("unsupportFeedback mRawtextPkgList size:").append(owner.pendingActions.size()).toString());
        String pkg = intent.getStringExtra("_pkg");
        // A package already in sceneList advances the queue at once and is not recorded again.
        for (Iterator iterator = owner.sceneList.iterator(); iterator.hasNext();) {
            String s = (String)iterator.next();
            if (s.equals(pkg)) {
                owner.silent = true;
                onBegin();
                processQueue();
                return;
            }
        }
        // A new package is recorded. If removing it empties pendingActions, the queue advances;
        // e.g. with pendingActions [a, b], a leaves [b] and waits, then b empties it and
        // processQueue runs.
        owner.sceneList.add(pkg);
        if (!TextUtils.isEmpty(pkg) && owner.pendingActions != null && owner.pendingActions.size() > 0) {
            owner.pendingActions.remove(pkg);
            if (owner.pendingActions.size() == 0) {
                owner.silent = true;
                onBegin();
                processQueue();
            }
        }
    }

    @Override
    public final void onEndIntent(Intent intent) {
        // The pending timeout is cancelled before the scene is ended.
        onBegin();
        owner.nlpParser.endScene(intent);
    }

    @Override
    public final void onEnd() {
        processQueue();
    }
}

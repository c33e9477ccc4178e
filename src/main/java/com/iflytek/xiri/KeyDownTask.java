/*
 * Handles one dongle key press for a DongleKeyListener, reaching XiriManager through
 * listener.owner. The voice key records the press time and forwards a key event, mute injects a
 * key through KeyManager, and translate opens TranslateActivity. The device-list, TV power and
 * volume, S1 and AV keys follow one pattern. When the smart-control package is installed, they act
 * directly, either by starting its service or by forwarding key.ordinal() through
 * dongleController. Otherwise they show a recommendation whose callback is one of four
 * ShowDeviceList classes. On one compared channel, either branch acts only when a second package
 * is absent; keys matching no branch do nothing.
 */
package com.iflytek.xiri;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.iflytek.xiri.dongle.DongleKeyDefines;

import tv.yuyin.app.recommend.RecommendManager;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.view.translate.TranslateActivity;

final class KeyDownTask implements Runnable {

    /**
     * The listener is used only to reach its owner manager, which supplies the context, key
     * sending and dongleController.
     */
    final DongleKeyListener listener;
    final DongleKeyDefines key;
    /**
     * Identifies the sending dongle and is passed on with key events and smart-key forwarding.
     */
    final int deviceId;

    KeyDownTask(DongleKeyListener listener, DongleKeyDefines key, int deviceId) {
        this.listener = listener;
        this.key = key;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        if (key == DongleKeyDefines.key_xiri) {
            Logger.debug("DongleTime",
                    "key_xiri keydown time = " + System.currentTimeMillis());
            // Stores elapsedRealtime, the time since boot, which does not move when the wall clock
            // is changed; the log line above uses wall-clock time instead.
            listener.owner.keyDownTime = SystemClock.elapsedRealtime();
            listener.owner.sendKeyEvent(4369, "", deviceId);
        } else if (key == DongleKeyDefines.key_mute) {
            // init is called before sendKey on every press, here and in the AV branch.
            tv.yuyin.remote.KeyManager.init(listener.owner.context);
            tv.yuyin.remote.KeyManager
                    .sendKey(KeyEvent.KEYCODE_VOLUME_MUTE);
        } else if (key == DongleKeyDefines.key_translate) {
            Intent intent = new Intent(listener.owner.context,
                    TranslateActivity.class);
            // NEW_TASK is needed because the manager's context may not be an Activity, and
            // starting an activity from a non-Activity context without it fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listener.owner.context.startActivity(intent);
        } else if (key == DongleKeyDefines.key_showcome) {
            if (tv.yuyin.net.DisplayUtil.isPackageInstalled(
                    listener.owner.context, "tv.yuyin.smartcontrol")) {
                // Off the compared channel the service is always started. On that channel it is
                // started only when the second package is not installed, so with both packages
                // present the press does nothing.
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    Intent intent = new Intent(
                            "com.iflytek.showcome.TV_SERVICE");
                    // setPackage makes the intent explicit, so only the smart-control package's
                    // service receives the command.
                    intent.setPackage("tv.yuyin.smartcontrol");
                    intent.putExtra("cmd", "show_device_list");
                    listener.owner.context.startService(intent);
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(listener.owner.context, "com.iflytek.xiri")) {
                    Intent intent = new Intent(
                            "com.iflytek.showcome.TV_SERVICE");
                    intent.setPackage("tv.yuyin.smartcontrol");
                    intent.putExtra("cmd", "show_device_list");
                    listener.owner.context.startService(intent);
                }
            } else {
                // Without the smart-control package a recommendation is shown instead, under the
                // same channel rule, with ShowDeviceListOne holding this task as its callback.
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListOne(this),
                            "");
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(listener.owner.context, "com.iflytek.xiri")) {
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListOne(this),
                            "");
                }
            }
        } else if (key == DongleKeyDefines.key_tv_power
                || key == DongleKeyDefines.key_tv_volumn_down
                || key == DongleKeyDefines.key_tv_volumn_up) {
            if (tv.yuyin.net.DisplayUtil.isPackageInstalled(
                    listener.owner.context, "tv.yuyin.smartcontrol")) {
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    // What is forwarded is the key's ordinal in DongleKeyDefines, so reordering
                    // that enum changes the values sent.
                    listener.owner.dongleController.sendSmartKey(deviceId,
                            key.ordinal());
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(
                        listener.owner.context, "com.iflytek.xiri")) {
                    listener.owner.dongleController.sendSmartKey(deviceId,
                            key.ordinal());
                }
            } else {
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    // ShowDeviceListTwo is the callback shared by power and volume prompts.
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListTwo(this),
                            "");
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(listener.owner.context, "com.iflytek.xiri")) {
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListTwo(this),
                            "");
                }
            }
        } else if (key == DongleKeyDefines.key_tv_s1) {
            if (tv.yuyin.net.DisplayUtil.isPackageInstalled(
                    listener.owner.context, "tv.yuyin.smartcontrol")) {
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    // S1 uses its own sendSmartKeyS1 call but otherwise the same gating as power
                    // and volume.
                    listener.owner.dongleController.sendSmartKeyS1(deviceId,
                            key.ordinal());
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(
                        listener.owner.context, "com.iflytek.xiri")) {
                    listener.owner.dongleController.sendSmartKeyS1(deviceId,
                            key.ordinal());
                }
            } else {
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    // ShowDeviceListThree is the callback used for S1 prompts.
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控", "超级智控", "tv.yuyin.smartcontrol",
                            "", new ShowDeviceListThree(this), "");
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(listener.owner.context, "com.iflytek.xiri")) {
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控", "超级智控", "tv.yuyin.smartcontrol",
                            "", new ShowDeviceListThree(this), "");
                }
            }
        } else if (key == DongleKeyDefines.key_tv_av) {
            Logger.debug("DongleTime",
                    "key_tv_av keydown time = " + System.currentTimeMillis());
            // Here the channel check comes first: on that channel keycode 178 is injected through
            // KeyManager whether or not the smart-control package is installed.
            if ("iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                Logger.debug("DongleTime", "key_tv_av channel=iflytek-tcl");
                tv.yuyin.remote.KeyManager.init(listener.owner.context);
                tv.yuyin.remote.KeyManager.sendKey(178);
            } else if (DisplayUtil.isPackageInstalled(listener.owner.context, "tv.yuyin.smartcontrol")) {
                // Off that channel an installed smart-control package gets the ordinal directly,
                // with no second-package check.
                listener.owner.dongleController.sendSmartKey(deviceId, key.ordinal());
            } else {
                if (!"iflytek-tcl".equals(ChannelUtil.getChannel(listener.owner.context))) {
                    // ShowDeviceListFour is the callback used for AV prompts.
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListFour(this),
                            "");
                } else if (!tv.yuyin.net.DisplayUtil.isPackageInstalled(listener.owner.context, "com.iflytek.xiri")) {
                    RecommendManager.getInstance(listener.owner.context).showRecommend(
                            "打开超级智控",
                            "超级智控",
                            "tv.yuyin.smartcontrol",
                            "",
                            new ShowDeviceListFour(this),
                            "");
                }
            }
        }
    }
}

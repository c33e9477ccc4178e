package tv.yuyin.remote;

import com.iflytek.xiri.ChannelUtil;

final class HeartbeatTask implements Runnable {

    final CommunicationUnit owner;

    HeartbeatTask(CommunicationUnit owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.send("{\"cmd\":\"test\",\"version\":\"" + ChannelUtil.getVersionName(this.owner.context) + "\"}");
        this.owner.eventHandler.postDelayed(this, 5000);
    }
}

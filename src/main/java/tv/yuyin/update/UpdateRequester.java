/*
 * Builds an update-check query from device and app details and sends it as a GET. Menu requests
 * add prompt=1 and answer through MenuNetCallback. Other requests add prompt=0 and answer through
 * UpdateNetCallback, so each kind reaches its own UpdateCallback method.
 */
package tv.yuyin.update;

import android.content.Context;

import java.net.URLEncoder;

import com.iflytek.xiri.ChannelUtil;

import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

public final class UpdateRequester {
    UpdateCallback callback;
    private final String logTag = "UpdateInfoRequest";
    private HttpCallback normalCallback;
    private HttpCallback menuCallback;
    // tv.yuyin.update.url points the check at another server (e.g. a stand-in on 127.0.0.1).
    private String baseUrl = System.getProperty("tv.yuyin.update.url", "https://up.update.example/check/");

    public UpdateRequester(UpdateCallback updateCallback) {
        this.callback = updateCallback;
        this.normalCallback = new UpdateNetCallback(this);
        this.menuCallback = new MenuNetCallback(this);
    }

    public final void requestUpdate(Context context, boolean isMenuRequest) {
        Logger.debug("UpdateInfoRequest", "getUpInfoFromNet");
        String versionName = ChannelUtil.getVersionName(context);
        // Each value is URL-encoded, and null becomes an empty string. A missing detail therefore
        // still leaves its parameter in the query, such as firm= with nothing after it.
        String encodedVersion = URLEncoder.encode(versionName == null ? "" : versionName);
        int code = ChannelUtil.getVersionCode(context);
        String versionCode;
        // A version code of zero or less is sent as an empty value rather than a number.
        if (code > 0) {
            versionCode = "" + code;
        } else {
            versionCode = "";
        }
        String firm = ChannelUtil.getFirm(context);
        String encodedFirm = URLEncoder.encode(firm == null ? "" : firm);
        String tvModel = ChannelUtil.getTvModel();
        String encodedTvModel = URLEncoder.encode(tvModel == null ? "" : tvModel);
        String uuid = ChannelUtil.getUuid(context);
        String encodedUuid = URLEncoder.encode(uuid == null ? "" : uuid);
        String encodedAppId = URLEncoder.encode(Recognizer.appId == null ? "" : Recognizer.appId);
        // appid and callerAppid both carry Recognizer.appId.
        String encodedCallerAppId = URLEncoder.encode(Recognizer.appId == null ? "" : Recognizer.appId);
        String fc = ChannelUtil.getFc(context);
        String encodedFc = URLEncoder.encode(fc == null ? "" : fc);
        String fv = ChannelUtil.getFv(context);
        String encodedFv = URLEncoder.encode(fv == null ? "" : fv);
        // The parameters keep a fixed order, and customid is a constant value.
        String query = ((((((((("?version=" + encodedVersion) + "&versioncode=" + versionCode) + "&firm=" + encodedFirm) + "&uuid=" + encodedUuid) + "&appid=" + encodedAppId) + "&tvmodel=" + encodedTvModel) + "&callerAppid=" + encodedCallerAppId) + "&customid=examplevendor") + "&fc=" + encodedFc) + "&fv=" + encodedFv;
        // Silent update mode adds silence=1 before the prompt flag is appended.
        if (PluginConfig.getInstance(context).isSilentUpdate()) {
            query = query + "&silence=1";
        }
        HttpRequest httpRequest = new HttpRequest();
        // The logged URL lacks the prompt parameter, which is added only to the request itself.
        Logger.debug("UpdateInfoRequest", "updateUrl:" + this.baseUrl + query);
        if (isMenuRequest) {
            httpRequest.open("GET", (this.baseUrl + query) + "&prompt=1", this.menuCallback);
        } else {
            httpRequest.open("GET", (this.baseUrl + query) + "&prompt=0", this.normalCallback);
        }
        httpRequest.sendBody(null);
    }
}

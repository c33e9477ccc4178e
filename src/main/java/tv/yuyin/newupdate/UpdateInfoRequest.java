/*
 * Sends one GET per call to the update server, with version and device data in the query string,
 * and routes the reply. Automatic checks report to checkNetFinish or checkNetError(false), and
 * user checks report to menuCheckFinish or checkNetError(true). Both listeners are created once in
 * the constructor and reused for every request.
 */
package tv.yuyin.newupdate;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.xiri.Constants;

import java.net.URLEncoder;

import tv.yuyin.recognizer.IRecognizer;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class UpdateInfoRequest {

    private String UPDATE_INFO_URL = "https://update-server.example/check/";
    
    private final String TAG = "UpdateInfoRequest";

    private UpdateEntry.IUpdate mIUpdate;

    public UpdateInfoRequest(UpdateEntry.IUpdate iUpdate) {
        mIUpdate = iUpdate;
        // The listeners are built here, so both exist before requestUpdateInfo can be called.
        mAutoServerListener = new HttpRequest.ServerListener() {
            @Override
            public void onOK(String info) {
                MyLog.logD(TAG, "json:" + info);
                mIUpdate.checkNetFinish(info);
            }

            @Override
            public void onBitmapOK(Bitmap bitmap) {

            }

            @Override
            public void onError() {
                mIUpdate.checkNetError(false);
            }
        };

        mMenuServerListener = new HttpRequest.ServerListener() {
            @Override
            public void onOK(String info) {
                MyLog.logD(TAG, "menu json:" + info);
                mIUpdate.menuCheckFinish(info);
            }

            @Override
            public void onBitmapOK(Bitmap bitmap) {

            }

            @Override
            public void onError() {
                mIUpdate.checkNetError(true);
            }
        };
    }

    public void requestUpdateInfo(Context mContext, boolean isCheckedByUser) {
        MyLog.logD(TAG, "getUpInfoFromNet");
        // 传值，version=XXX&versioncode=XXX&firm=XXX&tvmodel=XXX&uuid=XXX 等
        Context context = mContext;
        String version = Constants.getVersionName(context);
        // Each null value becomes "", so the parameter is still sent, just empty.
        if (version == null)
            version = "";

        int vcode = Constants.getVersionCode(context);
        String versioncode = "";
        // versioncode stays empty when the code is 0 or negative; a code of 57 gives "57".
        if (vcode > 0) {
            versioncode += vcode;
        }

        String firm = Constants.getChannel(context);
        if (firm == null)
            firm = "";

        String tvmodel = Constants.getDeviceModel();
        if (tvmodel == null)
            tvmodel = "";
        String uuid = Constants.getUUID(context);
        if (uuid == null)
            uuid = "";
        String appid = IRecognizer.APPID;
        if (appid == null)
            appid = "";

        // Both appid and callerAppid take the same constant.
        String callerAppid = IRecognizer.APPID;
        if (callerAppid == null)
            callerAppid = "";

        String firstChannel = Constants.getFirstChannel(context);
        if (firstChannel == null)
            firstChannel = "";
        String firstVersion = Constants.getFirstVersionName(context);
        if (firstVersion == null)
            firstVersion = "";
        // String values are URL-encoded, while versioncode holds only digits and is sent as is.
        // The one-argument URLEncoder.encode uses the platform default charset.
        String mStrVersionInfo = "?version=" + URLEncoder.encode(version)
                + "&versioncode=" + versioncode + "&firm="
                + URLEncoder.encode(firm) + "&uuid=" + URLEncoder.encode(uuid)
                + "&appid=" + URLEncoder.encode(appid) + "&tvmodel="
                + URLEncoder.encode(tvmodel) + "&callerAppid="
                + URLEncoder.encode(callerAppid)
                + "&customid=iflytek" + "&fc="
                + URLEncoder.encode(firstChannel) + "&fv="
                + URLEncoder.encode(firstVersion);
        
        // 已安装系统插件时支持静默升级
        if (XiriUtil.apkInstalled(mContext, "com.iflytek.xiri2.system")) {
            // The silence flag is added only when the system plugin package is installed.
            mStrVersionInfo += "&silence=1";
        }
        
        HttpRequest updateRequest = new HttpRequest();
        MyLog.logD(TAG, "updateUrl:"
                + UPDATE_INFO_URL + mStrVersionInfo);

        // The prompt flag and the listener are chosen together, so the reply reaches the matching
        // menu or automatic callback.
        if(isCheckedByUser) {
            updateRequest.open("GET", UPDATE_INFO_URL
                + mStrVersionInfo + "&prompt=1", mMenuServerListener);
        } else {
            updateRequest.open("GET", UPDATE_INFO_URL
                + mStrVersionInfo + "&prompt=0", mAutoServerListener);
        }

        // A GET request carries no body, so null is sent.
        updateRequest.send(null);
    }

    private HttpRequest.ServerListener mAutoServerListener;
    private HttpRequest.ServerListener mMenuServerListener;

}

package com.ralsadex.tvmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLInputSourceSwitchResult;
import com.ralsadex.tvmanager.vo.EnTCLPictureMode;
import com.ralsadex.tvmanager.vo.EpgEventInfo;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/** The TV-manager clients against the "tcl_tv" stand-in; and the Binder form of the same calls. */
@RunWith(RobolectricTestRunner.class)
public class TvServiceClientTest {

    @Test
    public void inputSourceVolumeAndPictureModeGoThroughTheService() {
        ShadowServiceManager.addBinderService("tcl_tv", ITclTvService.class, new TclTvServiceStandIn());
        Application app = RuntimeEnvironment.getApplication();

        TTvCommonManager common = TTvCommonManager.getInstance(app);
        common.setInputSource(EnTCLInputSource.EN_TCL_STORAGE, false);
        assertEquals(EnTCLInputSource.EN_TCL_STORAGE, common.getCurrentInputSource());

        TTvSoundManager.getInstance(app).setVolume(37);
        assertEquals(37, TTvSoundManager.getInstance(app).getVolume());

        TTvPictureManager.getInstance(app).setPictureMode(EnTCLPictureMode.EN_TCL_STANDARD);
        assertEquals(EnTCLPictureMode.EN_TCL_STANDARD, TTvPictureManager.getInstance(app).getPictureMode());
    }

    @Test
    public void failedSourceSwitchReachesTheHandlerAsAFailure() {
        ShadowServiceManager.addBinderService("tcl_tv", ITclTvService.class, new TclTvServiceStandIn());
        Application app = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        TTvManager.getInstance(app).setHandler(handler, 2);
        new InputSourceSwitchCallback(TTvCommonManager.getInstance(app))
                .onSwitch(EnTCLInputSource.EN_TCL_STORAGE, EnTCLInputSourceSwitchResult.EN_TCL_END_FAILED);
        assertTrue(handler.hasMessages(EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_FAILED.ordinal()));
    }

    @Test
    public void proxyAndStubAgreeOnTheWire() throws RemoteException {
        final TclTvServiceStandIn service = new TclTvServiceStandIn();
        // a binder without the local interface: calls are parcelled by the proxy and read by the stub
        ITclTvService remote = ITclTvService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        });
        remote.setInputSource(EnTCLInputSource.EN_TCL_INPUT_SOURCE_ATV, true);
        assertEquals(EnTCLInputSource.EN_TCL_INPUT_SOURCE_ATV, remote.getInputSource());
        remote.setVolume(12);
        assertEquals(12, remote.getVolume());
        assertEquals(true, remote.setAudioMuteEnabled(true));
        assertEquals(true, remote.getAudioMuteEnabled());
    }

    @Test
    public void eventListComesBackThroughTheProxy() throws RemoteException {
        final EpgEventInfo event = new EpgEventInfo();
        event.name = "news";
        final TclTvServiceStandIn service = new TclTvServiceStandIn() {
            @Override
            public List getEventInfo(int programNumber, long eventId, long maxEventTime, int eventMask) {
                return Collections.singletonList(event);
            }
        };
        ITclTvService remote = ITclTvService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        });
        assertEquals("news", ((EpgEventInfo) remote.getEventInfo(1, 0L, 0L, 0).get(0)).name);
    }
}

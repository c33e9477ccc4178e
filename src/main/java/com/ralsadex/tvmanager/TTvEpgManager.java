/*
 * Gives access to the remote TV service's electronic programme guide (EPG) through one shared
 * instance per process. Each remote failure becomes a printed stack trace and a fallback return
 * value, never a thrown error. The constructor takes the service binder from
 * TTvManager.getTvService and registers an inner callback object. When the service reports an EPG
 * update, that callback posts a message to the handler held in slot 0 of the TTvManager singleton.
 * Callers therefore hear of updates only if a handler is in slot 0 when the update arrives.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

import com.ralsadex.tvmanager.listener.DtvEpgUpdateListener;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLEpgDescriptionType;
import com.ralsadex.tvmanager.vo.PresentFollowingEventInfo;

import java.util.ArrayList;

public class TTvEpgManager {
    /**
     * Created by the first getInstance call; the Context from that call is kept for the life of
     * the process.
     */
    private static TTvEpgManager sInstance              = null;
    private ITclTvService mService                      = null;
	private DtvEpgUpdateListener mDtvEpgUpdateListener = null;
	private TVEpgCallBack mTVEpgCallBack = null;
	Context mContext;    
    
    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static TTvEpgManager getInstance(Context param) {
        if (sInstance == null) {
            synchronized (TTvEpgManager.class) {
                if (sInstance == null) {
                    sInstance = new TTvEpgManager(param);
                }
            }
        }
        return sInstance;
    }
    private TTvEpgManager(Context param) {
	    mService = TTvManager.getTvService();
    	mContext = param;
		// The callback is kept in a field so that the registered stub object stays referenced
		// while the service holds it.
		if( mTVEpgCallBack == null )
		{
			try
			{
				mTVEpgCallBack = new TVEpgCallBack();
				mService.registerTvEpgListener(mTVEpgCallBack);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
		}
    }  
   
	/**
	@return 失败:-1 , 当前频道EPG事件数目
	*/	
	public int getEventCount(int channelNum, long baseTime, long endTime) {
		// -1 signals a remote failure, so callers can tell it apart from a channel that has zero
		// events.
		int ret=-1;
		try {
			logd("basetime is "+baseTime+"============================");
			ret = mService.getEventCount(channelNum, baseTime, endTime);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	 /**
	 @return Event list, 失败时返回null
	 */ 
	public ArrayList getEventInfo(int startIndex, long baseTime, long endTime, int maxNum) {
		// Stays null when the remote call throws, so callers must check for null before iterating.
		ArrayList retList = null;
		try {
			logd("basetime is "+baseTime+"============================");
			retList = (ArrayList) mService.getEventInfo(startIndex, baseTime, endTime, maxNum);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	/**
	@brief baseTime 通过Time.toMillis(true)转换后传给服务
	@return 事件描述, 失败时返回null
	*/ 
	public String getEventDescriptor(int bufLen, Time baseTime, EnTCLEpgDescriptionType descriptorType) {
		String ret = null;
		try {
			// With true, Time ignores its own isDst flag and works out daylight saving itself, so
			// the service gets a wall-clock-based millisecond value.
			long temp = baseTime.toMillis(true);
			logd("basetime is "+temp+"============================");
			ret = mService.getEventDescriptor(bufLen, temp, descriptorType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public PresentFollowingEventInfo getPresentFollowingEventInfo(int channelNum, boolean isNext, EnTCLEpgDescriptionType typeForRef) {
		// Starts as an empty object, so a remote failure hands the caller this empty instance
		// rather than null.
		PresentFollowingEventInfo ret = new PresentFollowingEventInfo();
		try {
			ret = mService.getPresentFollowingEventInfo(channelNum, isNext, typeForRef);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean getEpgUpdateStatus() {
		boolean ret=false;
		try {
			ret = mService.getEpgUpdateStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The service invokes this stub on a binder thread; sendMessage moves the work onto the
	 * handler's own thread.
	 */
	class TVEpgCallBack extends ITVEpgCallBack.Stub{

		@Override
		public void onEpgUpdate(int type, int progIndex) throws RemoteException {
			Handler pHandler = null;
			pHandler = TTvManager.getInstance(mContext).getHandler(0);
			if( pHandler != null ){
				Bundle bundle = null;
				bundle =new Bundle();
				Message message =pHandler.obtainMessage(); 
				// Receivers must match on the enum ordinal, so reordering EnTCLCallBackTvStatusMsg
				// changes the code they see. The "reason" and "programIndex" keys are what
				// receivers read.
				message.what=EnTCLCallBackTvStatusMsg.EN_TCL_DTV_EPG_UPDATE.ordinal();
				bundle.putInt("reason", type);
				bundle.putInt("programIndex", progIndex);
				message.setData(bundle);
				pHandler.sendMessage(message);
			}
			// Logs even when no handler is registered, so a dropped update still shows up, with a
			// null handler.
			Log.d("TTvEpgManager", "onEpgUpdate--Handler->"+pHandler+";reason->"+type+";progIndex->"+progIndex);
		}
		
	};
	private static void logd(String msg) {
        Log.d("TTvEpgManager", msg);
    }
	
}

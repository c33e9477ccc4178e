/*
 * Wraps the remote TV service's common-interface module calls in a process-wide singleton. It
 * covers answering and navigating the module's menu, reading its title, subtitle, bottom text and
 * choices, and handling enquiry prompts. Construction fetches the service from TTvManager and
 * registers a TvCamCallBack, which forwards module notifications to TTvManager handler slot 3
 * using the stored context. Each wrapper turns a RemoteException into a stack trace and a default
 * result, so callers cannot tell a failed call from a real default value.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.listener.DtvCamListener;
import com.ralsadex.tvmanager.vo.EnTCLCamNtyType;
import com.ralsadex.tvmanager.vo.EnTCLMmiType;

public class TTvCiManager {
	private static TTvCiManager sInstance = null;

	private static final String TAG = "TTvCiManager";

	private ITclTvService mService;

	Context mContext;

	private TvCamCallBack mTvCamCallBack;

	private DtvCamListener mDtvCamListener;

	/**
	 * Only the first caller's context is kept; later arguments are ignored once the instance
	 * exists.
	 */
	public static TTvCiManager getInstance(Context context) {
		Log.d(TAG, "enter getInstance");
		if (sInstance == null) {
			synchronized (TTvCiManager.class) {
				if (sInstance == null) {
					sInstance = new TTvCiManager(context);
				}
			}
		}
		return sInstance;
	}

	private TTvCiManager(Context context) {
		Log.d(TAG, "enter TTvCiManager");
		mService = TTvManager.getTvService();
		this.mContext = context;
		// The callback is assigned before registration, so if registerTvCamListener throws, the
		// field stays set and nothing retries the registration.
		if (mTvCamCallBack == null) {
			try {
				mTvCamCallBack = new TvCamCallBack(this);
				mService.registerTvCamListener(mTvCamCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	public void answerMenu(short answer) {
		Log.d(TAG, "enter answerMenu");
		try {
			mService.answerMenu(answer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void enterMenu() {
		Log.d(TAG, "enter enterMenu");
		try {
			mService.enterMenu();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isDataExisted() {
		// On a remote failure this reports true, the opposite default of isCAMInserted below.
		boolean flag = true;
		try {
			flag = mService.isDataExisted();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public EnTCLMmiType getMmiType() {
		EnTCLMmiType type = null;
		try {
			type = mService.getMmiType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * If the service value is wider than short, the cast keeps only its low 16 bits, so 40000
	 * would come back as -25536; getMenuChoiceNumber and getEnqAnsLength narrow the same way.
	 */
	public short getMenuTitleLength() {
		short length = 0;
		try {
			length = (short) mService.getMenuTitleLength();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return length;
	}

	public String getMenuTitleString() {
		String menuTitle = "";
		try {
			menuTitle = mService.getMenuTitleString();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return menuTitle;
	}

	public int getMenuSubtitleLength() {
		int length = 0;
		try {
			length = mService.getMenuSubtitleLength();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return length;
	}

	public String getMenuSubtitleString() {
		String menuSubTitle = "";
		try {
			menuSubTitle = mService.getMenuSubtitleString();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return menuSubTitle;
	}

	public int getMenuBottomLength() {
		int length = 0;
		try {
			length = mService.getMenuBottomLength();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return length;
	}

	public String getMenuBottomString() {
		String bottomString = "";
		try {
			bottomString = mService.getMenuBottomString();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return bottomString;
	}

	public short getMenuChoiceNumber() {
		short menuChoiceNumber = 0;
		try {
			menuChoiceNumber = (short) mService.getMenuChoiceNumber();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return menuChoiceNumber;
	}

	/**
	 * selectionNumber is passed to the service unchanged; no range test against
	 * getMenuChoiceNumber happens here.
	 */
	public String getMenuSelectionString(int selectionNumber) {
		String menuSelectionString = "";
		try {
			menuSelectionString = mService
					.getMenuSelectionString(selectionNumber);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return menuSelectionString;
	}

	public String getEnqString() {
		String enqString = "";
		try {
			enqString = mService.getEnqString();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return enqString;
	}

	public boolean answerEnq(String ansLen) {
		// A remote failure returns true, because flag starts true and is never overwritten.
		boolean flag = true;
		try {
			flag = mService.answerEnq(ansLen);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public short getEnqAnsLength() {
		short length = 0;
		try {
			length = (short) mService.getEnqAnsLength();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return length;
	}

	public void backMenu() {
		try {
			mService.backMenu();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isCAMInserted() {
		boolean flag = false;
		try {
			flag = mService.isCAMInserted();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "enter getCardState=====" + flag);
		return flag;
	}

	/**
	 * Returns null on remote failure, as getMmiType does, so callers must check before switching
	 * on the result.
	 */
	public EnTCLCamNtyType getCamNtyType() {
		EnTCLCamNtyType type = null;
		try {
			type = mService.getCamNtyType();
		} catch (RemoteException e) {

			e.printStackTrace();
		}
		return type;
	}

	public void close() {
		try {
			mService.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}

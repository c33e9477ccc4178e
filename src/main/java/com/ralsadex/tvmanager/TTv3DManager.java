package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCL3DAspectRatio;
import com.ralsadex.tvmanager.vo.EnTCL3DColorTemperature;
import com.ralsadex.tvmanager.vo.EnTCL3DPictureMode;
import com.ralsadex.tvmanager.vo.EnTCL3DVideo3DTo2D;
import com.ralsadex.tvmanager.vo.EnTCL3DVideoDisplayFormat;

/**
 * Thin wrapper over ITclTvService for 3D picture settings. Every call forwards to the service and,
 * if it throws RemoteException, prints the stack trace and returns a fixed fallback value instead
 * of propagating the error.
 */
public class TTv3DManager{
	private  static final String TAG = "TTv3DManager";
	private static TTv3DManager sInstance = null;
	private ITclTvService mService = null;
	private Context mContext = null;
	
	/**
	 * The service reference is fetched once here and reused by every method, so the wrapper never
	 * fetches it again later.
	 */
	private TTv3DManager(Context mContext){
		mService = TTvManager.getTvService();
		this.mContext = mContext;
	}
	
	/**
	 * Only the context from the first call is stored; context arguments on later calls are ignored
	 * because the existing instance is returned.
	 */
	public static TTv3DManager getInstance(Context mContext){
		if(sInstance == null){
			synchronized(TTv3DManager.class){
				if(sInstance == null){
					sInstance = new TTv3DManager(mContext);
				}
			}
		}
		return sInstance;
		
	}
	
	/**
	 * <p>Description:Set the display format,call this method to set display format.</p>
	 * @param displayFormat Display format
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean setDisplayFormat(EnTCL3DVideoDisplayFormat displayFormat) {
		// Stays false when the remote call throws, so a failed call and a rejected setting look
		// the same to the caller.
		boolean result = false;
		try {
			result = mService.setDisplayFormat(displayFormat);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 * <p>Description:Get current display format.</p>
	 * @return Current display format.
	 */
	public EnTCL3DVideoDisplayFormat getDisplayFormat() {
		// On RemoteException the caller gets EN_TCL_3D_NONE, which cannot be told apart from a
		// genuine "no 3D format" reply.
		EnTCL3DVideoDisplayFormat result = EnTCL3DVideoDisplayFormat.EN_TCL_3D_NONE;
		try {
			 result = mService.getDisplayFormat();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	 }
	 

	/**
	 * <p>Description:Set 3DTo2D mode,call this method to set 3D to 2D mode.</p>
	 * @param threeDto2Dmode 3D to 2D mode
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DTo2D(EnTCL3DVideo3DTo2D threeDto2Dmode) {
	
		boolean result = false;
		try {
			result = mService.set3DTo2D(threeDto2Dmode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	/**
	 * <p>Description:Get 3DTo2D mode.</p>
	 * @return 3D to 2D mode.
	 */
	public EnTCL3DVideo3DTo2D getDisplay3DTo2DMode() {
		// Falls back to EN_TCL_3DTO2D_OFF when the remote call throws.
		EnTCL3DVideo3DTo2D result = EnTCL3DVideo3DTo2D.EN_TCL_3DTO2D_OFF;
		try {
			result = mService.getDisplay3DTo2DMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
		 
	}
	
	

	/**
	 * <p>Description:Set 3D depth mode.</p>
	 * @param depMode 3D depth 
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DDepthMode(int depMode) {
		boolean result = false;
		try {
			result = mService.set3DDepthMode(depMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>Description:Get 3D depth mode.</p>
	 * @return 3D depth mode.
	 */
	public int get3DDepthMode() {
		// Falls back to 0 when the remote call throws; 0 may also be a real depth value returned
		// by the service.
		int result = 0;
		try {
			result = mService.get3DDepthMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	/**
	 * <p>Description:Set 3DOutput aspect mode.</p>
	 * @param aspMode 3D Output aspect mode
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DOutputAspectMode(EnTCL3DAspectRatio aspMode) {

		boolean result = false;
		try {
			result = mService.set3DOutputAspectMode(aspMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * <p>Description:Get 3DOutput aspect mode.</p>
	 * @return 3D Output aspect mode.
	 */
	public EnTCL3DAspectRatio get3DOutputAspectMode() {
		// Falls back to EN_TCL_3D_16X9 when the remote call throws.
		EnTCL3DAspectRatio result = EnTCL3DAspectRatio.EN_TCL_3D_16X9;
		try {
			result = mService.get3DOutputAspectMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * <p>Description:Set 3D picture mode.</p>
	 * @param picMode 3D picture mode
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DPictureMode(EnTCL3DPictureMode picMode) {
		
		boolean result = false;
		try {
			result = mService.set3DPictureMode(picMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * <p>Description:Get 3D picture mode.</p>
	 * @return 3D picture mode.
	 */
	public EnTCL3DPictureMode get3DPictureMode() {
		// Falls back to EN_TCL_3D_STANDARD when the remote call throws.
		EnTCL3DPictureMode result = EnTCL3DPictureMode.EN_TCL_3D_STANDARD;
		try {
			result = mService.get3DPictureMode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	 /**
	 * <p>Description:Set 3D Brightness value.</p>
	 * @param bright 3D Brightness value
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DBrightness(int bright) {
	
		boolean result = false;
		try {
			result = mService.set3DBrightness(bright);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>Description:Get 3D Brightness value.</p>
	 * @return 3D Brightness value
	 */
	public int get3DBrightness() {
		// Falls back to 50 when the remote call throws; contrast and saturation use the same
		// fallback.
		int result = 50;
		try {
			result = mService.get3DBrightness();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same forwarding pattern as set3DBrightness: false if the remote call throws.
	 */
	public boolean set3DContrast(int contrast) {
		boolean result = false;
		try {
			result = mService.set3DContrast(contrast);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int get3DContrast() {
		int result = 50;
		try {
			result = mService.get3DContrast();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;

	}

	public boolean set3DSaturation(int saturation) {
		boolean result = false;
		try {
			result = mService.set3DSaturation(saturation);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int get3DSaturation() {
		int result = 50;
		try {
			result = mService.get3DSaturation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	/**
	 * <p>Description:Set 3D color temperature.</p>
	 * @param colorTemp 3D color temperature
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean set3DColorTemperature(EnTCL3DColorTemperature colorTemp) {
		boolean result = false;
		try {
			result = mService.set3DColorTemperature(colorTemp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>Description:Get 3D color temperature.</p>
	 * @return 3D color temperature
	 */
	public EnTCL3DColorTemperature get3DColorTemperature() {
		// Falls back to EN_TCL_3D_STANDARD when the remote call throws.
		EnTCL3DColorTemperature result = EnTCL3DColorTemperature.EN_TCL_3D_STANDARD;
		try {
			result = mService.get3DColorTemperature();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * <p>Description:Set self adaptive detect mode.</p>
	 * @param bEnable Self adaptive detect mode
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean setSelfAdaptiveDetect(boolean bEnable) {
		
		boolean result = false;
		try {
			result = mService.setSelfAdaptiveDetect(bEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * <p>Description:Get self adaptive detect mode.</p>
	 * @return Self adaptive detect mode.
	 */
	public boolean getSelfAdaptiveDetect() {
		
		// Falls back to false (detection off) when the remote call throws.
		boolean result = false;
		try {
			result = mService.getSelfAdaptiveDetect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	/**
	 * <p>Description:Get all support 3D display format of current video.</p>
	 * @return All support 3D display format of current video.
	 */
	public boolean[] getSupportable3DDisplayFormatOfCurrentVideo() {
		
		// When the remote call throws, callers get a zero-length array rather than null.
		boolean[] result = new  boolean[0];
		try {
			result = mService.getSupportable3DDisplayFormatOfCurrentVideo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>Description:Get 3D display format of current video.</p>
	 * @return 3D display format of current video.
	 */
	public EnTCL3DVideoDisplayFormat get3DDisplayFormatOfCurrentVideo() {
		// On RemoteException this returns EN_TCL_3D_NONE, the same value as a 2D source.
		EnTCL3DVideoDisplayFormat result = EnTCL3DVideoDisplayFormat.EN_TCL_3D_NONE;
		try {
			result = mService.get3DDisplayFormatOfCurrentVideo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	 
	}
	

	/**
	 * <p>Description:Set 3D viewing left right view switch.</p>
	 * @param bEnable Enable switch.
	 * @return If this method is sucessful, return true. Otherwise, return false.
	 */
	public boolean setLrViewSwitch(boolean bEnable) {
		boolean result = false;
		try {
			result = mService.setLrViewSwitch(bEnable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>Description:Get 3D viewing left right view switch.</p>
	 * @return 3D viewing left right view switch.
	 */
	public boolean getLrViewSwitch() {
		// Falls back to false (no left/right swap) when the remote call throws.
		boolean result = false;
		try {
			result = mService.getLrViewSwitch();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}
	

}

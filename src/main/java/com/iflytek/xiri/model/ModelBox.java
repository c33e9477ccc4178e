/*
 * Lazily created singleton that detects the device model once, in its constructor, and caches it
 * for getModel. Detection runs the chain android model, then public key, then special app.
 */
package com.iflytek.xiri.model;

import android.content.Context;

public class ModelBox {
	private static ModelBox mModelBox = null;
	/**
	 * Overwritten on every getModelBoxInstance call, but only the context present when the
	 * instance is first built is used for detection.
	 */
	private static Context mContext = null;
	private String mModel = null;

	public static ModelBox getModelBoxInstance(Context context) {
		// Must be set before construction, because the private constructor reads this static
		// field.
		mContext = context;
		if (mModelBox == null)
			mModelBox = new ModelBox();
		return mModelBox;
	}

	private ModelBox() {
		BaseCheckModelMethod baseCheckModelMethod = new CheckMedolViaPublicKey();
		BaseCheckModelMethod androidModelMethod = new CheckMedolViaAndroidModel();
		BaseCheckModelMethod specialAppMethod = new CheckMedolViaSpecialApp();
		// The model-string detector is the chain head. On failure it falls to
		// CheckMedolViaPublicKey, which in turn falls to the installed-app detector.
		androidModelMethod.setCheckModelMethod(baseCheckModelMethod);
		baseCheckModelMethod.setCheckModelMethod(specialAppMethod);
		// Stays null if no detector in the chain finds a model.
		mModel = androidModelMethod.getModel(mContext);
	}

	public String getModel() {
		return mModel;
	}
}

/*
 * Base link of a chain of device-model detectors, where each link may hand the lookup to the next
 * one.
 */
package com.iflytek.xiri.model;

import android.content.Context;

public abstract class BaseCheckModelMethod {
	/**
	 * Next detector to try when this one finds no model; null ends the chain.
	 */
	protected BaseCheckModelMethod nextCheckModelMethod = null;

	protected void setCheckModelMethod(BaseCheckModelMethod checkModelMethod) {
		nextCheckModelMethod = checkModelMethod;
	}
	
	public abstract String getModel(Context mContext);
}

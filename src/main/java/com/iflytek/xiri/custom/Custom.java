package com.iflytek.xiri.custom;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Base of the customer layer's service: it runs the customer's onInit when the service is
 * created, and hands out the customer's views through ViewFacotry.
 */
public abstract class Custom extends Service {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
		onInit(this);
	}

	protected abstract void onInit(Context context);

	/** The customer's view for the given listener type, or null when none is made for it. */
	public static Object getView(Class<?> listener) {
		try {
			Class<?> c = Custom.class.getClassLoader().loadClass("com.iflytek.xiri.custom.ViewFacotry");
			Method method = c.getMethod("creatView", Class.class, Context.class);
			return method.invoke(null, listener, sContext);
		} catch (Exception e) {
			Log.d("Custom", "no view for " + listener.getName());
			return null;
		}
	}
}

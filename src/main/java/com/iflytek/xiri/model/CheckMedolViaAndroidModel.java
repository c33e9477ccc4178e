/*
 * Works out a device brand tag from the Android model string by looking it up in a fixed table of
 * model keys. The constructor fills the table once. getModel scans it and, when nothing matches,
 * hands the lookup to the next detector in the chain, or returns null at the end of the chain.
 */
package com.iflytek.xiri.model;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.yuyin.utility.MyLog;

public class CheckMedolViaAndroidModel extends BaseCheckModelMethod {

	/**
	 * Model keys mapped to brand tags; several keys share a tag, e.g. "KBE", "KIUI", "GREAT" and
	 * "ATM7039S" all give "kaiboer".
	 */
	private HashMap<String, String> modelMap = null;
	/**
	 * Tag of the best partial match found so far, taken from the longest key contained in the
	 * model.
	 */
	private String probableResult = null;

	public CheckMedolViaAndroidModel() {
		modelMap = new HashMap<String, String>();
		modelMap.put("Letv", "letv");
		modelMap.put("TCL", "tcl");
		modelMap.put("BSL", "bsl");
		modelMap.put("HIMEDIA", "himedia");
		modelMap.put("GIEC", "giec");


		modelMap.put("INPHIC", "inphic");
		modelMap.put("Kaiboer", "kaiboer");
		modelMap.put("KBE", "kaiboer");
		modelMap.put("KIUI","kaiboer");
		modelMap.put("GREAT","kaiboer");
		modelMap.put("ATM7039S", "kaiboer");
		modelMap.put("Haier", "haier");
    

		modelMap.put("MOOKA", "haier");
		modelMap.put("MagicBox", "tmall");
		modelMap.put("DIYOMATE", "diyomate");
		modelMap.put("XMATE","diyomate");

		modelMap.put("Skyworth", "skyworth");
		modelMap.put("PULIER", "pulier");
		modelMap.put("Hisense", "hisense");
		modelMap.put("IDER", "ider");
		modelMap.put("AQUOS", "aquos");
		modelMap.put("iflybox", "iflybox");
		modelMap.put("iFlyBox_V01", "iflybox_v01");

		modelMap.put("Showcome_ebox", "ebox");
       	modelMap.put("hola android projector", "jmgo");
       	modelMap.put("MStar Google TV", "gimi");
		modelMap.put("PPTV43P", "pptv43p");
		modelMap.put("VSOON", "iflybox_v01");
		modelMap.put("Skyworth 8S61 14K", "skyworth-kukai");// kukai
		modelMap.put("Skyworth 8A16 K1", "skyworth-kukai");
		modelMap.put("Skyworth 8S26 14U", "skyworth-kukai");
		modelMap.put("YNH3","ynh3");
		modelMap.put("rtd298x_tv001","rtd298x_tv001");
		modelMap.put("rk312x","rk312x");
	}

	@Override
	public String getModel(Context mContext) {
		MyLog.logD("BaseCheckModelMethod", "CheckMedolByAndroidModel");
		// The model and each key are both lowercased before comparing, so the case used in the
		// table does not matter.
		String model = android.os.Build.MODEL.toLowerCase();
		MyLog.logE("BaseCheckModelMethod", "android.os.Build.MODEL = " + model);
		// An exact match returns at once. Otherwise the longest key contained in the model wins.
		int probableLength = -1;
		// HashMap order is unspecified. It only decides the result when two contained keys have
		// the same length, because the first one met wins under the strict greater-than test.
		Iterator<?> iter = modelMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String modeltemp = (String) entry.getKey();
			if (model.equals(modeltemp.toLowerCase())) {
				MyLog.logD("BaseCheckModelMethod",
						"Matched By AndroidModel:" + ((String) entry.getValue()));
				return (String) entry.getValue();
			} else if (model.contains(modeltemp.toLowerCase()) && modeltemp.length() > probableLength) {
				probableLength = modeltemp.length();
				probableResult = (String) entry.getValue();
			}
		}

		// A partial match is preferred over asking the next detector; only with no match at all
		// does the chain continue.
		if (probableResult != null) {
			return probableResult;
		} else if (nextCheckModelMethod != null) {
			return nextCheckModelMethod.getModel(mContext);
		} else {
			return null;
		}
	}
}

/*
 * Maps the lower-cased Build.MODEL string to a vendor label using a table of model keys compared
 * case-insensitively. A model equal to a key returns that key's label at once. Otherwise the
 * longest key contained in the model decides the label. Only when neither kind of match exists is
 * the next detector in the chain asked, and with no next detector the result is null.
 */
package com.iflytek.xiri.detect;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import tv.yuyin.net.Logger;

public final class ModelDetector extends DeviceDetector
{
  /**
   * Keys are model names or fragments in mixed case; values are vendor labels, and several keys
   * may share one label.
   */
  private HashMap<String, String> modelMap = new HashMap<>();
  private String partialMatch = null;
  
  public ModelDetector()
  {
    this.modelMap.put("Letv", "letv");
    this.modelMap.put("TCL", "tcl");
    this.modelMap.put("BSL", "bsl");
    this.modelMap.put("HIMEDIA", "himedia");
    this.modelMap.put("GIEC", "giec");
    this.modelMap.put("INPHIC", "inphic");
    this.modelMap.put("Kaiboer", "kaiboer");
    this.modelMap.put("KBE", "kaiboer");
    this.modelMap.put("KIUI", "kaiboer");
    this.modelMap.put("GREAT", "kaiboer");
    this.modelMap.put("ATM7039S", "kaiboer");
    this.modelMap.put("Haier", "haier");
    this.modelMap.put("MOOKA", "haier");
    this.modelMap.put("MagicBox", "tmall");
    this.modelMap.put("DIYOMATE", "diyomate");
    this.modelMap.put("XMATE", "diyomate");
    this.modelMap.put("Skyworth", "skyworth");
    this.modelMap.put("PULIER", "pulier");
    this.modelMap.put("Hisense", "hisense");
    this.modelMap.put("IDER", "ider");
    this.modelMap.put("AQUOS", "aquos");
    this.modelMap.put("iflybox", "iflybox");
    this.modelMap.put("iFlyBox_V01", "iflybox_v01");
    this.modelMap.put("iFlyBox_V02", "iflybox_v01");
    this.modelMap.put("Showcome_ebox", "ebox");
    this.modelMap.put("hola android projector", "jmgo");
    this.modelMap.put("MStar Google TV", "gimi");
    this.modelMap.put("PPTV43P", "pptv43p");
    this.modelMap.put("VSOON", "iflybox_v01");
    // These longer keys outrank the shorter Skyworth key when a model contains both: for model
    // "skyworth 8s61 14k xyz", "skyworth" (8 chars) and "skyworth 8s61 14k" (17 chars) both match,
    // so skyworth-kukai wins.
    this.modelMap.put("Skyworth 8S61 14K", "skyworth-kukai");
    this.modelMap.put("Skyworth 8A16 K1", "skyworth-kukai");
    this.modelMap.put("Skyworth 8S26 14U", "skyworth-kukai");
    this.modelMap.put("YNH3", "ynh3");
    this.modelMap.put("rtd298x_tv001", "rtd298x_tv001");
    this.modelMap.put("rk312x", "rk312x");
    this.modelMap.put("AOSP on p200", "aosp_on_p200");
    this.modelMap.put("EC6108V9_pub_gdydx", "ec6108v9_pub_gdydx");
    this.modelMap.put("BRAVIA 4K 2015", "sony");
    this.modelMap.put("Skyworth 9R57 S9A", "skyworth_9r57");
    this.modelMap.put("LS55H310G", "haier_LS55H310G");
    this.modelMap.put("ChangHong Android TV", "changhong_androidtv");
    this.modelMap.put("VIDAA_TV", "hisense_vidaa");
    this.modelMap.put("Skyworth 8S79 G6", "skyworth_9r57");
    this.modelMap.put("BAOFENG_TV MST_6A338", "baofeng");
    this.modelMap.put("V50S", "can");
  }
  
  @Override
  public final String resolveDevice(Context context)
  {
    Logger.debug("BaseCheckModelMethod", "CheckMedolByAndroidModel");
    // Lower-cased with the default locale; each key is lowered the same way before comparing.
    String model = Build.MODEL.toLowerCase();
    Logger.error("BaseCheckModelMethod", "android.os.Build.MODEL = " + model);
    // An exact match is returned at once; a model that only contains a key keeps the longest such key as a fallback
    int partialLength = -1;
    for (Map.Entry<String, String> entry : this.modelMap.entrySet())
    {
      String key = entry.getKey();
      if (model.equals(key.toLowerCase()))
      {
        Logger.debug("BaseCheckModelMethod", "Matched By AndroidModel:" + entry.getValue());
        return entry.getValue();
      }
      // Strict greater-than means that among contained keys of equal length, the first one met in
      // HashMap iteration order is kept.
      if (model.contains(key.toLowerCase()) && key.length() > partialLength) {
        partialLength = key.length();
        this.partialMatch = entry.getValue();
      }
    }
    if (this.partialMatch != null)
    {
      Logger.debug("BaseCheckModelMethod", "res:" + this.partialMatch);
      return this.partialMatch;
    }
    if (this.next != null)
    {
      // The next detector is called twice, once for the log line and once for the returned value,
      // so its lookups run twice.
      Logger.debug("BaseCheckModelMethod", "res1:" + this.next.resolveDevice(context));
      return this.next.resolveDevice(context);
    }
    return null;
  }
}

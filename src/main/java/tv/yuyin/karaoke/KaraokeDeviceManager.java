/*
 * Chooses the karaoke playback device and keeps the choice in the DeviceSetting preferences.
 * refreshDevices reads the playback lines of the ALSA pcm list, whose path can be overridden by
 * the tv.yuyin.asound property, and takes the first line matching a known keyword as the USB
 * device. It then reconciles that device with the saved curDev entry; selectDevice can override
 * the result. A listener on two system packages reruns the refresh with plugin priority whenever
 * either one is installed or removed. The static findUsbDevice path looks for a USB capture device
 * for recording, independently of the selection.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.xiri.AppChangeListener;
import com.iflytek.xiri.AppChangeRegistry;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.yuyin.util.Logger;

public final class KaraokeDeviceManager {

  private static KaraokeDeviceManager instance = null;

  private Context context;

  private AudioDevice selectedDevice = null;

  private AudioDevice usbDevice = null;

  /**
   * Matched case-sensitively with contains. The keyword order only decides which keyword matches;
   * the first playback line containing any keyword becomes the USB device.
   */
  private static List deviceKeywords = new ArrayList() {
    {
      add("XSS-1000");
      add("XY-4");
      add("HM8110");
      add("DW135");
      add("KARAOKE");
      add("K-USB");
      add("VT21");
      add("XY-7");
      add("USB");
    }
  };

  private AppChangeListener pluginListener = null;

  final void refreshDevices(boolean isPluginEvent) {
    selectedDevice = null;
    usbDevice = null;
    List playbacks = listPlaybackDevices();
    // The empty entry never matches a keyword, but it makes a saved empty curDev count as still
    // listed in the check below.
    playbacks.add(""); // 所有设备都没有，使用默认播放设备
    for (Iterator it = playbacks.iterator(); it.hasNext();) {
      String line = ((String) it.next());
      if (usbDevice != null)
        break;
      for (Iterator itNeedle = deviceKeywords.iterator(); itNeedle.hasNext();) {
        String needle = ((String) itNeedle.next());
        if (line.contains(needle)) {
          try {
            // If parsing the line throws, usbDevice stays null and scanning moves on to the next
            // line.
            usbDevice = new AudioDevice(line);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
      }
    }
    if (usbDevice == null) {
      try {
        selectedDevice = new AudioDevice("");
      } catch (Exception e) {
        e.printStackTrace();
      }
      saveSelection(selectedDevice);
    } else {
      SharedPreferences sharedPref = context.getSharedPreferences("DeviceSetting",
          Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
      String lastDevice = sharedPref.getString("curDev", null);
      // The USB device wins if nothing was saved, the saved line is no longer listed, the refresh
      // comes from a plugin event, or the saved line names another non-empty device. Only a saved
      // empty line or the USB line itself is kept. For example, a saved default (empty) choice
      // survives a USB device appearing.
      if (lastDevice == null || !playbacks.contains(lastDevice) || isPluginEvent)
        selectedDevice = usbDevice;
      else if (!lastDevice.equals("") && !lastDevice.equals(usbDevice.line)) {
        selectedDevice = usbDevice;
      } else {
        try {
          selectedDevice = new AudioDevice(lastDevice); // 用户选择了某个设备，尊重用户选择
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      saveSelection(selectedDevice);
    }
  }

  /**
   * curDev is always written, but curCard and curDevice only for a non-empty line, so choosing the
   * default leaves the previous card numbers stored. commit writes synchronously.
   */
  private void saveSelection(AudioDevice selectedDevice) {
    SharedPreferences sharedPref = context.getSharedPreferences("DeviceSetting",
        Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putString("curDev", selectedDevice.getLine());
    if (!TextUtils.isEmpty(selectedDevice.getLine())) {
      editor.putInt("curCard", selectedDevice.getCard());
      editor.putInt("curDevice", selectedDevice.getDevice());
    }
    editor.commit();
  }

  private KaraokeDeviceManager(Context context) {
    this.context = context;
    refreshDevices(false);
  }

  /**
   * Created lazily; later calls ignore their context and return the first instance.
   */
  public static KaraokeDeviceManager getInstance(Context context) {
    if (instance == null)
      instance = new KaraokeDeviceManager(context);
    return instance;
  }

  /**
   * Returns an empty list without reading the pcm file when neither system package is installed.
   */
  private List listPlaybackDevices() {
    List ret = new ArrayList();
    PackageInfo pkginfo = null;
    PackageManager localPackageManager = context.getPackageManager();
    try {
      pkginfo = localPackageManager.getPackageInfo("com.iflytek.xiri2.system", 0);
    } catch (Exception e) {
      try {
        pkginfo = localPackageManager.getPackageInfo("tv.yuyin.system", 0);
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    // Registered once per manager, on the first listing, with both flag values for each of the two
    // packages.
    if (null == pluginListener) {
      pluginListener = new PluginInstallListener(this);
      AppChangeRegistry.addAppListener("com.iflytek.xiri2.system", true, pluginListener, false);
      AppChangeRegistry.addAppListener("com.iflytek.xiri2.system", false, pluginListener, false);
      AppChangeRegistry.addAppListener("tv.yuyin.system", true, pluginListener, false);
      AppChangeRegistry.addAppListener("tv.yuyin.system", false, pluginListener, false);
    }
    if (pkginfo != null)
      try {
        // The property value is used as a directory prefix, so it needs a trailing slash.
        FileReader fr = new FileReader(System.getProperty("tv.yuyin.asound", "/proc/asound/") + "pcm");
        BufferedReader reader = new BufferedReader(fr);
        String line = null;
        while ((line = reader.readLine()) != null) {
          if (line.contains("playback"))
            ret.add(line);
        }
        reader.close();
        fr.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    return ret;
  }

  /**
   * true selects the USB device from the last refresh, and false selects the default empty-line
   * device; either choice is saved.
   */
  public final void selectDevice(boolean isUSB) {
    if (isUSB) {
      selectedDevice = usbDevice;
    } else {
      try {
        selectedDevice = new AudioDevice("");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    AudioDevice d = selectedDevice;
    Logger.debug("KaraokeDeviceManager", "save new Device: " + d.getLine());
    saveSelection(d);
  }

  public final AudioDevice getSelectedDevice() {
    return selectedDevice;
  }

  public final AudioDevice getUsbDevice() {
    return usbDevice;
  }

  /**
   * Builds the device from the first pcm line that contains "usb" in any case and also "capture";
   * if building fails, the result is null.
   */
  public static AudioDevice findUsbDevice() {
    AudioDevice app = null;
    try {
      app = new AudioDevice(findUsbCaptureLine(), (byte) 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (app != null) {
      String path = System.getProperty("tv.yuyin.asound", "/proc/asound/") + "card" + app.card + "/id";
      String usbId = null;
      try {
        FileReader fr = new FileReader(path);
        BufferedReader reader = new BufferedReader(fr);
        usbId = reader.readLine();
        reader.close();
        fr.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      Logger.debug("KaraokeDeviceManager", "USB device found: " + usbId);
      // The card is rejected when its id file cannot be read or its id contains XFM.
      if (usbId == null || usbId.contains("XFM"))
        app = null;
    }
    return app;
  }

  private static String findUsbCaptureLine() {
    for (Iterator it = readPcmDevices().iterator(); it.hasNext();) {
      String line = ((String) it.next());
      if (line.toLowerCase().contains("usb") && line.contains("capture"))
        return line;
    }
    return null;
  }

  /**
   * Returns every line of the pcm file, or an empty list if the file cannot be opened.
   */
  private static List readPcmDevices() {
    List tmp = new ArrayList();
    FileReader fr = null;
    try {
      fr = new FileReader(System.getProperty("tv.yuyin.asound", "/proc/asound/") + "pcm");
      BufferedReader reader = new BufferedReader(fr);
      String line = null;
      while ((line = reader.readLine()) != null)
        tmp.add(line);
      reader.close();
      fr.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return tmp;
  }

  /**
   * Stores the flag in the separate USECUSTOMREMOTE preferences before notifying KaraokeManager.
   */
  public static void setCustomRemoteEnabled(Context context, boolean enabled) {
    SharedPreferences.Editor localEditor =
        context.getSharedPreferences("USECUSTOMREMOTE",
            Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE).edit();
    localEditor.putBoolean("haskaraokerc", enabled);
    localEditor.commit();
    KaraokeManager.updatePostKaraoke(context);
  }
}

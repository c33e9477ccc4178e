/*
 * Works out which installed apps can take a given voice command type. The scanner made in the
 * constructor holds the scanned app data. queryApps combines that data with ExtendManager's
 * per-scene lists, the foreground package and the device channel, and returns ExtendCommand
 * targets, preferring the app in front. Callers reach a lazily made CommandDispatcher through
 * getDispatcher, and its do methods call back into queryApps for each result they handle.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.iflytek.xiri.DeviceInfo;
import tv.yuyin.ai.appdata.CustomAppData;
import tv.yuyin.app.extend.ExtendManager;
import tv.yuyin.app.extend.ExtendShowcomeControl;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

public final class AppManager {
  private CommandDispatcher dispatcher;

  /**
   * Type strings listed here go through ExtendManager's support list before the scanned apps. Any
   * other type string skips straight to the scanner.
   */
  public static HashMap typeMap = new HashMap() {
    {
      put("_video", Integer.valueOf(ExtendManager.TYPE_VIDEO));
      put("_tv_live", Integer.valueOf(ExtendManager.TYPE_TVLIVE));
      put("$P(_SHOPPING)", Integer.valueOf(ExtendManager.TYPE_SHOPPING));
      put("_appstore", Integer.valueOf(ExtendManager.TYPE_APPSTORE));
      put("$P(_MUSIC)", Integer.valueOf(ExtendManager.TYPE_MUSIC));
    }

    public Object get(Object key) {
      return super.get(key);
    }
  };

  private AppScanner scanner;

  /**
   * Package-private so that the dispatcher and its callbacks can read it as manager.context.
   */
  Context context;

  public AppManager(Context context) {
    this.context = context;
    this.scanner = new AppScanner(context);
  }

  /**
   * Hands the changed package name to the scanner; here it is only logged.
   */
  public final void onAppChange(String pkg) {
    Logger.log("XiriAppManager", "appChange:" + pkg);
    this.scanner.onAppChanged(pkg);
  }

  public final HashMap getAppMap() {
    return this.scanner != null ? this.scanner.getApps() : null;
  }

  public final List getAppList() {
    return this.scanner != null ? this.scanner.getAppList() : null;
  }

  /**
   * Made on the first call and reused afterwards, so all callers of this manager share one
   * dispatcher and its cached handlers.
   */
  public final CommandDispatcher getDispatcher() {
    if (this.dispatcher == null) {
      this.dispatcher = new CommandDispatcher(this);
    }
    return this.dispatcher;
  }

  /**
   * Returns null when nothing matches, and otherwise a list of at least one command; it never
   * returns an empty list. When a candidate's package equals the foreground package, the result
   * shrinks to that single command at once. For extend scenes this happens only when the scene is
   * not 4.
   */
  public final List queryApps(String type) {
    List commandList = null;
    Logger.log("XiriAppManager", "type:" + type);
    // Holds candidates from both steps: entries added by the extend step remain when the scan
    // appends its own.
    List slist = new ArrayList();
    Logger.log("XiriAppManager", "topActivity:"
        + TopActivityMonitor.getInstance(this.context).getTopActivity());
    String topPkg = TopActivityMonitor.getInstance(this.context).getTopPackage();
    Logger.log("XiriAppManager", "topPkg:" + topPkg);

    Integer extendScene = (Integer) typeMap.get(type);
    // The extend list is used unless the device channel equals the string shown and the scene is
    // 1; on that channel a scene-1 type goes straight to the scanner.
    if (extendScene != null
        && (("iflytek-tcl".equals(DeviceInfo.getChannel(this.context)) && extendScene
            .intValue() != 1) || !"iflytek-tcl"
            .equals(DeviceInfo.getChannel(context)))) {
      List<String> extend = (List<String>) ExtendManager.getInstance(this.context).getSupportApps(
          extendScene.intValue());

      for (String pkg : extend) {
        // Scene 1 offers apps even when they are not installed; other scenes keep only installed
        // ones.
        if ((ExtendManager.getInstance(this.context).isInstalled(pkg))
            || (extendScene.intValue() == 1)) {
          ExtendCommand command = new ExtendCommand(this.context);
          command.commandValue = pkg;
          command.commandName = ExtendManager.getInstance(this.context)
              .getAppName(pkg);
          // Extend commands carry no channel arguments and no command source; their extra holds
          // ExtendManager's getUnusedInfo for the package.
          command.commandArgs = new String[0];
          command.targetPackage = pkg;
          command.enabled = true;
          command.commandExtra = ExtendManager.getInstance(this.context)
              .getUnusedInfo(pkg);
          Logger.log("XiriAppManager", "videoType:" + command.commandExtra);
          command.commandSource = null;
          // For example, with type _tv_live and the foreground app in its extend list, the loop
          // meets that app; unless the scene is 4, the list holds just that command.
          if ((command.targetPackage.equals(topPkg))
              && (extendScene.intValue() != 4)) {
            slist.clear();
            slist.add(command);
            return slist;
          }
          slist.add(command);
        }
      }

      // Scene 1 stops here with the extend list alone, or null if it is empty. Other scenes keep
      // slist and add scanned apps after it, so the priority step below sees both.
      if (extendScene.intValue() == 1) {
        commandList = slist;
        if ((commandList == null) || (commandList.size() == 0)) {
          commandList = null;
        }
        return commandList;
      }
    }

    // Keys are package names, as the lookups by package below show.
    HashMap commands = this.scanner.getApps();
    if ((commands != null) && (commands.size() > 0)) {
      CustomAppData xiaoyuApp1 = (CustomAppData) commands.get("com.tv.xiaoyu8");
      // For _tv_back, com.tv.xiaoyu8 wins outright whether or not it declares the type; the
      // com.yuntv case in the else branch below only applies without it.
      if ((type.equals("_tv_back")) && (xiaoyuApp1 != null)) {
        ExtendCommand command = new ExtendCommand(this.context);
        command.commandValue = xiaoyuApp1.getAppId();
        command.commandName = xiaoyuApp1.getAppName();
        command.commandArgs = xiaoyuApp1.getChannels();
        command.targetPackage = xiaoyuApp1.getPackageName();
        command.enabled = xiaoyuApp1.isEnabled();
        command.commandExtra = xiaoyuApp1.getVideoMode();
        command.commandSource = xiaoyuApp1.getCommandValue(type);
        slist.clear();
        slist.add(command);
        commandList = slist;
        if ((commandList == null) || (commandList.size() == 0)) {
          commandList = null;
        }
        return commandList;
      }

      CustomAppData yunapp = (CustomAppData) commands.get("com.yuntv");
      // Reached for every type except _tv_back when com.yuntv is present.
      if ((!type.equals("_tv_back")) || (yunapp == null)) {
        Iterator keyIterator = commands.keySet().iterator();
        while (keyIterator.hasNext()) {
          Object key = keyIterator.next();
          CustomAppData app = (CustomAppData) commands.get(key);
          Logger.log("XiriAppManager", "pkg:" + app.getPackageName());

          // Only apps whose scanned data declares this type key become candidates; HashMap
          // iteration order sets their order in slist.
          if (app.hasCommandKey(type)) {
            Logger.log("XiriAppManager", "isSupport true");

            ExtendCommand command = new ExtendCommand(this.context);

            command.commandValue = app.getAppId();
            command.commandName = app.getAppName();
            command.commandArgs = app.getChannels();
            command.targetPackage = app.getPackageName();
            command.enabled = app.isEnabled();
            command.commandExtra = app.getVideoMode();
            Logger.log("XiriAppManager", "videoType:" + command.commandExtra);
            command.commandSource = app.getCommandValue(type);
            slist.add(command);
            if (command.targetPackage.equals(topPkg)) {
              slist.clear();
              slist.add(command);
              return slist;
            }
          }
        }

        if (slist.size() > 0) {
          Logger.log("XiriAppManager", "slist size:" + slist.size());
          // Scene 2 keeps a single app in the order given below. If both com.tv.xiaoyu8 and
          // com.yuntv are present, whichever comes later in slist is kept. The xiaoyu, yuntv and
          // zbsy commands get enabled set to false, whether or not they end up returned.
          if ((extendScene != null) && (extendScene.intValue() == 2)) {
            // priority: smart control (only while a TV component is active), then xiaoyu/yuntv, zbmv, zbsy
            Iterator commandIterator = slist.iterator();
            ExtendCommand xiaoyuOrYuntvApp = null;
            ExtendCommand zbmvApp = null;
            ExtendCommand smartControlApp = null;
            ExtendCommand zbsyApp = null;
            while (commandIterator.hasNext()) {
              ExtendCommand command = (ExtendCommand) commandIterator.next();
              if (command.targetPackage.equals("com.tv.xiaoyu8")) {
                command.enabled = false;
                xiaoyuOrYuntvApp = command;
              } else if (command.targetPackage.equals("com.yuntv")) {
                command.enabled = false;
                xiaoyuOrYuntvApp = command;
              } else if (command.targetPackage.equals("com.zbmv")) {
                zbmvApp = command;
              } else if (command.targetPackage.equals("com.zbsy")) {
                command.enabled = false;
                zbsyApp = command;
              } else if (command.targetPackage
                  .equals("tv.yuyin.smartcontrol")) {
                smartControlApp = command;
              }
            }

            if (smartControlApp != null) {
              if (ExtendShowcomeControl.getCurrentTVComponent() != null) {
                slist.clear();
                slist.add(smartControlApp);
                commandList = slist;
                if ((commandList == null) || (commandList.size() == 0)) {
                  commandList = null;
                }
                return commandList;
              }

              // Without an active TV component the smart-control entry is removed and the next
              // priorities are tried; if none of them is present, the rest of slist is returned.
              slist.remove(smartControlApp);
            }

            if (xiaoyuOrYuntvApp != null) {
              slist.clear();
              slist.add(xiaoyuOrYuntvApp);
              commandList = slist;
              if ((commandList == null) || (commandList.size() == 0)) {
                commandList = null;
              }
              return commandList;
            }
            if (zbmvApp != null) {
              slist.clear();
              slist.add(zbmvApp);
              commandList = slist;
              if ((commandList == null) || (commandList.size() == 0)) {
                commandList = null;
              }
              return commandList;
            }
            if (zbsyApp != null) {
              slist.clear();
              slist.add(zbsyApp);
              commandList = slist;
              if ((commandList == null) || (commandList.size() == 0)) {
                commandList = null;
              }
              return commandList;
            }
          }
          commandList = slist;
          if ((commandList == null) || (commandList.size() == 0)) {
            commandList = null;
          }

          return commandList;
        }

        // No candidate was found in either step, so the method ends with null.
        Logger.log("XiriAppManager", "support apps is null");
      } else {
        // _tv_back with com.yuntv present and com.tv.xiaoyu8 absent: only com.yuntv is returned,
        // again without checking its declared types.
        ExtendCommand command = new ExtendCommand(this.context);
        command.commandValue = yunapp.getAppId();
        command.commandName = yunapp.getAppName();
        command.commandArgs = yunapp.getChannels();
        command.targetPackage = yunapp.getPackageName();
        command.enabled = yunapp.isEnabled();
        command.commandExtra = yunapp.getVideoMode();
        command.commandSource = yunapp.getCommandValue(type);
        slist.clear();
        slist.add(command);
        commandList = slist;
        if ((commandList == null) || (commandList.size() == 0)) {
          commandList = null;
        }
        return commandList;
      }

    } else {
      // A null or empty scanned map yields null, even when the extend step above added entries to
      // slist.
      Logger.log("XiriAppManager", "support apps is null");
    }
    return commandList;
  }

  /**
   * Passes the address list to the scanner; nothing happens when there is no scanner.
   */
  public final void scanApps(ArrayList addrs) {
    if (this.scanner != null) {
      Logger.log("XiriAppManager", "mScanner != null");
      this.scanner.setYosChatAddrs(addrs);
    }
  }
}

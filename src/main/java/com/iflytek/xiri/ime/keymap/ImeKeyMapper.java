/*
 * Maps a key event's input device, and in a few cases its scan code, to a device-type code, then
 * rewrites public static fields with that device's IME settings, broadcast action names and app
 * key. mapKeyEvent drives the flow: detectDeviceType matches the trimmed device name against
 * several name lists. mapKeyCode is consulted only when no list matched. A switch on the low byte
 * of the result then fills the shared static fields, which other code reads after the call. The
 * class also holds fixed symbol tables for on-screen keyboards, a dp-to-pixel helper, and a test
 * for characters that should be committed directly.
 */
package com.iflytek.xiri.ime.keymap;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import tv.yuyin.net.Logger;

/**
 * Every field here is static and shared process-wide, so the values read at any moment are
 * whatever the most recent mapKeyEvent call for a recognized device assigned.
 */
public final class ImeKeyMapper {
   /**
    * Stays 0 until mapKeyEvent sees a device whose low-byte code is 0x03, 0x05, 0x07, 0x09, 0x0B
    * or 0x0D; each of those cases assigns its own value.
    */
   public static int imeType = 0; // 键盘类型
   /**
    * Only case 0x09 assigns this, setting it to 0x07D5; otherwise it keeps -1.
    */
   public static int displayCode = -1; // 显示键盘
   /**
    * Cases 0x07 and 0x0D set 0x43, which equals KEYCODE_DEL, and case 0x09 sets 0xFE; no case
    * restores the default afterwards.
    */
   public static int deleteKeyCode = KeyEvent.KEYCODE_DEL; // 删除前一个字符键
   /**
    * Assigned only by cases 0x05 (0x1015) and 0x0B (0x47), and never reset, so a later event from
    * another device type keeps the earlier value.
    */
   public static int altKeyCode = -1; // 语音输入键
   public static int unknownCode = -2;
   public static int reservedFlag = 0x00; // 0000 0000
   
   
   // 语音
   public static String inputStartAction = "";
   /**
    * These action strings stay empty until a matching case in mapKeyEvent fills them; case 0x0D
    * assigns none of them, so after it they hold whatever an earlier event set, or empty.
    */
   public static String inputStopAction = "";
   public static String imeInputStartAction = "";
   public static String imeInputStopAction = "";
   public static String writeStateAction = "";
   public static String inputStatusAction = "";
   /**
    * Starts with the same value case 0x03 assigns, and every recognized case overwrites it.
    */
   public static String appKey = "APP_ID_PLACEHOLDER_1";
   /**
    * Only case 0x05 assigns this; for every other device it stays empty unless a 0x05 event came
    * first.
    */
   public static String changeStateAction = "";
   /**
    * Case 0x05 reassigns this to the same string it starts with.
    */
   public static String tvPartnerInputAction = "com.changhong.dmt.itv.tvpartner.input";
   public static String remoteKeyAction = "com.iflytek.remote.KEY";
   /**
    * broadcastActions below reads remoteKeyAction, remoteSubmitTextAction and tvPartnerInputAction
    * during class initialization; it stores those string references, so assigning the fields later
    * does not change the array's entries.
    */
   public static String remoteSubmitTextAction = "com.iflytek.remote.SUBMIT_TEXT";

   // 语音输入开始广播
   public static final String[] voiceInputStartActions = {
     "com.konka.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstart"};

   // 语音输入结束广播
   public static final String[] voiceInputStopActions = {
     "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.konka.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstop"};

   // 需要接收的全部广播
   public static final String[] broadcastActions = {
     "com.konka.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.konka.dmt.itv.voiceplatform.voicedetect.inputstop", "com.konka.smartcontrol.WRITE_STATE_CHANGED",
     "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstop",
     "com.changhong.smartcontrol.WRITE_STATE_CHANGED", "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstop", "com.TCL.smartcontrol.WRITE_STATE_CHANGED",
     "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstop", "com.fangguo.smartcontrol.WRITE_STATE_CHANGED",
     "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.skyworth.dmt.itv.voiceplatform.voicedetect.inputstop", "com.skyworth.smartcontrol.WRITE_STATE_CHANGED",
     ImeKeyMapper.remoteKeyAction, ImeKeyMapper.remoteSubmitTextAction, "com.changhong.system.systemkeyfor3rd",
     "com.changhong.dmt.itv.tvpartner.closeimeui", ImeKeyMapper.tvPartnerInputAction,
     "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstart",
     "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstop", "com.iflytek.smartcontrol.WRITE_STATE_CHANGED",
     "com.inesa.imeui.close", "com.inesa.imeui.switch"};
   
   /**
    * Returns the device-type code and, as a side effect, overwrites the shared static settings for
    * that type. The low byte selects the device family. A high byte, as in 0x1005, marks a digit
    * key from the SYNIC wireless remote. Zero means unrecognized, and then no field is changed.
    */
   public static final int mapKeyEvent(int keyEventCode, KeyEvent event) {
       Logger.debug("XiriIme_KeyEvent ", "KeyCode=(" + keyEventCode + "), ScanCode=(" + event.getScanCode() + ")");
       // Device-name detection runs first; scan-code mapping is only a fallback for devices whose
       // name matched no list.
       int returnValue = detectDeviceType(event);
       {
         // Inside this branch returnValue is 0, so mapKeyCode is always called with type 0 and
         // answers either 0 or a scan-code match.
         if (returnValue == 0) {
           if (event == null) {
             Log.v("IMEAdapter", "getScanCode event is null!!!");
             returnValue = 0;
           } else if (event.getDevice() == null) {
             Log.v("IMEAdapter", "event.getDevice is null!!!");
             returnValue = 0;
           } else {
             // This branch runs only after getDevice() was checked for non-null, which the digit
             // cases in mapKeyCode rely on when they read the device name.
             returnValue = mapKeyCode(keyEventCode, event, returnValue);
           }
         }

         // 将输入法和语音相关键码映射赋值
         switch (returnValue&0x00FF) {
         // Masking with 0x00FF drops the high byte so tagged values share a branch. For example
         // 0x1005 & 0x00FF = 0x05 selects the case 0x05 settings, while the method still returns
         // the full 0x1005.
         case 0x03:
           // Case 0x03 leaves altKeyCode, deleteKeyCode, displayCode, changeStateAction and
           // tvPartnerInputAction at their previous values.
           ImeKeyMapper.imeType = 165;
           ImeKeyMapper.inputStartAction = "com.konka.dmt.itv.voiceplatform.voicedetect.inputstart";
           ImeKeyMapper.imeInputStartAction = "com.konka.dmt.itv.voiceplatform.voicedetect.imeinputstart";
           ImeKeyMapper.inputStopAction = "com.konka.dmt.itv.voiceplatform.voicedetect.inputstop";
           ImeKeyMapper.imeInputStopAction = "com.konka.dmt.itv.voiceplatform.voicedetect.imeinputstop";
           ImeKeyMapper.inputStatusAction = "com.konka.dmt.itv.voiceplatform.voicedetect.intputstatus";
           ImeKeyMapper.writeStateAction = "com.konka.smartcontrol.WRITE_STATE_CHANGED";
           appKey = "APP_ID_PLACEHOLDER_1";
           break;
         case 0x05:
           // Case 0x05 is the only branch that sets changeStateAction and tvPartnerInputAction,
           // and it is also the branch reached by the scan-code fallback and by SYNIC digit keys.
           ImeKeyMapper.imeType = 4102;
           ImeKeyMapper.altKeyCode = 0x1015;
           ImeKeyMapper.inputStartAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstart";
           ImeKeyMapper.imeInputStartAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.intputstart";
           ImeKeyMapper.inputStopAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.inputstop";
           ImeKeyMapper.imeInputStopAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.imeinputstop";
           ImeKeyMapper.inputStatusAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.intputstatus";
           ImeKeyMapper.writeStateAction = "com.changhong.smartcontrol.WRITE_STATE_CHANGED";
           ImeKeyMapper.changeStateAction = "com.changhong.dmt.itv.voiceplatform.voicedetect.changestate";
           ImeKeyMapper.tvPartnerInputAction = "com.changhong.dmt.itv.tvpartner.input";
           appKey = "APP_ID_PLACEHOLDER_2";
           break;
         case 0x07:
           // Case 0x07 comes only from a Hi3716_keypad device name and sets deleteKeyCode to 0x43.
           ImeKeyMapper.imeType = 1178;
           ImeKeyMapper.deleteKeyCode = 0x43;
           ImeKeyMapper.inputStartAction = "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstart";
           ImeKeyMapper.imeInputStartAction = "com.fangguo.dmt.itv.voiceplatform.voicedetect.imeinputstart";
           ImeKeyMapper.inputStopAction = "com.fangguo.dmt.itv.voiceplatform.voicedetect.inputstop";
           ImeKeyMapper.imeInputStopAction = "com.fangguo.dmt.itv.voiceplatform.voicedetect.imeinputstop";
           ImeKeyMapper.inputStatusAction = "com.fangguo.dmt.itv.voiceplatform.voicedetect.intputstatus";
           ImeKeyMapper.writeStateAction = "com.fangguo.smartcontrol.WRITE_STATE_CHANGED";
           appKey = "APP_ID_PLACEHOLDER_3";
           break;
         case 0x09:
           // Case 0x09 uses the same imeType value, 165, as case 0x03 but its own action strings,
           // plus delete code 0xFE and displayCode 0x07D5.
           ImeKeyMapper.imeType = 165;
           ImeKeyMapper.deleteKeyCode = 0xFE;
           ImeKeyMapper.displayCode = 0x07D5;
           ImeKeyMapper.inputStartAction = "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstart";
           ImeKeyMapper.imeInputStartAction = "com.TCL.dmt.itv.voiceplatform.voicedetect.imeinputstart";
           ImeKeyMapper.inputStopAction = "com.TCL.dmt.itv.voiceplatform.voicedetect.inputstop";
           ImeKeyMapper.imeInputStopAction = "com.TCL.dmt.itv.voiceplatform.voicedetect.imeinputstop";
           ImeKeyMapper.inputStatusAction = "com.TCL.dmt.itv.voiceplatform.voicedetect.intputstatus";
           ImeKeyMapper.writeStateAction = "com.TCL.smartcontrol.WRITE_STATE_CHANGED";
           appKey = "APP_ID_PLACEHOLDER_3";         
           break;
         case 0x0B:
           // Case 0x0B is the second branch that sets altKeyCode, here to 0x47.
           ImeKeyMapper.imeType = 72;
           ImeKeyMapper.altKeyCode = 0x47;
           ImeKeyMapper.inputStartAction = "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstart";
           ImeKeyMapper.imeInputStartAction = "com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstart";
           ImeKeyMapper.inputStopAction = "com.iflytek.dmt.itv.voiceplatform.voicedetect.inputstop";
           ImeKeyMapper.imeInputStopAction = "com.iflytek.dmt.itv.voiceplatform.voicedetect.imeinputstop";
           ImeKeyMapper.inputStatusAction = "com.iflytek.dmt.itv.voiceplatform.voicedetect.intputstatus";
           ImeKeyMapper.writeStateAction = "com.iflytek.smartcontrol.WRITE_STATE_CHANGED";
           appKey = "APP_ID_PLACEHOLDER_3";
           break;
         case 0x0D:
           // Case 0x0D assigns no action strings, so those fields keep whatever an earlier call
           // wrote.
           ImeKeyMapper.imeType = 59;
           ImeKeyMapper.deleteKeyCode = 0x43;
           appKey = "APP_ID_PLACEHOLDER_4";
           break;
         }
       }
       // The caller receives the unmasked value, so it can still tell a SYNIC digit key (0x1005)
       // apart from a plain 0x05 device.
       return returnValue;
   }

         /**
          * Returns 0x03, 0x07, 0x0D, 0x0B, 0x05 or 0x09 for the first name list that contains the
          * trimmed device name, checked in that order, and 0 when the event has no device or
          * nothing matches. Because the first match wins, "USB IFLYTEK", listed in both
          * mainDeviceNames and changhongDeviceNames, yields 0x03.
          */
         private static final int detectDeviceType(KeyEvent event) {
             int returnValue;
             String deviceName;
             int count;
             int idx;
             String[] names;
             returnValue = 0;
                 if (event.getDevice() != null) {
                     // Trimming lets names with leading or trailing spaces still match the
                     // exact-equality checks below.
                     deviceName = event.getDevice().getName().trim();
                     Logger.debug("DEVICE_NAME", deviceName);
                     names = mainDeviceNames;
                     count = names.length;
                     
                     for (idx = 0; idx < count; ++idx) {
                         String name = names[idx];
                         // The prefix test sits inside the loop but does not depend on idx, so any
                         // name starting with "KonkaTouch" matches on the first iteration and
                         // yields 0x03.
                         if (name.equals(deviceName) || deviceName.startsWith("KonkaTouch")) {
                                 //当设备满足条件时给按键值赋一个和设备相关的值
                                 returnValue = 0x03;
                         return returnValue;
                      }
                  }
                names = hi3716DeviceNames;
                count = names.length;
                for (idx = 0; idx < count; ++idx) {
                  String name = names[idx];
                  if (name.equals(deviceName)) {
                    returnValue = 0x07;
                    return returnValue;
                  }
                }
                names = mstarDeviceNames;
                count = names.length;
                for (idx = 0; idx < count; ++idx) {
                  String name = names[idx];
                  if (name.equals(deviceName)) {
                    returnValue = 0x0D;
                    return returnValue;
                  }
                }
                names = stbDeviceNames;
                count = names.length;
                for (idx = 0; idx < count; ++idx) {
                  String name = names[idx];
                  if (name.equals(deviceName)) {
                    returnValue = 0x0B;
                    return returnValue;
                  }
                }
                // Only reached when the name matched none of the earlier lists, which is why the
                // shared "USB IFLYTEK" entry never produces 0x05.
                names = changhongDeviceNames;
                count = names.length;
                for (idx = 0; idx < count; ++idx) {
                  String name = names[idx];
                  if (name.equals(deviceName)) {
                    returnValue = 0x05;
                    return returnValue;
                  }
                }
                names = tclDeviceNames;
                count = names.length;
                for (idx = 0; idx < count; ++idx) {
                  String name = names[idx];
                  if (name.equals(deviceName)) {
                    returnValue = 0x09;
                    return returnValue;
                  }
                }
            }
        // Still 0 here, either because getDevice() was null or because no list contained the name.
        return returnValue;
      }

          /**
           * Fallback for unnamed devices: for the D-pad, back, centre and delete keys, one
           * expected scan code per key code turns the result into 0x05. Digit key codes 7 to 16
           * (KEYCODE_0 to KEYCODE_9) give 0x1005 only when the device name is also exactly "SYNIC
           * SYNIC Wireless Devices". Every other combination returns type unchanged.
           */
          private static final int mapKeyCode(int keycode, KeyEvent event, int type) {
         int returnValue = type;

         switch (keycode) {
         case KeyEvent.KEYCODE_BACK:
           // For example KEYCODE_BACK with scan code 0x2A returns 0x05, while KEYCODE_BACK with
           // any other scan code returns type, which is 0 from mapKeyEvent.
           if (event.getScanCode() == 0x2A)
                        returnValue = 0x05;
               else
                 returnValue = type;
           break;
         case KeyEvent.KEYCODE_DPAD_UP:
           if (event.getScanCode() == 0x23)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
           if (event.getScanCode() == 0x29)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
           if (event.getScanCode() == 0x25)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
           if (event.getScanCode() == 0x27)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         case KeyEvent.KEYCODE_DPAD_CENTER:
           if (event.getScanCode() == 0x26)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         case KeyEvent.KEYCODE_DEL:
           if (event.getScanCode() == 0x3C)
             returnValue = 0x05;
           else
             returnValue = type;
           break;
         // 数字键 0-9，低字节仍为设备类型 0x05
         case 7:
          // For example KEYCODE_0 (7) with scan code 0x1A from the SYNIC device returns 0x1005.
          // The same key from a device with another name, or with another scan code, returns type.
          if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
               && event.getScanCode() == 0x1A)
           returnValue = 0x1005;  
          else
            returnValue = type;
           break;
         case 8:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x10)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 9:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x11)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 10:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x12)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 11:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x13)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 12:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x14)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 13:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x15)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 14:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x16)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 15:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x17)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;
         case 16:
           if (event.getDevice().getName().trim().equals("SYNIC SYNIC Wireless Devices")
                && event.getScanCode() == 0x18)
            returnValue = 0x1005;  
           else
            returnValue = type;
           break;

       // Key codes not listed above never alter the type, whatever their scan code.
       default:
         returnValue = type;
         break;
       }

       return returnValue;
         }
 
 /**
  * Matched by exact equality after trimming, checked before every other list; any name beginning
  * with "KonkaTouch" also lands here.
  */
 private static final String[] mainDeviceNames = {
   "KonkaUsbAirMouse", "KonkaUsbTouchPad", "USB IFLYTEK", "Konka Smart TV IR Receiver", "IFLYTEK USB REMOTE", "IFLYTEK USB IFLYTEK", "Vkeyboard"};
   
   private static final String[] hi3716DeviceNames = {
     "Hi3716_keypad"};
   
   private static final String[] stbDeviceNames ={
     "STB_Demo" ,"TRINITY USB REMOTE"};
   
   private static final String[] tclDeviceNames = {
     "Tcl Smart TV IR Receiver", "RC660Remote_V130521_2 TCL_RC660K"};

   private static final String[] changhongDeviceNames = {
     "USB IFLYTEK", "changhong IR Receiver", "mtkinp_events" , "SYNIC CH KEY VOICE RC"};
   
   private static final String[] synicDeviceNames = {
     "SYNIC SYNIC Wireless Devices"};
   
   private static final String[] mstarDeviceNames = {
     "MStar Smart TV IR Receiver", "USB IFLYTEK."};

  /**
   * isCommitSymbol tests these same three strings as literals instead of reading this array, so
   * editing the array does not change that check.
   */
  public static final String[] whitespaceSymbols = {
                                                   " ", "0", "↵"
                                                   };

  /**
   * isCommitSymbol searches this array by plain equality, so order and repeated entries do not
   * affect its result.
   */
  public static final String[] asciiPunctuation = {
                                               ".", ",", "?", "!", "1", "@", "'", "-", "_",
                                               "(", ")", ":", ":", "&", "/", "%", "*", "#",
                                               "+", "<", "=", ">", "\"", "$" };
  /**
   * Also searched by isCommitSymbol, after asciiPunctuation.
   */
  public static final String[] fullWidthPunctuation = {
                                               "，", "。", "？", "！", "、", "："};
                                               
  public static final String[] numericSymbols = {
    "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ",", ".", "?", ";", "#", ":",
                                               "@", "_", "www.", ".com", ".cn", "%", "+",
                                               "-", "*", "/", "="};

  /**
   * 中文
   */
  
public static final String[] chinesePunctuation = {
  "，", "。", "？", "！", "：", "；", "……", "、", "“", "”",
                                               "（", "）", "《", "》", "‘", "’", "【",
                                               "】", "｜", "●", "+", "-", "*", "/", "=", "%",
                                               "\\", "——", "{", "}", "￥", "#"};
/**Symbol**/
public static final String[] asciiSymbols = {",", ".", "?", "!", ":", ";", "^", "~", "\"",
  "'", "(", ")", "<", ">", "#", "&",
                                             "[", "]", "|", "+", "-", "*", "/", "=", "%",
                                             "\\", "_", "{", "}", "$", "`", "￥"};
     
/**URL键盘符号中文**/
public static final String[] urlFragments = {"http://", "https://", "www.", ".com", ".net", ".cn",
                                             ".", "/", "@", "#", ":", "-", "_", "?", "%",
                                             "=", "wap.", "126.", "qq", "gmail", ".hk", 
                                             "msn", "*", "/", "=", "%",
                                             "\\", "——", "{", "}", "￥", "$" };

/**others**/
public static final String[] emoticons = {"::>_<::", "囧rz","π_π","Q_Q","$_$","Orz",":-)",":-0",
  "T_T",":)",":P",":-D",":-P","*^o^*","(=^.^=)","`_`","b(-_-)d",">o<","^_^","-_-||",
  "(-_-)",">:O",":D",":'(",":)",";)",":O",":p","B)",":s",":$","=))"};

public static final String[] mathSymbols = {
                                             "+", "-", "×", "÷", "＝", "／", "＞", "＜", "≤",
                                             "≥", "≈", "≠",  "∵","∴","∞", "%", "‰", "kg",
                                             "km", "㎡","mg", "cm", "℃",  "℉", "∑","√", "log","ln",
                                             "≌","∫","∮","≡"
                                             };

public static final String[] shapeSymbols = {
                                             "☆", "★", "□", "■", "○", "●", "△", "▲",
                                             "◇", "◆","♀", "♂", "↑", "↓", "←", "→", "↖", "↗","↘","↙","※","◎","⊙",
                                             "No","⊕","ⓛ","ⓞ","ⓥ","ⓔ","♥","™","∷"};

public static final String[] circledNumbers = {
  "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩",
  "Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ", "Ⅵ", "Ⅶ", "Ⅷ", "Ⅸ","Ⅹ",
  "壹","贰","叁","肆","伍","陆","柒","捌","玖","拾","零","〇"
  };

public static final String[] greekSymbols = {
  "α","β","γ","δ","ε","ζ","η","θ","ι","κ","λ","μ","ν","ξ","ο","π","ρ","σ","τ","υ","φ","χ","ψ","ω",
  "+", "-", "*", "/", "(", ")", ">", "<"};

public static final String[] pinyinVowels = {"a","ā","á","ǎ","à","o","ō","ó","ǒ","ò","e","ê","ē","é","ě","è","i","ī","í","ǐ","ì","u","ū","ú","ǔ","ù","ǖ","ǘ","ǚ","ǜ","ü","x"};

// BPMF
public static final String[] zhuyinSymbols = {"ㄅ","ㄉ","ㄓ","ㄚ","ㄞ","ㄢ","ㄒ","ㄆ","ㄊ","ㄍ","ㄐ","ㄔ","ㄗ","ㄝ","ㄛ","ㄟ","ㄣ","ㄇ","ㄋ","ㄎ","ㄑ",
  "ㄕ","ㄘ","ㄨ","ㄥ","ㄜ","ㄠ","ㄠ","ㄡ","ㄈ","ㄌ","ㄖ"};

public static final String[] strokeCharacters = {"一","丨","丶","丿","乛","亅","亠","亻","辶","勹","匚","卩","凵","刂","冂","忄","彳","扌","艹",
                                                 "饣","纟","灬","耂","牜","攵","礻","爫","癶","钅","疒","罒","衤"};

public static final String[] symbolsAndDomains = {"，", "。", "？", "！", ":", "；", "……", "@",
  "～", "、", "——", "“", "”", "（", "）", "‘", "’", "《",
  "》", "｛", "｝", "【", "】", "［", "］", "￥", "￡", "€",
  "|", "•", "™", "★", "☆", "www.", "wap.", ".com", ".cn",
  "/", "#", "%", "&", "-", "=", ".net", "http://", "blog.",
  "news.", ".org", "bbs.", "139", "163", "gmail", "hotmail",
  "qq", "yahoo", "sina", "sohu", "126", "263",
  "live.cn", "msn"};

public static final String[] asciiSymbolsAndUrls = {",", ".", "?", "!", ":", ";", "@", "~", "_",
  " -", "'", "/", "#", "*", "+", "<", ">", "{", "}", "(", ")", "[", "]", "$", "=", "\\",
  "|", "&", "%", "^", "`", "www.", "wap.", ".com",
                                                    ".cn", ".net", "http://",
  "blog.", "news.", ".org", "bbs.", "139", "163",
  "gmail", "hotmail", "qq", "yahoo", "sina", "sohu", "126", "263", "live.cn", "msn"};
 
public static final String[] domainParts = {"www.", "wap.", ".com", ".cn", "/", "@", "#", "%", "&", ".", ":",
  "-", "?", "=", ".net", "http://", "blog.", "news.", ".org", "bbs.", 
                                            "139", "163", "gmail", "hotmail", "qq", "yahoo", "sina", "sohu", "126", "263", "live.cn", "msn"};
 /**
  * Converts density-independent pixels to physical pixels, rounding to nearest by adding 0.5
  * before truncating. For example density 1.5 and dp 3 give 4.5 + 0.5 = 5.0, so 5 pixels.
  */
 public static int dpToPx(Context context, int dp) {
     final float scale = context.getResources().getDisplayMetrics().density;
     return (int) (scale * dp + 0.5);
 }
 
 /**
  * Returns true when str equals any entry of asciiPunctuation or fullWidthPunctuation, or is a
  * space, "0" or "↵". str must not be null, since str.equals is called on it in the first loop.
  */
 public static final boolean isCommitSymbol(String str) {
   for (int idx = 0; idx < ImeKeyMapper.asciiPunctuation.length; idx++) {
     if (str.equals(ImeKeyMapper.asciiPunctuation[idx]))
       return true;
   }
   for (int idx = 0; idx < ImeKeyMapper.fullWidthPunctuation.length; idx++) {
     if (str.equals(ImeKeyMapper.fullWidthPunctuation[idx]))
       return true;
   }
   // These three literals match the entries of whitespaceSymbols, checked after both punctuation
   // tables.
   if (" ".equals(str) || "0".equals(str) || "↵".equals(str))
     return true;
   return false;
 }
}

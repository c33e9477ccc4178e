/*
 * Loads TTS voice roles from the bundled asset tts/roles.cfg, sorts them by dialect into seven
 * static lists, and saves or restores the chosen language and role in shared preferences.
 * loadRoles reads the file into a string and hands it to parseRoles, which clears every list
 * before filling it, so a reload never duplicates entries. Each dialect has a LanguageItem list
 * and a name list that are appended in step, so index i of one names the item at index i of the
 * other. The lists, their selected flags and currentLanguage are public statics that other classes
 * such as RoleClickListener read and change directly.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.ai.synthesis.TtsPlayer;
import tv.yuyin.net.Logger;

public final class VoiceManager {
   /**
    * Name lists parallel to the LanguageItem lists below, filled in the same order by parseRoles.
    */
   public static ArrayList<String> defaultRoleNames = new ArrayList<String>();
   public static ArrayList<String> cantoneseRoleNames = new ArrayList<String>();
   public static ArrayList<String> sichuanRoleNames = new ArrayList<String>();
   public static ArrayList<String> dongbeiRoleNames = new ArrayList<String>();
   public static ArrayList<String> henanRoleNames = new ArrayList<String>();
   public static ArrayList<String> hunanRoleNames = new ArrayList<String>();
   public static ArrayList<String> shanxiRoleNames = new ArrayList<String>();

   public static List<LanguageItem> defaultRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> cantoneseRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> sichuanRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> dongbeiRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> henanRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> hunanRoles = new ArrayList<LanguageItem>();
   public static List<LanguageItem> shanxiRoles = new ArrayList<LanguageItem>();

   private static String LANGUAGE_KEY = "language";
   /**
    * Chooses the active list: 1 defaultRoles, 2 Cantonese, 3 ChineseSzechwan, 4 Dongbei, 5 Henan,
    * 6 Hunan, 7 Shanxi, matching the branches in RoleClickListener.
    */
   public static int currentLanguage = 1;

   /**
    * Returns true whenever the file had any content, even if parsing then failed inside
    * parseRoles. Returns false on an IOException or an empty file.
    */
   public static boolean loadRoles(Context context) {
      boolean success = false;
      try {
         InputStream ins = context.getResources().getAssets().open("tts/roles.cfg");
         BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
         StringBuffer buffer = new StringBuffer();
         String line = null;

         // readLine strips line ends, so a newline is appended to each line to rebuild the text.
         while ((line = reader.readLine()) != null) {
            buffer.append(new String(line.getBytes(), "UTF-8") + "\n");
         }
         Logger.debug("VoiceManager", "buffer.toString()" + buffer.toString());
         reader.close();

         if (buffer.length() > 0) {
            VoiceManager.parseRoles(buffer.toString());
            success = true;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return success;
   }

   private static void parseRoles(String info) {
      // Clearing first makes a second load replace the lists rather than append to them.
      clearRoleLists();

      try {
         JSONObject roleObject = new JSONObject(info);
         // Expects an object whose roles array holds objects with name, id and dialect strings. A
         // missing key throws JSONException, which ends the loop and leaves the roles read so far
         // in place.
         JSONArray role_array = roleObject.getJSONArray("roles");

         int i = 0;

         while (i < role_array.length()) {
            JSONObject role = role_array.getJSONObject(i);
            String name = role.getString("name");
            String id = role.getString("id");

            // Dialects are matched exactly; any value other than the six listed sends the role to
            // the default list.
            if ("Cantonese".equals(role.getString("dialect"))) {
               cantoneseRoles.add(new LanguageItem(name, id));
               cantoneseRoleNames.add(name);
            } else if ("ChineseSzechwan".equals(role.getString("dialect"))) {
               VoiceManager.sichuanRoles.add(new LanguageItem(name, id));
               VoiceManager.sichuanRoleNames.add(name);
            } else if ("Dongbei".equals(role.getString("dialect"))) {
               VoiceManager.dongbeiRoles.add(new LanguageItem(name, id));
               VoiceManager.dongbeiRoleNames.add(name);
            } else if ("Henan".equals(role.getString("dialect"))) {
               VoiceManager.henanRoles.add(new LanguageItem(name, id));
               VoiceManager.henanRoleNames.add(name);
            } else if ("Hunan".equals(role.getString("dialect"))) {
               VoiceManager.hunanRoles.add(new LanguageItem(name, id));
               VoiceManager.hunanRoleNames.add(name);
            } else if ("Shanxi".equals(role.getString("dialect"))) {
               VoiceManager.shanxiRoles.add(new LanguageItem(name, id));
               VoiceManager.shanxiRoleNames.add(name);
            } else {
               VoiceManager.defaultRoles.add(new LanguageItem(name, id));
               VoiceManager.defaultRoleNames.add(name);
            }

            ++i;
         }

         // Moves one specific role to the front of both default lists, removing and reinserting at
         // the same index so they stay parallel. If it sits at index 2, items 0 and 1 shift to 1
         // and 2.
         if (defaultRoles.size() > 0 && defaultRoleNames.contains("嘉嘉")) {
            int index = defaultRoleNames.indexOf("嘉嘉");
            defaultRoleNames.remove(index);
            LanguageItem item = (LanguageItem) defaultRoles.get(index);
            defaultRoles.remove(index);
            defaultRoleNames.add(0, "嘉嘉");
            defaultRoles.add(0, item);
         }

         // The first item of each non-empty list starts selected, so after the move above the
         // default pick is that role when it exists.
         if (defaultRoles != null && defaultRoles.size() > 0) {
            ((LanguageItem) VoiceManager.defaultRoles.get(0)).selected = true;
         }

         if (cantoneseRoles != null && cantoneseRoles.size() > 0) {
            ((LanguageItem) VoiceManager.cantoneseRoles.get(0)).selected = true;
         }

         if (sichuanRoles != null && sichuanRoles.size() > 0) {
            ((LanguageItem) VoiceManager.sichuanRoles.get(0)).selected = true;
         }

         if (dongbeiRoles != null && dongbeiRoles.size() > 0) {
            ((LanguageItem) VoiceManager.dongbeiRoles.get(0)).selected = true;
         }

         if (henanRoles != null && henanRoles.size() > 0) {
            ((LanguageItem) VoiceManager.henanRoles.get(0)).selected = true;
         }

         if (hunanRoles != null && hunanRoles.size() > 0) {
            ((LanguageItem) VoiceManager.hunanRoles.get(0)).selected = true;
         }

         if (shanxiRoles != null && shanxiRoles.size() > 0) {
            ((LanguageItem) VoiceManager.shanxiRoles.get(0)).selected = true;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns language 1 and index 0 when context is null or no voice-type key was ever saved. If
    * the voice key exists but the language key does not, language comes back as 0.
    */
   public static LanguageConfig loadPreferences(Context context) {
      LanguageConfig languageConfig = null;
      if (context != null) {
         SharedPreferences sharedPreferences = context.getSharedPreferences("xiriviewconfig", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
         if (sharedPreferences != null && sharedPreferences.contains(TtsPlayer.voiceTypeKey)) {
            int language = sharedPreferences.getInt(LANGUAGE_KEY, 0);
            int index = sharedPreferences.getInt(TtsPlayer.voiceTypeKey, 0);
            languageConfig = new LanguageConfig(language, index);
         } else {
            languageConfig = new LanguageConfig(1, 0);
         }
      } else {
         languageConfig = new LanguageConfig(1, 0);
      }
      return languageConfig;
   }

   /**
    * Writes the language, the index and the role id under ROLE into the same file that
    * loadPreferences reads. commit writes synchronously on the caller's thread, and a null context
    * makes the call do nothing.
    */
   public static void savePreferences(Context context, int language, int index, String role) {
      Logger.debug("VoiceManager", "---->savePreferences");
      if (context != null) {
         SharedPreferences sharedPreferences = context.getSharedPreferences("xiriviewconfig", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putInt(LANGUAGE_KEY, language);
         editor.putString("ROLE", role);
         editor.putInt(TtsPlayer.voiceTypeKey, index).commit();
      }
   }

   /**
    * Clears the item and name lists of all seven dialects together, keeping each pair parallel.
    */
   public static void clearRoleLists() {
      VoiceManager.defaultRoles.clear();
      VoiceManager.cantoneseRoles.clear();
      VoiceManager.sichuanRoles.clear();
      VoiceManager.dongbeiRoles.clear();
      VoiceManager.henanRoles.clear();
      VoiceManager.hunanRoles.clear();
      VoiceManager.shanxiRoles.clear();
      VoiceManager.defaultRoleNames.clear();
      VoiceManager.cantoneseRoleNames.clear();
      VoiceManager.sichuanRoleNames.clear();
      VoiceManager.dongbeiRoleNames.clear();
      VoiceManager.henanRoleNames.clear();
      VoiceManager.hunanRoleNames.clear();
      VoiceManager.shanxiRoleNames.clear();
   }
}

/*
 * Stand-in for the native pinyin engine (libsmartaiwrite-jni-v5, absent here) behind the project's JNI class
 * LocalEngine: the native methods that KeyInputCore calls, under the same names, decoding in plain Java. Under
 * Robolectric the test-side ShadowLocalEngine hands LocalEngine's native methods to this class. Its dictionary is a
 * syllable -> characters table built from pinyin4j's character readings (GB2312 level-1 characters first, then
 * level 2, then the rest of U+4E00..U+9FA5). Each processed key is one input position holding its possible letters
 * (one letter, or a keypad group such as "abc"); the candidates are the characters of every syllable the leading
 * positions can spell (longest first), or, when no syllable is complete yet, of the syllables the input begins.
 * Single characters only: no word lexicon, no association (prediction) data.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.engine;

import java.io.FileDescriptor;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class SmartEngine {
    /** syllable -> its characters, most common first. */
    private static Map<String, List<Character>> dict;
    /** GB2312 code of each character (0x10000 + code point outside GB2312). */
    private static final Map<Character, Integer> rank = new HashMap<Character, Integer>();
    private static int mode = -1;
    private static final List<String> keys = new ArrayList<String>();
    private static final List<String> outStrings = new ArrayList<String>();
    private static final List<String> outKeys = new ArrayList<String>();
    private static final List<String> combinations = new ArrayList<String>();

    public static boolean nativeSmartInitEngine() {
        return true;
    }

    public static void nativeSmartReleaseEngine() {
        keys.clear();
        clearOutput();
    }

    public static boolean nativeSmartLoadSymbols(FileDescriptor fd, long offset, long length) {
        return fd != null;
    }

    public static boolean nativeSmartLoadMapping(FileDescriptor fd, long offset, long length) {
        return fd != null;
    }

    public static boolean nativeSmartLoadMainDict(FileDescriptor fd, long offset, long length) {
        if (dict == null) {
            dict = buildDict();
        }
        return !dict.isEmpty();
    }

    public static boolean nativeSmartLoadAuxiDict(FileDescriptor fd, long offset, long length) {
        return true;
    }

    public static void nativeSmartSetInputMethod(int newMode, int oldMode) {
        mode = newMode;
        keys.clear();
        clearOutput();
    }

    public static void nativeSmartSetFuzzyPinyinRules(int rules) {
    }

    public static void nativeSmartBeginKeyProcessingSession(int oldWordStartPosInPending) {
        keys.clear();
        clearOutput();
    }

    /** Adds one input position whose possible letters are strBuffer; returns the candidate count. */
    public static int nativeSmartProcessInputKeys(String strBuffer, int[] propBuffer, char key) {
        keys.add(strBuffer.toLowerCase());
        decode();
        return outStrings.size();
    }

    public static int nativeSmartGetOutputStringCount(boolean refresh) {
        return outStrings.size();
    }

    public static int nativeSmartGetMoreOutputStringCount() {
        return 0;
    }

    public static int nativeSmartGetWordAssociation(char[] word, boolean isTail) {
        return 0;
    }

    public static char[] nativeSmartGetEmitStrings(int index) {
        return index >= 0 && index < outStrings.size() ? outStrings.get(index).toCharArray() : null;
    }

    public static char[] nativeSmartGetEmitKeys(int index) {
        return index >= 0 && index < outKeys.size() ? outKeys.get(index).toCharArray() : null;
    }

    public static String nativeSmartToVisibleString(char[] word) {
        return new String(word);
    }

    public static char[] nativeSmartGetParsedKeys() {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k.charAt(0));
        }
        return sb.toString().toCharArray();
    }

    public static int nativeSmartGetCombinationKeysCount() {
        return combinations.size();
    }

    public static char[] nativeSmartGetCombinationKeys(int index) {
        return index >= 0 && index < combinations.size() ? combinations.get(index).toCharArray() : null;
    }

    private static void clearOutput() {
        outStrings.clear();
        outKeys.clear();
        combinations.clear();
    }

    private static void decode() {
        clearOutput();
        if (keys.isEmpty()) {
            return;
        }
        if ((mode & 0xf) == 4) {
            // English: the letters themselves; keypad input offers each letter of the first key.
            if (keys.get(0).length() > 1) {
                for (char c : keys.get(0).toCharArray()) {
                    add(String.valueOf(c), String.valueOf(c));
                }
            } else {
                StringBuilder sb = new StringBuilder();
                for (String k : keys) {
                    sb.append(k.charAt(0));
                }
                add(sb.toString(), sb.toString());
            }
            return;
        }
        if (dict == null) {
            dict = buildDict();
        }
        Set<String> seen = new HashSet<String>();
        // Syllables the whole input begins but does not yet complete.
        List<String> partial = new ArrayList<String>();
        for (String syllable : dict.keySet()) {
            if (syllable.length() > keys.size() && spells(syllable, keys.size())) {
                partial.add(syllable);
            }
        }
        for (int len = Math.min(keys.size(), 6); len >= 1; len--) {
            for (String syllable : dict.keySet()) {
                if (syllable.length() == len && spells(syllable, len)) {
                    combinations.add(syllable);
                    for (Character c : dict.get(syllable)) {
                        if (seen.add(c + syllable)) {
                            add(String.valueOf(c), syllable);
                        }
                    }
                }
            }
            if (len == keys.size() && outStrings.isEmpty()) {
                for (String syllable : partial) {
                    String spelt = syllable.substring(0, keys.size());
                    for (Character c : dict.get(syllable)) {
                        // unfinished spellings offer the GB2312 level-1 (common) characters only
                        if (rank.get(c) < 0xD800 && seen.add(c + spelt)) {
                            add(String.valueOf(c), spelt);
                        }
                    }
                }
            }
        }
    }

    private static void add(String text, String code) {
        outStrings.add(text);
        outKeys.add(code);
    }

    /** Whether the first len input positions can spell the first len letters of syllable. */
    private static boolean spells(String syllable, int len) {
        for (int i = 0; i < len; i++) {
            if (keys.get(i).indexOf(syllable.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, List<Character>> buildDict() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        final CharsetEncoder gb = Charset.forName("GB2312").newEncoder();
        Map<String, List<Character>> table = new TreeMap<String, List<Character>>();
        // characters whose first reading a syllable is come before those that only may be read so
        final Set<String> secondary = new HashSet<String>();
        for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                continue;
            }
            if (readings == null) {
                continue;
            }
            rank.put(c, gbRank(gb, c));
            boolean first = true;
            for (String r : new LinkedHashSet<String>(java.util.Arrays.asList(readings))) {
                if (!r.matches("[a-z]+")) {
                    continue;
                }
                if (!first) {
                    secondary.add(r + c);
                }
                first = false;
                List<Character> chars = table.get(r);
                if (chars == null) {
                    chars = new ArrayList<Character>();
                    table.put(r, chars);
                }
                chars.add(c);
            }
        }
        for (final Map.Entry<String, List<Character>> e : table.entrySet()) {
            Collections.sort(e.getValue(), new Comparator<Character>() {
                @Override
                public int compare(Character a, Character b) {
                    boolean sa = secondary.contains(e.getKey() + a), sb = secondary.contains(e.getKey() + b);
                    return sa != sb ? (sa ? 1 : -1) : rank.get(a).compareTo(rank.get(b));
                }
            });
        }
        return table;
    }

    /** GB2312 level-1 characters first, in code order, then level 2, then characters outside GB2312. */
    private static int gbRank(CharsetEncoder gb, char c) {
        try {
            ByteBuffer b = gb.encode(CharBuffer.wrap(new char[] {c}));
            if (b.remaining() == 2) {
                return ((b.get(0) & 0xff) << 8) | (b.get(1) & 0xff);
            }
        } catch (Exception e) {
            // not in GB2312
        }
        return 0x10000 + c;
    }
}

/*
 * Declares native entry points in two groups, prefixed Hcr and Smart, as static JNI methods with
 * no Java logic of their own. KeyInputCore loads the library "smartaiwrite-jni-v5" before using
 * the Smart group, and calling any method here before a library providing it is loaded throws
 * UnsatisfiedLinkError. Dictionaries arrive either as a FileDescriptor with an offset and length,
 * so a slice of a packed resource can be read, or as a path string. The order KeyInputCore uses
 * is: init the engine, then load symbols, main and auxiliary dictionaries, then a mapping and the
 * input method, then key processing and candidate queries, with nativeSmartReleaseEngine undoing
 * init.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.engine;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;

import java.io.FileDescriptor;

public class LocalEngine
{
    private final static String TAG = LocalEngine.class.getSimpleName();
    /**
     * The offset and length select a byte range inside fd, matching an AssetFileDescriptor's start
     * offset and length.
     */
    public static native int nativeHcrInit(FileDescriptor fd, long offset, long length, short charsetType);

    public static native int nativeHcrInitRealTimeRecog();

    public static native int nativeHcrGetParam(int type);

    /**
     * Point coordinates are passed as two separate arrays, x and y, rather than as one array of
     * pairs.
     */
    public static native int nativeHcrProcessPoints(int[] x, int[] y);

    public static native int nativeHcrSetParam(int type, int value);

    public static native int nativeHcrGetRecogResult(short[] results);

    public static native int nativeHcrExitRealTimeRecog();

    public static native int nativeHcrSetWritingArea(int top, int left, int bottom, int right);

    public static native int nativeHcrGetStrokeBound(int[] stroke_bound);

    public static native int nativeHcrUpdateRecogResult(int stroke_bound);

    public static native int nativeHcrExit();

    public static native int nativeHcrRecognize(int x[], int y[], short result[]);

    /**
     * A false result makes KeyInputCore stop initialising and leave its init flag unset, so it
     * tries again on the next call.
     */
    public static native boolean nativeSmartInitEngine();

    public static native void nativeSmartReleaseEngine();

    public static native ClassDictInfo nativeSmartLoadInternalClsDict(FileDescriptor fd, long offset, long length,
            boolean for_bigram);
    
    public static native boolean nativeSmartDetachClassDict(String for_bigram);
    
    public static native ClassDictInfo nativeSmartLoadClassDict(String cls_filepath,
            boolean for_bigram);
    
    /**
     * KeyInputCore calls this and the auxiliary loader with a null descriptor and a zero range.
     */
    public static native boolean nativeSmartLoadMainDict(FileDescriptor fd, long offset, long length);

    public static native boolean nativeSmartLoadAuxiDict(FileDescriptor fd, long offset, long length);

    public static native boolean nativeSmartLoadHotDict(String dict_dir);

    /**
     * KeyInputCore calls this again whenever the low four bits of its input mode change.
     */
    public static native boolean nativeSmartLoadMapping(FileDescriptor fd, long offset, long length);

    public static native boolean nativeSmartLoadSymbols(FileDescriptor fd, long offset, long length);
    
    public static native boolean nativeSmartDeleteUserWords(int start);

    /**
     * KeyInputCore sends one int in propBuffer per character of strBuffer, with every value 0, and
     * always passes '\0' as key.
     */
    public static native int nativeSmartProcessInputKeys(String strBuffer, int[] propBuffer, char key);

    public static native char[] nativeSmartGetParsedKeys();

    public static native char[] nativeSmartGetEmitKeys(int index);

    public static native int nativeSmartGetCombinationKeysCount();

    public static native char[] nativeSmartGetCombinationKeys(int index);

    /**
     * The raw chars returned here are turned into display text by nativeSmartToVisibleString.
     */
    public static native char[] nativeSmartGetEmitStrings(int index);

    public static native String nativeSmartToVisibleString(char[] word);
    
    public static native int nativeSmartQueryWordInfo(char[] word, boolean radio_candidate, boolean is_iflytek);

    public static native boolean nativeSmartAddUserWord(char[] new_word, int prop);

    public static native boolean nativeSmartDeleteUserWord(char[] del_word, boolean is_iflytek);

    public static native int nativeSmartGetOutputStringCount(boolean refresh);

    public static native int nativeSmartGetMoreOutputStringCount();
    
    public static native int nativeSmartGetWordAssociation(char []word, boolean is_tail);

    /**
     * Takes the previous mode as well as the new one, and KeyInputCore passes -1 as the previous
     * mode on its first call.
     */
    public static native void nativeSmartSetInputMethod(int new_mode, int old_mode);

    public static native void nativeSmartBeginKeyProcessingSession(int oldWordStartPosInPending);

    public static native void nativeSmartSetFuzzyPinyinRules(int oldWordStartPosInPending);

    public static native boolean nativeSmartLoadUserDict(String cls_filepath);
    
    public static native boolean nativeSmartImportUserDirs(String path);
    
    /**
     * These overloads differ from the ones before them only by the extra partition index, and they
     * return a count or raw chars instead of a boolean or EngineWord.
     */
    public static native int nativeSmartImportUserDirs(String path, int nPart);
    public static native boolean nativeSmartAddUserCode(char[] code,int length);
    public static native char[] nativeSmartGetUserWord(int nicode,int nPart);
    public static native EngineWord nativeSmartGetUserWord(int nicode);
    
    public static native int nativeSmartGetUserWordsCount(int startpart);
    
    public static native boolean nativeSmartSaveUserWords(String path,int startpart);
}

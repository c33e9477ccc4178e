package com.iflytek.inputmethod.shadows;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.inputmethod.business.inputdecode.impl.engine.SmartEngine;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Under Robolectric, LocalEngine's native methods that KeyInputCore calls run on the stand-in engine (stubs/SmartEngine). */
@Implements(LocalEngine.class)
public class ShadowLocalEngine {
    @Implementation
    protected static boolean nativeSmartInitEngine() {
        return SmartEngine.nativeSmartInitEngine();
    }

    @Implementation
    protected static void nativeSmartReleaseEngine() {
        SmartEngine.nativeSmartReleaseEngine();
    }

    @Implementation
    protected static boolean nativeSmartLoadSymbols(FileDescriptor fd, long offset, long length) {
        return SmartEngine.nativeSmartLoadSymbols(fd, offset, length);
    }

    @Implementation
    protected static boolean nativeSmartLoadMainDict(FileDescriptor fd, long offset, long length) {
        return SmartEngine.nativeSmartLoadMainDict(fd, offset, length);
    }

    @Implementation
    protected static boolean nativeSmartLoadAuxiDict(FileDescriptor fd, long offset, long length) {
        return SmartEngine.nativeSmartLoadAuxiDict(fd, offset, length);
    }

    @Implementation
    protected static boolean nativeSmartLoadMapping(FileDescriptor fd, long offset, long length) {
        return SmartEngine.nativeSmartLoadMapping(fd, offset, length);
    }

    @Implementation
    protected static void nativeSmartSetInputMethod(int newMode, int oldMode) {
        SmartEngine.nativeSmartSetInputMethod(newMode, oldMode);
    }

    @Implementation
    protected static void nativeSmartSetFuzzyPinyinRules(int rules) {
        SmartEngine.nativeSmartSetFuzzyPinyinRules(rules);
    }

    @Implementation
    protected static void nativeSmartBeginKeyProcessingSession(int oldWordStartPosInPending) {
        SmartEngine.nativeSmartBeginKeyProcessingSession(oldWordStartPosInPending);
    }

    @Implementation
    protected static int nativeSmartProcessInputKeys(String strBuffer, int[] propBuffer, char key) {
        return SmartEngine.nativeSmartProcessInputKeys(strBuffer, propBuffer, key);
    }

    @Implementation
    protected static int nativeSmartGetOutputStringCount(boolean refresh) {
        return SmartEngine.nativeSmartGetOutputStringCount(refresh);
    }

    @Implementation
    protected static int nativeSmartGetMoreOutputStringCount() {
        return SmartEngine.nativeSmartGetMoreOutputStringCount();
    }

    @Implementation
    protected static int nativeSmartGetWordAssociation(char[] word, boolean isTail) {
        return SmartEngine.nativeSmartGetWordAssociation(word, isTail);
    }

    @Implementation
    protected static char[] nativeSmartGetEmitStrings(int index) {
        return SmartEngine.nativeSmartGetEmitStrings(index);
    }

    @Implementation
    protected static char[] nativeSmartGetEmitKeys(int index) {
        return SmartEngine.nativeSmartGetEmitKeys(index);
    }

    @Implementation
    protected static String nativeSmartToVisibleString(char[] word) {
        return SmartEngine.nativeSmartToVisibleString(word);
    }

    @Implementation
    protected static char[] nativeSmartGetParsedKeys() {
        return SmartEngine.nativeSmartGetParsedKeys();
    }

    @Implementation
    protected static int nativeSmartGetCombinationKeysCount() {
        return SmartEngine.nativeSmartGetCombinationKeysCount();
    }

    @Implementation
    protected static char[] nativeSmartGetCombinationKeys(int index) {
        return SmartEngine.nativeSmartGetCombinationKeys(index);
    }
}

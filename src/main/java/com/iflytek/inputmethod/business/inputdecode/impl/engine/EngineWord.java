package com.iflytek.inputmethod.business.inputdecode.impl.engine;

/**
 * A user word as the engine hands it back (LocalEngine.nativeSmartGetUserWord).
 */
public class EngineWord {
}

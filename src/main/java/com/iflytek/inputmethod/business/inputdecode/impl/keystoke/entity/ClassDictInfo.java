package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

/**
 * What the engine reports for a loaded class (category) dictionary; LocalEngine returns it from its class dictionary loads.
 */
public class ClassDictInfo {
}

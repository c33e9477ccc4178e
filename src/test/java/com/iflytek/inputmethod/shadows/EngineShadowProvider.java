package com.iflytek.inputmethod.shadows;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Registered through META-INF/services for every Robolectric run (tests and the host driver): instruments the pinyin
 * engine's JNI package and gives LocalEngine its shadow.
 */
public class EngineShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker tracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.iflytek.inputmethod.business.inputdecode.impl.engine"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(new AbstractMap.SimpleEntry<>(
                "com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine",
                ShadowLocalEngine.class.getName()));
    }
}

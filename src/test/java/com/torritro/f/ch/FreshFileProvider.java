package com.torritro.f.ch;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * androidx FileProvider keeps each authority's roots (the external files dir...) in a static cache, right for one
 * process but not for Robolectric, which gives every test its own dirs in one JVM: tests that share files drop it first.
 */
public final class FreshFileProvider {
    public static void reset() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

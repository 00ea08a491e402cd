package com.torritro.f.ch;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static cache; Robolectric gives every test a new files directory,
 * so a test that shares files forgets the roots an earlier test's directories gave.
 */
public final class FreshFileProvider {
    private FreshFileProvider() {
    }

    public static void reset() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

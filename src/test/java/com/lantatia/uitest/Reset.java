/*
 * Clears the app's static state between tests by writing its fields through reflection.
 */
package com.lantatia.uitest;

import com.lantatia.uitest.data.DBHelper;
import com.lantatia.uitest.data.ScreenDBHelper;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for all tests, so the app's statics (database helpers bound
 * to an earlier test's application, the tracker, the service's running state) are cleared first.
 */
class Reset {
    /**
     * These field names must match the app's declarations exactly; if one is renamed, every test's
     * setUp fails with NoSuchFieldException.
     */
    static void statics() throws Exception {
        set(DBHelper.class, "mInstance", null);
        set(ScreenDBHelper.class, "mInstance", null);
        set(OperaRApplication.class, "sTracker", null);
        set(AppListenService.class, "STATUS", 3);
        set(AppListenService.class, "LAST_FOREGROUND_APP_NAME", "NO_APP");
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        // setAccessible lets private fields be written, and null works as the target because every
        // field set here is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}

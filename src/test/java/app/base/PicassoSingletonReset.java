/*
 * Runs as a Robolectric lifecycle plugin before each test's application state is set up, and
 * clears Picasso's static singleton field by reflection.
 */
package app.base;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for many tests, so the Picasso singleton that
 * AppBase.onCreate installs (once per process on a device) would still be set when the next
 * test's App is created, and Picasso refuses a second one. This clears it before each App. Until
 * a test has used Picasso its class is left uninitialized (it needs the main looper to start).
 */
public final class PicassoSingletonReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            // Passing false loads the class without running its static initializer.
            Class<?> picasso = Class.forName("com.squareup.picasso.Picasso", false,
                    Thread.currentThread().getContextClassLoader());
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            // shouldBeInitialized is true while the class is still uninitialized; no singleton can
            // be set yet, so there is nothing to clear.
            if (((sun.misc.Unsafe) theUnsafe.get(null)).shouldBeInitialized(picasso)) {
                return;
            }
            Field singleton = picasso.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure aborts setup instead of letting a test run with the old
            // singleton.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Init keeps the first config's callbacks and posts onInitialized to each at once, so onFailed is
 * never called here. The library calls onFailed when its emoji metadata fails to load.
 */
package androidx.emoji.text;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.emoji's EmojiCompat (the library is not served, and its downloadable
 * emoji font comes from Play services, a host this machine lacks). It has no emoji font: init
 * succeeds at once, callbacks hear onInitialized on the main thread, and process returns the text
 * unchanged.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final List<InitCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EmojiCompat(Config config) {
        callbacks.addAll(config.initCallbacks);
        for (InitCallback callback : config.initCallbacks) {
            notifyInitialized(callback);
        }
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat(config);
        }
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public void registerInitCallback(InitCallback initCallback) {
        synchronized (callbacks) {
            callbacks.add(initCallback);
        }
        notifyInitialized(initCallback);
    }

    public void unregisterInitCallback(InitCallback initCallback) {
        synchronized (callbacks) {
            callbacks.remove(initCallback);
        }
    }

    private void notifyInitialized(final InitCallback initCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (callbacks) {
                    if (!callbacks.contains(initCallback)) {
                        return;
                    }
                }
                initCallback.onInitialized();
            }
        });
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }

    public abstract static class Config {
        private final List<InitCallback> initCallbacks = new ArrayList<>();

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }
    }
}

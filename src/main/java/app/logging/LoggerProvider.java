/*
 * Declares the logger source: init prepares it with a Context, and getLogger(Class) forwards the
 * class's full name to getLogger(String).
 */
package app.logging;

import android.content.Context;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Source of the app's loggers. LogHelper holds the one in use.
 */
public interface LoggerProvider extends ILoggerFactory {

    void init(Context context);

    Logger getDefaultLogger();

    Logger getRootLogger();

    default Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }
}

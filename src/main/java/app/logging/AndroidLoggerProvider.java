/*
 * Supplies slf4j loggers that write to the Android log, one per name, built on first request and
 * cached for later calls. Each logger is a LevelLogger at Log.WARN, so calls below that priority
 * are dropped before any formatting. The rest go through write to Log.println, with the logger's
 * name as the tag. Subclasses can change the level or the output by overriding createLogger or
 * write; init needs nothing from the context.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Default provider: loggers that write to the platform log only, warnings and errors alone.
 */
public class AndroidLoggerProvider implements LoggerProvider {

    /**
     * Shared by all callers, so once a logger is stored, the same name always returns that same
     * logger.
     */
    private final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public Logger getLogger(String name) {
        // The get and the put are separate steps. Two threads asking for a new name at once can
        // each build a logger, and the one put last stays in the map.
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = createLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    @Override
    public Logger getDefaultLogger() {
        // The default logger is simply the one named App, so it shares its cache entry with
        // getLogger("App").
        return getLogger("App");
    }

    @Override
    public Logger getRootLogger() {
        return getLogger(Logger.ROOT_LOGGER_NAME);
    }

    /**
     * Priorities follow the Android constants VERBOSE 2, DEBUG 3, INFO 4, WARN 5 and ERROR 6. With
     * Log.WARN, only warn and error pass: debug gives 3 >= 5, which is false, so it is dropped.
     */
    protected Logger createLogger(String name) {
        return new LevelLogger(name, Log.WARN);
    }

    /**
     * Logger that formats slf4j messages and hands those at or above its level to write.
     */
    static class LevelLogger extends MarkerIgnoringBase {

        private final int level;

        LevelLogger(String name, int level) {
            // name is the field inherited from the slf4j base class; getName returns it, and write
            // uses it as the tag.
            this.name = name;
            this.level = level;
        }

        /**
         * When a throwable is given, its stack trace goes on a new line below the message, so both
         * reach the log as one entry.
         */
        protected void write(int priority, String message, Throwable t) {
            Log.println(priority, name, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }

        /**
         * The level check comes before formatting, so dropped calls never build a string.
         * arrayFormat fills each {} with the next argument in order. A leftover Throwable argument
         * is returned separately, so warn("tried {}", 3, e) writes "tried 3" followed by e's stack
         * trace.
         */
        private void log(int priority, String format, Object... args) {
            if (priority >= level) {
                FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
                write(priority, tuple.getMessage(), tuple.getThrowable());
            }
        }

        /**
         * Serves the (msg, Throwable) overloads: msg is written as given, with no {} substitution.
         */
        private void logThrowable(int priority, String msg, Throwable t) {
            if (priority >= level) {
                write(priority, msg, t);
            }
        }

        /**
         * Each isXEnabled uses the same comparison as log, so a caller that checks it first skips
         * exactly the calls that would be dropped.
         */
        @Override public boolean isTraceEnabled() { return Log.VERBOSE >= level; }
        /**
         * A single-argument call passes an empty argument array, so any {} in msg stays in the
         * output as written.
         */
        @Override public void trace(String msg) { log(Log.VERBOSE, msg); }
        @Override public void trace(String format, Object arg) { log(Log.VERBOSE, format, arg); }
        @Override public void trace(String format, Object arg1, Object arg2) { log(Log.VERBOSE, format, arg1, arg2); }
        @Override public void trace(String format, Object... arguments) { log(Log.VERBOSE, format, arguments); }
        @Override public void trace(String msg, Throwable t) { logThrowable(Log.VERBOSE, msg, t); }
        @Override public boolean isDebugEnabled() { return Log.DEBUG >= level; }
        @Override public void debug(String msg) { log(Log.DEBUG, msg); }
        @Override public void debug(String format, Object arg) { log(Log.DEBUG, format, arg); }
        @Override public void debug(String format, Object arg1, Object arg2) { log(Log.DEBUG, format, arg1, arg2); }
        @Override public void debug(String format, Object... arguments) { log(Log.DEBUG, format, arguments); }
        @Override public void debug(String msg, Throwable t) { logThrowable(Log.DEBUG, msg, t); }
        @Override public boolean isInfoEnabled() { return Log.INFO >= level; }
        @Override public void info(String msg) { log(Log.INFO, msg); }
        @Override public void info(String format, Object arg) { log(Log.INFO, format, arg); }
        @Override public void info(String format, Object arg1, Object arg2) { log(Log.INFO, format, arg1, arg2); }
        @Override public void info(String format, Object... arguments) { log(Log.INFO, format, arguments); }
        @Override public void info(String msg, Throwable t) { logThrowable(Log.INFO, msg, t); }
        @Override public boolean isWarnEnabled() { return Log.WARN >= level; }
        @Override public void warn(String msg) { log(Log.WARN, msg); }
        @Override public void warn(String format, Object arg) { log(Log.WARN, format, arg); }
        @Override public void warn(String format, Object arg1, Object arg2) { log(Log.WARN, format, arg1, arg2); }
        @Override public void warn(String format, Object... arguments) { log(Log.WARN, format, arguments); }
        @Override public void warn(String msg, Throwable t) { logThrowable(Log.WARN, msg, t); }
        @Override public boolean isErrorEnabled() { return Log.ERROR >= level; }
        @Override public void error(String msg) { log(Log.ERROR, msg); }
        @Override public void error(String format, Object arg) { log(Log.ERROR, format, arg); }
        @Override public void error(String format, Object arg1, Object arg2) { log(Log.ERROR, format, arg1, arg2); }
        @Override public void error(String format, Object... arguments) { log(Log.ERROR, format, arguments); }
        @Override public void error(String msg, Throwable t) { logThrowable(Log.ERROR, msg, t); }
    }
}

/*
 * Keeps a file copy of the app's log messages. init picks a file under the app's files directory.
 * Each logger from createLogger first does the inherited write, then appends a timestamped line to
 * that file. Every logger of one provider locks on the provider, so one message is written whole
 * before the next starts, and getLogFile hands the same file to the package.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import org.slf4j.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provider used while the user keeps logs on: every message from debug up is also appended to the
 * log file that LogHelper sends and clears.
 */
public class LogbackLoggerProvider extends AndroidLoggerProvider {

    private static final String LOG_FILE = "app.log";

    /**
     * Null until init runs; until then loggers skip the file and only do the inherited write.
     */
    private File file;

    @Override
    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        file = new File(dir, LOG_FILE);
    }

    File getLogFile() {
        return file;
    }

    @Override
    protected Logger createLogger(String name) {
        return new FileLogger(name);
    }

    private final class FileLogger extends LevelLogger {

        FileLogger(String name) {
            // Log.DEBUG is passed as this logger's level to LevelLogger.
            super(name, Log.DEBUG);
        }

        @Override
        protected void write(int priority, String message, Throwable t) {
            super.write(priority, message, t);
            if (file == null) {
                return;
            }
            // The lock is the outer provider, not this logger, so loggers with different names
            // share one lock on the one file.
            synchronized (LogbackLoggerProvider.this) {
                // The writer opens in append mode and closes after each message, so each line is
                // in the file before the lock is released; an IOException drops that line without
                // reaching the caller.
                try (Writer writer = new FileWriter(file, true)) {
                    // A new SimpleDateFormat is made per call because instances are not
                    // thread-safe, and Locale.US keeps the digits ASCII whatever the device
                    // language.
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                    writer.write(time + " " + name + ": " + message + '\n');
                    if (t != null) {
                        writer.write(Log.getStackTraceString(t) + '\n');
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }
}

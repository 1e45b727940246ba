/*
 * Keeps one process-wide logger provider, an Android-backed one until init swaps it, and sends
 * every static logging call, the HTTP interceptor and the log-file actions through whichever
 * provider is current. A new provider is prepared by init before it is published. The file actions
 * find a file only while the current provider is the Logback one; otherwise clearing does nothing
 * and sharing sends no attachment.
 */
package app.logging;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's logger provider and offers short logging calls and the log file actions.
 */
public final class LogHelper {

    /**
     * Volatile so that a provider published by init on one thread is seen by logging calls on
     * every other thread; init prepares the new provider before assigning it here, so readers
     * never get one that has not been initialised.
     */
    private static volatile LoggerProvider provider = new AndroidLoggerProvider();

    private LogHelper() {
    }

    public static void init(Context context, LoggerProvider loggerProvider) {
        loggerProvider.init(context);
        provider = loggerProvider;
    }

    public static void setProvider(Context context, LoggerProvider loggerProvider) {
        init(context, loggerProvider);
    }

    public static void resetProvider(Context context) {
        init(context, new AndroidLoggerProvider());
    }

    public static LoggerProvider getProvider() {
        return provider;
    }

    /**
     * The provider itself serves as the SLF4J factory, so a caller that keeps this reference keeps
     * the old provider after a swap unless it asks again.
     */
    public static ILoggerFactory getLoggerFactory() {
        return provider;
    }

    public static boolean isLogbackProvider() {
        return provider instanceof LogbackLoggerProvider;
    }

    public static void logError(String tag, String message, Throwable throwable) {
        provider.getLogger(tag).error(message, throwable);
    }

    public static void logWarning(String message) {
        provider.getDefaultLogger().warn(message);
    }

    public static void logDebug(String format, Object... arguments) {
        provider.getDefaultLogger().debug(format, arguments);
    }

    public static void debug(String format, Object... arguments) {
        provider.getDefaultLogger().debug(format, arguments);
    }

    public static void logStackTrace(Logger logger) {
        // A fresh Throwable captures the caller's stack at this point, so the debug entry carries
        // the call path without any error being raised.
        logger.debug("stack trace", new Throwable());
    }

    public static void addLoggingInterceptor(OkHttpClient.Builder builder, String tag) {
        // The logger is looked up once, when the builder is set up, so this client keeps logging
        // through that provider even after a later swap.
        final Logger logger = provider.getLogger(tag);
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            logger.debug("--> {} {}", request.method(), request.url());
            // If proceed throws, the exception propagates and no response line is logged for that
            // request.
            Response response = chain.proceed(request);
            logger.debug("<-- {} {}", response.code(), request.url());
            return response;
        });
    }

    private static File getLogFile() {
        // Reading the field once keeps the type check and the cast on the same object if another
        // thread swaps the provider in between.
        LoggerProvider current = provider;
        return current instanceof LogbackLoggerProvider ? ((LogbackLoggerProvider) current).getLogFile() : null;
    }

    public static void clearLogs(Context context) {
        File file = getLogFile();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Offers the log file, by a content link of the manifest's file provider, to whatever app the
     * user picks to send it with.
     */
    public static void sendLogFile(Context context) {
        // With no Logback provider or no file on disk, the share sheet still opens, with only the
        // subject and no attachment.
        File file = getLogFile();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Logs");
        if (file != null && file.exists()) {
            // The authority is the package name plus ".logs", so it must match the file provider
            // entry in the manifest; the read grant lets the receiving app open the content link.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".logs", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets the chooser start when the context is not an activity, such as the
        // application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
